// Stand-in for the modelling tool's UML model repository: an interface.
package org.netbeans.jmiimpl.omg.uml.foundation.core;

import org.omg.uml.foundation.core.Interface;

public class InterfaceImpl extends ClassifierImpl implements Interface
{
	public InterfaceImpl(String name)
	{
		super(name);
	}
}
