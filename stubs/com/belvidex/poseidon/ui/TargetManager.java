// Stand-in for the modelling tool's target manager: keeps the selection and hands each new one
// to its handlers.
package com.belvidex.poseidon.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.netbeans.jmiimpl.omg.uml2.diagraminterchange.GraphElementImpl;

public class TargetManager
{
	private final List handlers = new ArrayList();
	private Target target = new Target(new Object[0]);

	public void addTargetHandler(ModelTargetHandler handler)
	{
		handlers.add(handler);
	}

	public Target getTarget()
	{
		return target;
	}

	/** Selects the elements; the handlers get the first one, or null for none. */
	public void setTargets(Object... elements)
	{
		target = new Target(elements);
		for (Object handler : handlers)
		{
			((ModelTargetHandler)handler).setTarget(elements.length > 0 ? elements[0] : null);
		}
	}

	/** The selection. */
	public static class Target
	{
		private final List elements;

		Target(Object[] elements)
		{
			this.elements = Arrays.asList(elements);
		}

		public int getSmElementCount()
		{
			return elements.size();
		}

		/** The first selected model element; a diagram element stands for its model element. */
		public Object getSmElement()
		{
			Object element = elements.isEmpty() ? null : elements.get(0);
			return element instanceof GraphElementImpl ? ((GraphElementImpl)element).getSmElement(true) : element;
		}
	}
}
