// Stand-in for the modelling tool's UML model repository: a named model element.
package org.netbeans.jmiimpl.omg.uml.foundation.core;

import org.omg.uml.foundation.core.ModelElement;

public abstract class ModelElementImpl implements ModelElement
{
	private final String name;

	protected ModelElementImpl(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}
}
