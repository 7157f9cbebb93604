// Stand-in for the modelling tool's UML model repository: a class.
package org.netbeans.jmiimpl.omg.uml.foundation.core;

import org.omg.uml.foundation.core.UmlClass;

public class UmlClassImpl extends ClassifierImpl implements UmlClass
{
	public UmlClassImpl(String name)
	{
		super(name);
	}
}
