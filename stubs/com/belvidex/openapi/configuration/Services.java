// Stand-in for the modelling tool's services: gives the one configuration.
package com.belvidex.openapi.configuration;

public class Services
{
	private static final Services INSTANCE = new Services();

	private final Configuration configuration = new Configuration();

	public static Services getInstance()
	{
		return INSTANCE;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}
}
