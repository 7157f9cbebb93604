// Stand-in for the modelling tool's menu texts.
package com.belvidex.poseidon.ui;

public class MenuResourceBundle
{
	public static final String SourceCode = "Source code";
}
