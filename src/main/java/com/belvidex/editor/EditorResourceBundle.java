package com.belvidex.editor;

/**
 * Label texts of the editor.
 */
public class EditorResourceBundle
{
	public static final String Language = "Language:";
	public static final String Sublanguage = "Sub-language:";
}
