// Stand-in for the modelling tool's utilities.
package com.belvidex.openapi.util;

import java.util.Objects;

public class Utils
{
	public static boolean equals(Object a, Object b)
	{
		return Objects.equals(a, b);
	}
}
