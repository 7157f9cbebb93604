/*
 * Shows the generated source of the selected model element in an editor pane and writes edits made
 * between locked regions back to the model as operation bodies. The language combo picks a kit
 * from KitManager, and applyLanguage installs its content type and generator language, then
 * refresh calls updateTarget. updateTarget runs generateCode, replaces the document text, and lets
 * processLocks guard the text around lock markers while recording their Positions in
 * lockPositions. Document events map an edit offset to the unguarded gap between two locked
 * regions and send the changed body to the model through a command. initProjectRelated must run
 * first, because it creates the pane and combos that every other method uses.
 */
package com.belvidex.editor;

import com.belvidex.openapi.configuration.Services;
import com.belvidex.openapi.swingx.SwingFactory;
import com.belvidex.openapi.util.CollectionFactory;
import com.belvidex.openapi.util.Utils;
import com.belvidex.poseidon.generator.CodeTemplate;
import com.belvidex.poseidon.generator.ElementPreparator;
import com.belvidex.poseidon.generator.GenerationException;
import com.belvidex.poseidon.generator.Generator;
import com.belvidex.poseidon.generator.GeneratorController;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.poseidon.generator.LockTagConstants;
import com.belvidex.poseidon.ui.DetailsTab;
import com.belvidex.poseidon.ui.MenuResourceBundle;
import com.belvidex.poseidon.ui.ModelTargetHandler;
import com.belvidex.poseidon.uml.UmlProject;
import com.belvidex.poseidon.uml.model_management.Uml1SmAccessory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

import org.apache.log4j.Logger;
import org.netbeans.editor.GuardedDocument;
import org.netbeans.editor.Utilities;
import org.netbeans.jmiimpl.omg.uml2.diagraminterchange.GraphElementImpl;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Operation;

/**
 * Shows the source code generated for the selected Model element on a details 
 * pane. 
 */
public class TabSource
	extends DetailsTab
	implements ModelTargetHandler, DocumentListener, LockTagConstants, ComponentListener
{
	/**
	 * Used for error and info reports; trace discards its messages.
	 */
	private static final Logger LOG = Logger.getLogger("com.belvidex.editor.TabSource");

	/**
	 * The model or graph element whose code is shown; updateTarget compares it by identity to
	 * decide whether a call is a repeat.
	 */
	private Object target;

	/**
	 * Set to false while updateTarget rewrites the document, so the listener methods do not treat
	 * generated text as user edits and push it into the model.
	 */
	private boolean documentEventsEnabled = true;
	private JEditorPane editorPane;
	private Document document;
	private JComboBox languageCombo;
	private JLabel languageLabel;
	private JComboBox subLanguageCombo;
	private JLabel subLanguageLabel;
	/**
	 * Filled lazily by findLineStart, findLineEnd and processLocks; insertUpdate and removeUpdate
	 * reset it to null, so the next lookup rereads the changed document.
	 */
	private String cachedText; // to regenerate positions in bulk
	
	// the Positions of the locks, back to back in a continuously growing list. 
	// Not necessarily in order, but entries in odd positions reveal the end of 
	// the region starting at the even position directly before.  
	private List lockPositions = CollectionFactory.createArrayList();
	
	/**
	 * Generator language key passed to GeneratorFactory and used for the method-body lookups; only
	 * setGeneratedLanguage and resetLanguage change it.
	 */
	private String language = "java";
	
	/**
	 * Filled by resetLanguage; isSupportedElement accepts an element that is an instance of a
	 * class in this list and of none in unsupportedTypes.
	 */
	private List supportedTypes = CollectionFactory.createArrayList(4);
	private List unsupportedTypes = CollectionFactory.createArrayList(4);

	/**
	 * Only stored and returned; setDisplayIndex ignores negative values.
	 */
	private int displayIndex;
	/**
	 * Selected position in the sub-language combo, counting visible templates only; applyLanguage
	 * restores it from the kit, and subListener stores it back.
	 */
	private int subLanguageIndex;

	/**
	 * The state last pushed by setEditingEnabled, so repeated calls with the same value do
	 * nothing, and the value shouldBeEnabled reports.
	 */
	private boolean editingEnabled;
	/**
	 * When true, a user choice in the language combo is written to the configuration under
	 * languageConfigKey.
	 */
	private boolean languageSyncEnabled;
	private String languageConfigKey = "poseidon.editor.language";
	private ItemListener languageListener;
	private PropertyChangeListener kitListener;
	
	/**
	 * Static, so an exclusion applies to every instance; names in it are left out of both the
	 * language and the sub-language combos.
	 */
	private static Set excludedLanguages = CollectionFactory.createHashSet(); 

	/**
	 * Stores the chosen index in the current kit, so the choice survives a language switch, and
	 * then regenerates the code; generateCode detaches it while it rebuilds the combo.
	 */
	final ItemListener subListener =
		new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				if (evt.getStateChange() == ItemEvent.SELECTED)
				{
					subLanguageIndex = subLanguageCombo.getSelectedIndex();
					KitManager.getInstance().getKit((String)languageCombo.getSelectedItem()).setSubLanguageIndex(subLanguageIndex);
					refresh();
				}
			}
		};

	/**
	 * Creates a Source code preview tab
	 */
	public TabSource()
	{
		// No components exist yet; initProjectRelated builds them.
		super(MenuResourceBundle.SourceCode);
	}

	public Object getTarget()
	{
		return target;
	}

	/**
	 * Rebuilds the language combo from the KitManager keys, skipping excluded names, then selects
	 * the configured default, else the previous selection, else the first entry, and applies the
	 * chosen kit explicitly.
	 */
	private void refreshLanguages()
	{
		// Detached while filling, because adding the first item to an empty combo selects it and
		// would otherwise apply that kit and write the configuration once per key.
		languageCombo.removeItemListener(languageListener);
		String previous = (String)languageCombo.getSelectedItem();
		languageCombo.removeAllItems();
		Iterator i = KitManager.getInstance().getAllKeys().iterator();
		Set registered = CollectionFactory.createHashSet();
		
		while (i.hasNext())
		{
			String current = (String)i.next();
			if (isVisibleInPreview(current))
			{
				languageCombo.addItem(current);
				registered.add(current);
			}
		}
		languageCombo.addItemListener(languageListener);
		
		// "Java" is used when the configuration has no entry for the key.
		String defaultKey = Services.getInstance().getConfiguration().get(languageConfigKey, "Java");
		
		// From here on the attached listener may also react when setSelectedItem changes the
		// selection, storing the key when it differs from the configuration.
		languageSyncEnabled = true;

		if (registered.contains(defaultKey))
		{
			languageCombo.setSelectedItem(defaultKey);
			applyLanguage(defaultKey);
		}
		else
		{
			if (registered.contains(previous))
			{
				languageCombo.setSelectedItem(previous);
				applyLanguage(previous);
			}
			else
			{
				if (languageCombo.getModel().getSize() > 0)
				{
					languageCombo.setSelectedIndex(0);
					applyLanguage((String)languageCombo.getSelectedItem());
				}
			}
		}
	}
	
	/**
	 * Builds the tab's components and wires the listeners; it may run more than once, which is why
	 * each listener is removed before it is added.
	 */
	public void initProjectRelated()
	{
		super.initProjectRelated();

		setLayout(new BorderLayout());
		
		if (!KitManager.getInstance().isEditorLoaded())
		{
			// load now
			EditorLoader.loadEditor();
		}
		
		editorPane = new JEditorPane();
		// Installs the Java kit and a GuardedDocument before getEditorUI asks the pane for its
		// editor UI.
		resetContentType();
		JComponent editorComponent = Utilities.getEditorUI(editorPane).getExtComponent();

		languageCombo = new JComboBox();
		languageCombo.setName("language");

		subLanguageCombo = new JComboBox();
		JPanel languagePanel = new JPanel();

		languageLabel = SwingFactory.makeLabel(EditorResourceBundle.Language, null);
		subLanguageLabel = SwingFactory.makeLabel(EditorResourceBundle.Sublanguage, null);
		// The sub-language controls stay hidden until generateCode finds more than one template
		// for the element.
		setSubLanguageVisible(false);

		languagePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		add(languagePanel, BorderLayout.NORTH);
		languagePanel.add(languageLabel);
		languagePanel.add(languageCombo);
		languagePanel.add(subLanguageLabel);
		languagePanel.add(subLanguageCombo);

		add(editorComponent, BorderLayout.CENTER);

		// Removing first leaves exactly one registration of this tab when the method runs again.
		removeComponentListener(this);
		addComponentListener(this);

		// The language listener is created once and reused; on later calls it is only detached
		// here and attached again further down.
		if (languageListener != null){
			languageCombo.removeItemListener(languageListener);
		}
		else 
		{
			languageListener =
				new ItemListener()
				{
					public void itemStateChanged(ItemEvent evt)
					{
						if (evt.getStateChange() == ItemEvent.SELECTED)
						{
							String currentKey = (String)languageCombo.getSelectedItem();
							String configKey = Services.getInstance().getConfiguration().get(languageConfigKey, "Java"); 
							// The configuration is written only when sync is on and the key
							// differs, so selecting the already configured key leaves it
							// untouched.
							if (languageSyncEnabled && !currentKey.equals(configKey))
							{
								Services.getInstance().getConfiguration().putString(languageConfigKey, currentKey);
							}
							
							applyLanguage(currentKey);
						}
					}
				};
		}
		// The listener of an earlier call is removed from the shared manager first.
		KitManager.getInstance().removePropertyChangeListener(kitListener);
		kitListener = 
			new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt) 
				{
					// Adding or removing a kit rebuilds the combo, and a null new value also falls
					// back to the configured language; "deactivateProfiles" makes the listener
					// unregister itself.
					String pName = evt.getPropertyName();
					if (pName.equals("removingKit") || 
						pName.equals("addingKit"))
					{
						// we need to reset our languages...
						refreshLanguages();
						if (evt.getNewValue() == null)
						{
							resetLanguage();
						}
					}
					else if (evt.getPropertyName().equals("deactivateProfiles"))
					{
						KitManager.getInstance().removePropertyChangeListener(kitListener);
					}
				}
				
			};
		// Removing first keeps a repeated call from registering subListener twice.
		subLanguageCombo.removeItemListener(subListener);
		subLanguageCombo.addItemListener(subListener);
		KitManager.getInstance().addPropertyChangeListener(kitListener);
		languageCombo.addItemListener(languageListener);
		// Reset before the languages are applied, so the configured kit keeps its document.
		resetContentType();
		refreshLanguages();
		resetLanguage();
	}
	
	// special implementations of ModelTargetHandler to speed up bulk updates 
	public void bulkUpdateHandler(boolean bulkUpdate)
	{
		// While the tab is hidden, updateTarget does not call generateCode and leaves the document
		// unchanged, so a bulk update does not regenerate code for each intermediate target; the
		// final refresh catches up.
		if (bulkUpdate)
		{
			setVisible(false);
		}
		else
		{
			refresh();
			setVisible(true);
		}
	}
	
	/**
	 * Order matters: the content type installs a fresh document first, then the generator language
	 * is set, the sub-language list is cleared, the kit's stored sub-language index is restored,
	 * and refresh regenerates into the new document.
	 */
	private void applyLanguage(String currentKey)
	{
		EditorKitInfo kit =
				KitManager.getInstance().getKit(currentKey);
		setContentType(
			kit.getDisplayName(),
			kit.getContentType(),
			kit.getEditorKit().getClass());
		setGeneratedLanguage(
			kit.getLanguage(),
			kit.getDisplayName());
		subLanguageCombo.removeAllItems();
		setSubLanguageVisible(false);
		subLanguageIndex = kit.getSubLanguageIndex();
		refresh();
	}

	
	private void setSubLanguageVisible(boolean visible)
	{
		subLanguageCombo.setVisible(visible);
		subLanguageLabel.setVisible(visible);
	}
	
	private void clearTemplateLists()
	{
		supportedTypes.clear();
		unsupportedTypes.clear();
	}
	
	/**
	 * An unchanged key returns at once; a key with no generator controller is logged and the combo
	 * is set back to the current language, which then stays in effect.
	 */
	public void setGeneratedLanguage(String language, String displayLanguage)
	{
		if (Utils.equals(language, this.language))
		{
			return;
		}
		if (GeneratorFactory.getInstance().getGeneratorController(language) == null)
		{
			LOG.error("[Tab Source] Editor warning: No language for the key " + language
				+ " registered! Displayed language remains " + this.language + '.');
			languageCombo.setSelectedItem(this.language);
		}
		else
		{
			this.language = language;
		}
	}

	public void setDisplayIndex(int index)
	{
		if (index >= 0)
		{
			displayIndex = index;
		}
	}
	
	public int getDisplayIndex()
	{
		return displayIndex;
	}
	
	/**
	 * Selects the configured kit, or the first registered kit when the configured key is unknown;
	 * with no kits at all, get(0) throws and only the sub-language controls are hidden. The
	 * supported and unsupported type lists are refilled in every case.
	 */
	public void resetLanguage()
	{
		try
		{
			String key = Services.getInstance().getConfiguration().get(languageConfigKey, "Java");
			EditorKitInfo kit = KitManager.getInstance().getKit(key);
			if (kit == null)
			{
				key = (String)KitManager.getInstance().getAllKeys().get(0);
				kit = KitManager.getInstance().getKit(key);
			}

			language = kit.getLanguage();
			languageCombo.setSelectedItem(key);
		}
		catch (IndexOutOfBoundsException e)
		{
			setSubLanguageVisible(false);
		}
		
		clearTemplateLists();

		// Each class is loaded by name once and kept in a static field; loadClass turns a missing
		// class into NoClassDefFoundError.
		supportedTypes.add(umlClassType != null ? umlClassType : (umlClassType = loadClass("org.omg.uml.foundation.core.UmlClass")));
		supportedTypes.add(interfaceType != null ? interfaceType : (interfaceType = loadClass("org.omg.uml.foundation.core.Interface")));
		supportedTypes.add(featureType != null ? featureType : (featureType = loadClass("org.omg.uml.foundation.core.Feature")));

		unsupportedTypes.add(activityType != null ? activityType : (activityType = loadClass("org.omg.uml2.activities2.Activity")));
		unsupportedTypes.add(interactionType != null ? interactionType : (interactionType = loadClass("org.omg.uml2.interactions2.Interaction")));
		unsupportedTypes.add(opaqueBehaviorType != null ? opaqueBehaviorType : (opaqueBehaviorType = loadClass("org.omg.uml2.commonbehaviors2.OpaqueBehavior")));
	}

	public JEditorPane getEditorPane()
	{
		return editorPane;
	}

	/**
	 * Registers the kit class with JEditorPane for the content type so the pane can create the
	 * kit, then installs a fresh document through applyContentType.
	 */
	public void setContentType(String displayTitle, String contentType, Class kitClass)
	{
		JEditorPane.registerEditorKitForContentType(contentType, kitClass.getName(), kitClass.getClassLoader());
		applyContentType(contentType, kitClass);
	}

	public void resetContentType()
	{
		// The Java kit class is loaded by name on first use and cached in javaKitClass.
		setContentType(
			"Java", 
			JavaKit.CONTENT_TYPE, 
			javaKitClass != null ? javaKitClass : (javaKitClass = loadClass("com.belvidex.editor.JavaKit")));
	}


	/**
	 * Detaches this listener from the old document so its events stop reaching the tab, and sets
	 * the placeholder text before attaching to the new one, so that insert produces no event here.
	 */
	private void applyContentType(String newType, Class kitClass)
	{
		if (document != null)
		{
			document.removeDocumentListener(this);
		}
		editorPane.setContentType(newType);
		editorPane.setDocument(new GuardedDocument(kitClass));
		editorPane.setText("    (text is not initialized yet)");
		document = editorPane.getDocument();
		document.addDocumentListener(this);
	}

	/**
	 * A length below 1 is skipped; passing false merges the guard attribute into the existing
	 * attributes instead of replacing them.
	 */
	private void markGuarded(int start, int len, GuardedDocument d)
	{
		if (len < 1)
		{
			return;
		}

		d.setCharacterAttributes(
			start,
			len,
			GuardedDocument.guardedSet,
			false);
	}
	
	/**
	 * Walks back to the character after the previous newline, e.g. in "ab\ncd" offset 4 gives 3;
	 * offset 0 stays 0.
	 */
	private int findLineStart(int offset)
	{
		if (cachedText == null)
		{
			try
			{
				cachedText = document.getText(0, document.getLength());
			}
			catch (BadLocationException e)
			{
				trace(e + "");
			}
		}
		while (offset > 0 && cachedText.charAt(offset - 1) != '\n')
		{
			--offset;
		}
		
		return offset;
	}

	/**
	 * Walks forward to the next newline or to the text length, e.g. in "ab\ncd" offset 1 gives 2
	 * and offset 4 gives 5.
	 */
	private int findLineEnd(int offset)
	{
		if (cachedText == null)
		{
			try
			{
				cachedText = document.getText(0, document.getLength());
			}
			catch (BadLocationException e)
			{
				trace(e + "");
			}
		}
		while (offset < cachedText.length() && cachedText.charAt(offset) != '\n')
		{
			++offset;
		}
		
		return offset;
	}

	/**
	 * Widens the range to whole lines including the trailing newline, e.g. in "ab\ncd\nef" from 4
	 * to 4 becomes 3 to 5 and guards 3 characters.
	 */
	private void guardRange(int from, int to, GuardedDocument d) throws BadLocationException
	{
		from = findLineStart(from);
		to = findLineEnd(to);
		
		// findLineStart and findLineEnd leave -1 unchanged, so a range with a -1 bound is skipped.
		if (from == -1 || to == -1)
		{
			return;
		}
		
		markGuarded(from, to + 1 - from, d);
		// Positions, unlike plain offsets, move with later edits; start and end are appended as a
		// pair, so index 2k is a region start and 2k+1 its end.
		lockPositions.add(document.createPosition(from));
		lockPositions.add(document.createPosition(to + 1));
		trace ("added positions " + from + " and " + (to + 1));
	}

	/**
	 * Clears the guard from the whole text and forgets all lock positions, so that the remove that
	 * follows can take out all of the old text.
	 */
	private void unguardAll(GuardedDocument d)
	{
		if (document == null)
		{
			return;
		}

		d.setCharacterAttributes(
			0,
			document.getLength(),
			GuardedDocument.unguardedSet,
			false);
		
		lockPositions.clear();
	}

	private static void trace(String msg)
	{
	}

	private void processLocks(GuardedDocument d) throws BadLocationException
	{
		trace("processing locks");
		if (cachedText == null)
		{
			try
			{
				cachedText = document.getText(0, document.getLength());
			}
			catch (BadLocationException e)
			{
				trace(e + "");
			}
		}
		
		if (cachedText.length() == 0)
		{
			return;				
		}
		
		// Positions are rebuilt from scratch, so none from an earlier text remain.
		lockPositions.clear();
		
		int lockBegin = cachedText.indexOf(LOCK_BEGIN);
		int lockEnd = cachedText.indexOf(LOCK_END);
		
		// With no markers at all, the whole text becomes one guarded region. It starts at 0 and
		// ends at the last character, which findLineEnd stretches to the end of the last line.
		if (lockBegin == -1 && lockEnd == -1)
		{
			// not yet prepared. Guard everything...
			lockBegin = 0;
			lockEnd = cachedText.length() - 1;
		}

		// Pairs markers in text order. A lock-end with no unused lock-begin before it guards from
		// the start of the text. A lock-begin with no later lock-end guards to the end of the
		// text. Each branch advances the marker indexes it used, and the loop ends when both
		// searches return -1.
		while (lockBegin > -1 || lockEnd > -1)
		{
			if (lockEnd != -1)
			{
				int lockFront = 0;

				if (lockBegin != -1 && lockBegin < lockEnd)
				{
					lockFront = lockBegin;
					lockBegin = cachedText.indexOf(LOCK_BEGIN, lockBegin + 1);
				}

				guardRange(lockFront, lockEnd, d);
				lockEnd = cachedText.indexOf(LOCK_END, lockEnd + 1);

			}
			
			if (lockBegin != -1)
			{
				int lockBack = cachedText.length() - 1;

				if (lockEnd > lockBegin)
				{
					lockBack = lockEnd;
					lockEnd = cachedText.indexOf(LOCK_END, lockEnd + 1);
				}

				guardRange(lockBegin, lockBack, d);
				lockBegin = cachedText.indexOf(LOCK_BEGIN, lockBegin + 1);
			}
		}
	}
	
	/**
	 * When subject is already the target, updateTarget only switches editing off and returns
	 * without regenerating.
	 */
	public void setTarget(Object subject)
	{
		updateTarget(subject, true);
	}
	
	/**
	 * All supported types are checked first, then any matching unsupported type clears the result,
	 * so a match on both lists is rejected.
	 */
	private boolean isSupportedElement(Object candidate)
	{
		boolean isSupported = false;
		Iterator i = supportedTypes.iterator();
		Class tester;
		
		while (i.hasNext())
		{
			tester = (Class)i.next();
			isSupported |= tester.isInstance(candidate);
		}
		
		i = unsupportedTypes.iterator();
		while (i.hasNext())
		{
			tester = (Class)i.next();
			isSupported &= !tester.isInstance(candidate);
		}
		
		return isSupported;
	}
	
	/**
	 * Editing is enabled only when the target manager holds exactly one model element and the
	 * target, or the model element behind a graph element, is supported. When the tab is hidden,
	 * the document is left as it is.
	 */
	private void updateTarget(Object subject, boolean forceRefresh)
	{
		if (target == subject && forceRefresh)
		{
			setEditingEnabled(false);
			return;
		}
		
		target = subject;
		boolean newEnable = false;
		
		if (getProject().getTargetManager().getTarget().getSmElementCount() == 1)
		{
			if (isSupportedElement(target))
			{
				newEnable = true;
			}
			
			if (target instanceof GraphElementImpl &&
				isSupportedElement(((GraphElementImpl)target).getSmElement(true)))
			{
				newEnable = true;
			}
		}

		// Own edits to the document must not reach insertUpdate and removeUpdate; they still reset
		// cachedText, so processLocks reads the new text.
		documentEventsEnabled = false;
		
		if (target != null && newEnable)
		{
			String generated = "[generating code]"; 
			
			if (isVisible()) 
			{
				generated = generateCode();
				
				try
				{
					if (document instanceof GuardedDocument)
					{
						// The guard is lifted first so the whole old text can be removed.
						unguardAll((GuardedDocument) document);
					}

					document.remove(0, document.getLength());
					document.insertString(0, generated, null);

					if (document instanceof GuardedDocument)
					{
						// Guarding runs after the insert, because the lock markers are found in
						// the freshly inserted text.
						processLocks((GuardedDocument) document);
					}

					newEnable = true;
				}
				catch (BadLocationException e)
				{
					trace("did not work: " + e);
				}
			}
			
			if (generated == null)
			{
				generated = "/** No generated code available for this element */";
			}
		}
		else
		{
			try
			{
				if (document instanceof GuardedDocument)
				{
					unguardAll((GuardedDocument) document);
				}

				document.remove(0, document.getLength());
			}
			catch (BadLocationException e)
			{
				// Ignore
				LOG.info("Ignoring exception caught.", e);
			}
			newEnable = false;
		}
		
		documentEventsEnabled = true;
		
		setEditingEnabled(newEnable);
	}
	
	/**
	 * Pushes the state to the tab, both combos and the editor pane, but only when it changes.
	 */
	private void setEditingEnabled(boolean newEnable)
	{
		if (editingEnabled != newEnable)
		{
			editingEnabled = newEnable;
			setEnabled(newEnable);
			subLanguageCombo.setEnabled(newEnable);
			languageCombo.setEnabled(newEnable);
			editorPane.setEnabled(newEnable);
		}
	}
	
	/**
	 * Passes forceRefresh false, so the same target is regenerated instead of only switching
	 * editing off.
	 */
	public void refresh()
	{
		updateTarget(target, false);
	}
	
	public boolean shouldBeEnabled()
	{
		return editingEnabled;
	}

	/**
	 * Returns null when there is no model element, "" for an unsupported element or on a
	 * generation error, and otherwise the generated text of the chosen sub-language template.
	 */
	private String generateCode()
	{
		Object subject = target;
		
		if (target instanceof GraphElementImpl)
		{
			subject = ((GraphElementImpl)target).getSmElement(true);
		}
		
		if (subject == null) 
		{
			return null;
		}
		
		else if (isSupportedElement(subject))
		{
			String result;
			GeneratorController ctrl;
			
			try
			{
				ctrl = GeneratorFactory.getInstance().getGeneratorController(language);

				if (ctrl == null)
				{
					throw new GenerationException("No GeneratorController was set - internal confusion");
				}

				// Macros are loaded only when the controller has none preloaded.
				if (!ctrl.hasMacrosPreloaded())
				{
					ctrl.reloadMacros();
				}

				Generator generator = ctrl.getGenerator();
				// we use this call to get the current sub-languages right: 
				List templates =
					generator.getTemplateManager().getCodeTemplatesForPredicate(subject, null);
					
				if (templates.size() > 1)
				{
					// Rebuilt only when the count of visible templates changes. The listener is off
					// during the rebuild so it does not call refresh from inside generation. The
					// previous index is restored when it is still in range.
					int visible = 0;
					for (int t = 0; t < templates.size(); t++)
					{
						if (isVisibleInPreview(((CodeTemplate)templates.get(t)).getName()))
						{
							visible++;
						}
					}
					if (visible != subLanguageCombo.getItemCount())
					{
						subLanguageCombo.removeItemListener(subListener);
						subLanguageCombo.removeAllItems();

						Iterator i = templates.iterator();
						
						while(i.hasNext())
						{
							CodeTemplate ct = (CodeTemplate)i.next();
							String name = ct.getName();

							if (isVisibleInPreview(name))
							{
								subLanguageCombo.addItem(name);
							}
						}

						if (subLanguageIndex < subLanguageCombo.getModel().getSize())
						{
							subLanguageCombo.setSelectedIndex(subLanguageIndex);
						}
						subLanguageCombo.addItemListener(subListener);
					}
					setSubLanguageVisible(true);
				}
				else
				{
					setSubLanguageVisible(false);
				}
				
				// Preparation runs in this order, init, preparePre, prepare and preparePost,
				// before generateTargets produces one source per template.
				ElementPreparator prep = generator.getPreparator();
				prep.init();
				generator.preparePre(subject, null, this);
				prep.prepare(subject);
				generator.preparePost(subject, null, this);

				List sources = generator.generateTargets(subject, null, null);

				if (sources.isEmpty())
				{
					result = "";
				}
				else
				{
					// The combo leaves out excluded names, so its index counts the visible
					// templates only: each excluded template up to it moves the index on.
					int index = subLanguageIndex;
					// Example: templates A, X (excluded) and B with index 1 chosen: A keeps index
					// 1, X raises it to 2, B leaves it, so sources.get(2) is taken; the loop bound
					// grows with index.
					for (int t = 0; t <= index && t < templates.size(); t++)
					{
						if (!isVisibleInPreview(((CodeTemplate)templates.get(t)).getName()))
						{
							index++;
						}
					}
					// Clamps a copy to the last source, e.g. index 5 with 3 sources becomes 2,
					// and keeps the user's choice.
					result = (String) sources.get(Math.min(index, sources.size() - 1));
				}
				// A result reporting a missing template is shown as empty text.
				if (result.startsWith("WARNING: no code template available for predicate"))
				{
					result = "";
				}
			}
			catch (GenerationException e)
			{
				LOG.error("Preview: while generating code for " + subject, e);
				result = "";
			}
	
			return result;      
		}
		
		return "";
	}
	
	
	/**
	 * Takes effect in the combos the next time refreshLanguages or generateCode rebuilds them.
	 */
	public static void excludeLanguageFromCodePreview(String languageKeyToExclude)
	{
		excludedLanguages.add(languageKeyToExclude);
	}
	
	public static void removeLanguageToExcludeFromCodePreview(String languageKeyToExclude)
	{
		excludedLanguages.remove(languageKeyToExclude);
	}
	
	public static void removeAllLanguagesFromCodePreviewExclusion()
	{
		excludedLanguages.clear();
	}
	
	private static boolean isVisibleInPreview(String languageKey)
	{
		return !excludedLanguages.contains(languageKey);
	}
	
	/**
	 * Events from an earlier document are ignored. The gap between the end of region k, at odd
	 * index i, and the start of region k+1, at i+1, is the editable text. When a region end equals
	 * the insert offset plus its length, it was pushed behind the new text, so it is re-created at
	 * the insert offset: e.g. typing 3 characters at 40 moves the end to 43, and it is reset to
	 * 40.
	 */
	public void insertUpdate(DocumentEvent e)
	{
		if (document != e.getDocument())
		{
			// old document still waiting in the memory 
			return;
		}
		
		cachedText = null;
		
		if (!documentEventsEnabled)
		{
			return;
		}
		trace("insert document event: class " + e.getClass().getName());
		trace("  event: type " + e.getType());
		trace("  offset " + e.getOffset() + " length " + e.getLength());
		trace("" + lockPositions.size() + " locks on source of " + target);
		
		int i = 1;
		while (i < lockPositions.size() - 2)
		{
			Position pos = (Position)lockPositions.get(i);
			if (pos.getOffset() != e.getOffset() + e.getLength())
			{
				i += 2;
				continue;
			}
			
			trace("found wrong offset " + pos.getOffset());
			Position otherPos = (Position)lockPositions.get(i + 1);
			trace("other offset is " + otherPos.getOffset());
			
			try
			{
				lockPositions.set(i, document.createPosition(e.getOffset()));
				trace("replacing wrong offset with " + e.getOffset());
			}
			catch (BadLocationException ee)
			{
				trace("failed to replace " + pos.getOffset() + " with " + e.getOffset());
			}
			
			break;
		}
		
		// At least three positions are needed for the first gap, at indexes 1 and 2; an
		// operation's whole body is that gap, while a classifier's changed gap is found from the
		// offset.
		if (target instanceof Operation &&
			lockPositions.size() >= 3)
		{
			updateMethodBody((Operation) target);
		}
		else if (target instanceof Classifier &&
				 lockPositions.size() >= 3)
		{
			// may be a change of a method within the class
			trace("  starting update of class " + target);
			updateOperationsFromOffset((Classifier)target, e.getOffset());
		}
	}

	/**
	 * Same routing as insertUpdate, without repairing positions, since deleted text does not push
	 * a region end.
	 */
	public void removeUpdate(DocumentEvent e)
	{
		if (document != e.getDocument())
		{
			// old document still waiting in the memory 
			return;
		}

		cachedText = null;

		if (!documentEventsEnabled)
		{
			return;
		}
		trace("removed document event: type " + e.getType());
		trace("  offset " + e.getOffset() + " length " + e.getLength());
		trace("  " + lockPositions.size() + " locks on source of " + target);

		if (target instanceof Operation &&
			lockPositions.size() >= 3)
		{
			updateMethodBody((Operation) target);
		}
		else if (target instanceof Classifier &&
				 lockPositions.size() >= 3)
		{
			// may be a change of a method within the class
			trace("  starting update of class " + target);
			updateOperationsFromOffset((Classifier)target, e.getOffset());
		}
	}
	
	/**
	 * Attribute changes, such as marking the guard, only reach trace; the model is not updated.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		if (document != e.getDocument())
		{
			// old document still waiting in the memory 
			return;
		}

		if (!documentEventsEnabled)
		{
			return;
		}

		trace("changed document event: type " + e.getType());
		trace("  offset " + e.getOffset() + " length " + e.getLength());
	}

	/**
	 * Takes the text between positions 1 and 2 as the body and sends a command only when it
	 * differs from the stored body for the current language.
	 */
	private void updateMethodBody(Operation m)
	{
		Position posBegin, posEnd; 
		String changed;
		
		posBegin = (Position) lockPositions.get(1);
		posEnd = (Position) lockPositions.get(2);
		
		try
		{
			changed = document.getText(
				posBegin.getOffset(), 
				posEnd.getOffset() - posBegin.getOffset());
				
			if (!changed.equals(((UmlProject)getProject()).getUml1SmAccessory().getMethodBody(m, language)))
			{
				((UmlProject)getProject()).getUml1SmCommandFactory().makeCommandSmSetOperationBody(
					getProject().getSmId(m), changed, language).execute();
			}
		}
		catch (BadLocationException e)
		{
			trace("in updateMethodBody: " + e);
		}
	}

	/**
	 * Finds the gap that contains offset and maps it to a non-abstract operation. The gap at odd
	 * index i has number (i+1)/2-1, e.g. i=1 gives 0 and i=5 gives 2.
	 */
	private void updateOperationsFromOffset(Classifier target, int offset)
	{
		// when we end up here, we have 3 lockPositions or more
		int i = 1;
		Position posBegin = null;
		Position posEnd = null;
		
		for (int j = 0; j < lockPositions.size(); ++j)
		{
			trace("position " + j + " is " + ((Position) lockPositions.get(j)).getOffset());
		}
		
		while (i < lockPositions.size() - 2)
		{
			// odd positions are left
			posBegin = (Position) lockPositions.get(i);
			posEnd = (Position) lockPositions.get(i + 1);
			trace("testing offsets " + posBegin.getOffset() + " and " + posEnd.getOffset());
			if (posBegin.getOffset() <= offset && posEnd.getOffset() >= offset)
			{
				// found a matching range
				break;
			}
			i += 2;
		}
		
		// No gap holds the offset, for example when the edit lies inside a guarded region.
		if (i >= lockPositions.size() - 2)
		{
			trace("did not find lower position for offset " + offset);
			return; // nothing found
		}
		
		trace("ok: update bounds " + i + " to " + (i + 1));
		int methodIndex = ((i + 1) / 2) - 1;

		UmlProject proj = (UmlProject)getProject();
		Uml1SmAccessory access = proj.getUml1SmAccessory(); 
		Collection operations = Uml1SmAccessory.getOperations(target);
		if (operations == null)
		{
			trace("no methods in " + target);
			return;
		}
		Iterator j = operations.iterator();
		
		Operation current = null;
		// Abstract operations are skipped and not counted, so gap n maps to the n-th non-abstract
		// operation in getOperations order, and a gap past the last one maps to none.
		while (j.hasNext() && methodIndex > -1)
		{
			current = (Operation) j.next();
			trace("method " + current + ", " + methodIndex + " to go");

			while (current != null && current.isAbstract())
			{
				if (j.hasNext())
				{
					current = (Operation) j.next();
				}
				else
				{
					current = null;
				}
			}
			
			--methodIndex;
		}
		
		if (current != null && methodIndex < 0)
		{
			String changed;

			try
			{
				changed = document.getText(
					posBegin.getOffset(), 
					posEnd.getOffset() - posBegin.getOffset());
					
				if (!changed.equals(access.getMethodBody(current, language)))
				{
					proj.getUml1SmCommandFactory().makeCommandSmSetOperationBody(
						getProject().getSmId(current), changed, language).execute();
				}
			}
			catch (BadLocationException e)
			{
				trace("in updateMethodBody: " + e);
			}
		}
	}

	public void componentResized(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	/**
	 * Regenerates from the target manager's current element whenever the tab is shown, which
	 * catches up on changes made while it was hidden.
	 */
	public void componentShown(ComponentEvent e)
	{
		updateTarget(getProject().getTargetManager().getTarget().getSmElement(), false);
	}

	public void componentHidden(ComponentEvent e)
	{
	}


	protected void methodBodyUpdated(Operation o)
	{
		// the source code for this model element
		// has been updated, we should examine the 
		// lockPositions and watch for a change!
	}
	
	/**
	 * Filled lazily by resetLanguage and kept static, so every instance shares the loaded classes.
	 */
	private static Class umlClassType;
	private static Class interfaceType;
	private static Class featureType;
	private static Class activityType;
	private static Class interactionType;
	private static Class opaqueBehaviorType;

	private static Class javaKitClass;

	/**
	 * Loads a class by its fully qualified name, using
	 * the classloader used to load the class defining this method.
	 *
	 * @param      name    the fully qualified name of the desired class.
	 * @return     the <code>Class</code> object for the class with the
	 *             specified name.
	 * @throws NoClassDefFoundError when the class loading throws a ClassNotFoundException
	 */
	private static Class loadClass(String name)
	{
	    try
	    {
	        return Class.forName(name);
	    }
	    catch (ClassNotFoundException e)
	    {
    		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	    }
	}

}
