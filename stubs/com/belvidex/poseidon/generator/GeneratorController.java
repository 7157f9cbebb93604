// Stand-in for the modelling tool's code generator: a language's generator and whether its macros are loaded.
package com.belvidex.poseidon.generator;

public class GeneratorController
{
	private final Generator generator;
	private boolean macrosPreloaded;

	public GeneratorController(Generator generator)
	{
		this.generator = generator;
	}

	public boolean hasMacrosPreloaded()
	{
		return macrosPreloaded;
	}

	public void reloadMacros()
	{
		macrosPreloaded = true;
	}

	public Generator getGenerator()
	{
		return generator;
	}
}
