// Stand-in for the modelling tool's code generator: a failure to generate.
package com.belvidex.poseidon.generator;

public class GenerationException extends Exception
{
	public GenerationException(String message)
	{
		super(message);
	}
}
