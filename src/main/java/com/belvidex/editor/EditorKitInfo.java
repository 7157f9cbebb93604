package com.belvidex.editor;

import javax.swing.text.EditorKit;

/**
 * A registered editor kit: its display name, content type, kit instance, the generator language
 * it previews, and the sub-language (template) index chosen for it.
 */
public class EditorKitInfo
{
	private final String displayName;
	private final String contentType;
	private final EditorKit editorKit;
	private final String language;
	/**
	 * Starts at 0, the first template. Unlike the other fields it can change after the kit is
	 * registered.
	 */
	private int subLanguageIndex;

	public EditorKitInfo(String displayName, String contentType, EditorKit editorKit, String language)
	{
		this.displayName = displayName;
		this.contentType = contentType;
		this.editorKit = editorKit;
		this.language = language;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getContentType()
	{
		return contentType;
	}

	public EditorKit getEditorKit()
	{
		return editorKit;
	}

	public String getLanguage()
	{
		return language;
	}

	public int getSubLanguageIndex()
	{
		return subLanguageIndex;
	}

	public void setSubLanguageIndex(int subLanguageIndex)
	{
		this.subLanguageIndex = subLanguageIndex;
	}
}
