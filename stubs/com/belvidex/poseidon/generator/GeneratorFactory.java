// Stand-in for the modelling tool's code generator: the generator controllers by language, with "java" registered.
package com.belvidex.poseidon.generator;

import java.util.HashMap;
import java.util.Map;

public class GeneratorFactory
{
	private static final GeneratorFactory INSTANCE = new GeneratorFactory();

	private final Map controllers = new HashMap();

	private GeneratorFactory()
	{
		registerGeneratorController("java", new GeneratorController(new Generator(new JavaTemplate())));
	}

	public static GeneratorFactory getInstance()
	{
		return INSTANCE;
	}

	/** The controller of the language, or null when none is registered. */
	public GeneratorController getGeneratorController(String language)
	{
		return (GeneratorController)controllers.get(language);
	}

	public void registerGeneratorController(String language, GeneratorController controller)
	{
		controllers.put(language, controller);
	}
}
