// Stand-in for the modelling tool's configuration: the values are kept in memory.
package com.belvidex.openapi.configuration;

import java.util.HashMap;
import java.util.Map;

public class Configuration
{
	private final Map values = new HashMap();

	public String get(String key, String defaultValue)
	{
		return values.containsKey(key) ? (String)values.get(key) : defaultValue;
	}

	public void putString(String key, String value)
	{
		values.put(key, value);
	}
}
