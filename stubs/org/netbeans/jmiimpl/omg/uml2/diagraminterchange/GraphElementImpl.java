// Stand-in for the modelling tool's UML model repository: a diagram element showing a model element.
package org.netbeans.jmiimpl.omg.uml2.diagraminterchange;

public class GraphElementImpl
{
	private final Object smElement;

	public GraphElementImpl(Object smElement)
	{
		this.smElement = smElement;
	}

	public Object getSmElement(boolean resolve)
	{
		return smElement;
	}
}
