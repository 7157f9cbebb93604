package com.belvidex.editor;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Caret;
import javax.swing.text.TextAction;

import org.netbeans.editor.BaseCaret;
import org.netbeans.editor.BaseKit;
import org.netbeans.editor.MultiKeymap;

/**
 * The editor kit of the Java source preview.
 */
public class JavaKit extends BaseKit
{
	/**
	 * A subclass for another language overrides getContentType too, or it shares this type.
	 */
	public static final String CONTENT_TYPE = "text/x-poseidon-java";

	public String getContentType()
	{
		return CONTENT_TYPE;
	}

	// The library registers its typing action and key bindings for the IDE's module system only;
	// without them typed characters, Enter, Backspace and Delete are dropped.
	protected Action[] createActions()
	{
		// augmentList lets an action of the same name from the second list replace the one from
		// super.
		return TextAction.augmentList(super.createActions(), new Action[] {new DefaultKeyTypedAction()});
	}

	public MultiKeymap getKeymap()
	{
		// These bindings are added on every call. Adding a stroke that is already bound replaces
		// its action.
		MultiKeymap keymap = super.getKeymap();
		keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), getActionByName(insertBreakAction));
		keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), getActionByName(deletePrevCharAction));
		keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), getActionByName(deleteNextCharAction));
		return keymap;
	}

	// The library's default caret fails when TabSource swaps documents.
	public Caret createCaret()
	{
		return new BaseCaret();
	}
}
