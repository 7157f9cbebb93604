// Stand-in for the modelling tool's code generator: a named template that writes the code of the elements it applies to.
package com.belvidex.poseidon.generator;

public abstract class CodeTemplate
{
	private final String name;

	protected CodeTemplate(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public abstract boolean appliesTo(Object element);

	public abstract String generate(Object element) throws GenerationException;
}
