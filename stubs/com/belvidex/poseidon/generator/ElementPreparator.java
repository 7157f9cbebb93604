// Stand-in for the modelling tool's code generator: prepares elements for generation; the templates here need nothing prepared.
package com.belvidex.poseidon.generator;

public class ElementPreparator
{
	public void init()
	{
	}

	public void prepare(Object element)
	{
	}
}
