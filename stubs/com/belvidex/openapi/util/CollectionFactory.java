// Stand-in for the modelling tool's collection factory.
package com.belvidex.openapi.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionFactory
{
	public static List createArrayList()
	{
		return new ArrayList();
	}

	public static List createArrayList(int initialCapacity)
	{
		return new ArrayList(initialCapacity);
	}

	public static Set createHashSet()
	{
		return new HashSet();
	}
}
