// Stand-in for the modelling tool's code generator: a generator's templates.
package com.belvidex.poseidon.generator;

import java.util.ArrayList;
import java.util.List;

public class TemplateManager
{
	private final CodeTemplate[] templates;

	TemplateManager(CodeTemplate[] templates)
	{
		this.templates = templates;
	}

	/** The templates that apply to the element, in their order. */
	public List getCodeTemplatesForPredicate(Object element, Object predicate)
	{
		List result = new ArrayList();
		for (CodeTemplate template : templates)
		{
			if (template.appliesTo(element))
			{
				result.add(template);
			}
		}
		return result;
	}
}
