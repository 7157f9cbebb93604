// Stand-in for the modelling tool's project: the selection, model ids, model access and commands.
package com.belvidex.poseidon.uml;

import java.util.ArrayList;
import java.util.List;

import com.belvidex.poseidon.ui.TargetManager;
import com.belvidex.poseidon.uml.model_management.Uml1SmAccessory;

public class UmlProject
{
	private final TargetManager targetManager = new TargetManager();
	private final Uml1SmAccessory accessory = new Uml1SmAccessory();
	private final Uml1SmCommandFactory commandFactory = new Uml1SmCommandFactory(this);
	private final List elements = new ArrayList();

	public TargetManager getTargetManager()
	{
		return targetManager;
	}

	/** The id of a model element: its place among the elements that were given ids. */
	public String getSmId(Object element)
	{
		if (!elements.contains(element))
		{
			elements.add(element);
		}
		return String.valueOf(elements.indexOf(element));
	}

	Object getSmElement(String smId)
	{
		return elements.get(Integer.parseInt(smId));
	}

	public Uml1SmAccessory getUml1SmAccessory()
	{
		return accessory;
	}

	public Uml1SmCommandFactory getUml1SmCommandFactory()
	{
		return commandFactory;
	}
}
