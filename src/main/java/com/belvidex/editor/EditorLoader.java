package com.belvidex.editor;

/**
 * Registers the built-in editor kits with the KitManager.
 */
public class EditorLoader
{
	public static void loadEditor()
	{
		// "Java" is both the key and the display name.
		KitManager.getInstance().addKit(
			"Java",
			new EditorKitInfo("Java", JavaKit.CONTENT_TYPE, new JavaKit(), "java"));
		// Set after addKit, so "addingKit" listeners for this kit still see isEditorLoaded()
		// false.
		KitManager.getInstance().setEditorLoaded(true);
	}
}
