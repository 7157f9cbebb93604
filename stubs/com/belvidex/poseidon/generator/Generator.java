// Stand-in for the modelling tool's code generator: writes one source for each of its templates that applies to an element.
package com.belvidex.poseidon.generator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Generator
{
	private final TemplateManager templateManager;
	private final ElementPreparator preparator = new ElementPreparator();

	public Generator(CodeTemplate... templates)
	{
		templateManager = new TemplateManager(templates);
	}

	public TemplateManager getTemplateManager()
	{
		return templateManager;
	}

	public ElementPreparator getPreparator()
	{
		return preparator;
	}

	// The templates here read the model directly, so there is nothing to prepare.
	public void preparePre(Object element, Object predicate, Object caller)
	{
	}

	public void preparePost(Object element, Object predicate, Object caller)
	{
	}

	public List generateTargets(Object element, Object predicate, Object target) throws GenerationException
	{
		List sources = new ArrayList();
		for (Iterator i = templateManager.getCodeTemplatesForPredicate(element, predicate).iterator(); i.hasNext();)
		{
			sources.add(((CodeTemplate)i.next()).generate(element));
		}
		if (sources.isEmpty())
		{
			sources.add("WARNING: no code template available for predicate " + predicate + " of " + element);
		}
		return sources;
	}
}
