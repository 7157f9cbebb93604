/*
 * Drives a TabSource built by Example.createTab inside a visible frame, with each step run on the
 * Swing event thread through invokeAndWait, so assertions see the tab after it has handled every
 * selection. The model is one class, Account, with deposit, the abstract audit and withdraw in
 * that order. Tests select elements through the project's TargetManager, register extra languages
 * as a generator plus a kit, and read the editor pane's text and document. KitManager, the
 * configuration and the exclusion list are process-wide, so tearDown puts them back to the
 * Java-only state each test starts from.
 */
package com.belvidex.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.netbeans.jmiimpl.omg.uml.foundation.core.ActivityImpl;
import org.netbeans.jmiimpl.omg.uml.foundation.core.OperationImpl;
import org.netbeans.jmiimpl.omg.uml.foundation.core.UmlClassImpl;
import org.netbeans.jmiimpl.omg.uml2.diagraminterchange.GraphElementImpl;
import org.omg.uml.foundation.core.UmlClass;

import com.belvidex.example.Example;
import com.belvidex.openapi.configuration.Services;
import com.belvidex.poseidon.generator.CodeTemplate;
import com.belvidex.poseidon.generator.GenerationException;
import com.belvidex.poseidon.generator.Generator;
import com.belvidex.poseidon.generator.GeneratorController;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.poseidon.uml.UmlProject;

/** The tab as the example sets it going, driven on the event thread. */
public class TabSourceTest
{
	private final UmlProject project = new UmlProject();
	private final UmlClassImpl account = new UmlClassImpl("Account");
	/**
	 * The bodies a() and b() are distinct so each operation's body can be found in the generated
	 * text by indexOf.
	 */
	private final OperationImpl deposit = Example.addOperation(account, "deposit", false, "        a();\n");
	private final OperationImpl audit = Example.addOperation(account, "audit", true, "");
	private final OperationImpl withdraw = Example.addOperation(account, "withdraw", false, "        b();\n");
	private TabSource tab;
	private JFrame frame;
	private JComboBox languages;
	private JComboBox subLanguages;

	@Before
	public void setUp() throws Exception
	{
		edt(() ->
		{
			tab = Example.createTab(project);
			frame = new JFrame();
			frame.add(tab);
			frame.setSize(600, 400);
			frame.setVisible(true);
			// The combos are found by position in the tab's first panel, so reordering that
			// panel's children breaks every test here.
			JPanel languagePanel = (JPanel)tab.getComponent(0);
			languages = (JComboBox)languagePanel.getComponent(1);
			subLanguages = (JComboBox)languagePanel.getComponent(3);
		});
	}

	@After
	public void tearDown() throws Exception
	{
		edt(() ->
		{
			// Deactivating first stops the tab following KitManager, as
			// kitRemovalFallsBackAndDeactivationStopsListening checks, so the removals below do
			// not drive a tab that is about to be disposed.
			KitManager.getInstance().deactivateProfiles();
			for (Object key : KitManager.getInstance().getAllKeys())
			{
				if (!key.equals("Java"))
				{
					KitManager.getInstance().removeKit((String)key);
				}
			}
			TabSource.removeAllLanguagesFromCodePreviewExclusion();
			// chosenLanguageIsStoredAndGeneratesTheSource and the fallback test store another
			// language, and a new tab starts from the stored one.
			Services.getInstance().getConfiguration().putString("poseidon.editor.language", "Java");
			frame.dispose();
		});
	}

	/**
	 * invokeAndWait rethrows anything the step throws, wrapped in InvocationTargetException, so a
	 * failed assertion on the event thread still fails the test.
	 */
	private static void edt(Runnable step) throws Exception
	{
		SwingUtilities.invokeAndWait(step);
	}

	private void select(Object... elements)
	{
		project.getTargetManager().setTargets(elements);
	}

	private String text()
	{
		return tab.getEditorPane().getText();
	}

	/**
	 * Probes whether an offset is guarded: a rejected insert shows up as BadLocationException. An
	 * accepted insert stays in the document, and later checks depend on that "x".
	 */
	private boolean inserts(int offset)
	{
		try
		{
			tab.getEditorPane().getDocument().insertString(offset, "x", null);
			return true;
		}
		catch (BadLocationException e)
		{
			return false;
		}
	}

	/** A kit class of its own, as a language plug-in brings. */
	public static class OtherKit extends JavaKit
	{
		/**
		 * Returns this type under every key it is registered with, while register stores "text/x-"
		 * plus the key; the content-type check uses the key Other, where the two agree.
		 */
		public String getContentType()
		{
			return "text/x-Other";
		}
	}

	/** Registers a kit and a generator for the language, as a language plug-in does. */
	private static void register(String key, CodeTemplate... templates)
	{
		// The generator is registered before the kit, so it already exists when addKit notifies
		// the tab.
		GeneratorFactory.getInstance().registerGeneratorController(key, new GeneratorController(new Generator(templates)));
		KitManager.getInstance().addKit(key, new EditorKitInfo(key, "text/x-" + key, new OtherKit(), key));
	}

	/** A template for the elements of the type; with no text it fails. */
	private static CodeTemplate template(String name, Class type, String text)
	{
		return new CodeTemplate(name)
		{
			public boolean appliesTo(Object element)
			{
				return type.isInstance(element);
			}

			public String generate(Object element) throws GenerationException
			{
				// A null text makes the template fail, which
				// generationErrorsShowEmptyTextAndAreLogged uses.
				if (text == null)
				{
					throw new GenerationException(name + " fails");
				}
				return text;
			}
		};
	}

	private List items(JComboBox combo)
	{
		List items = new ArrayList();
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			items.add(combo.getItemAt(i));
		}
		return items;
	}

	@Test
	public void previewShowsTheSelectedElementsSource() throws Exception
	{
		edt(() ->
		{
			select(account);
			assertTrue(text().startsWith("/** lock-begin */\npublic class Account\n"));
			assertTrue(text().contains("        b();\n"));
			assertTrue(tab.shouldBeEnabled() && tab.isEnabled());
			// The diagram element stands for withdraw, since the stub Target resolves a
			// GraphElementImpl to its model element; the expected lines follow the stub
			// JavaTemplate's layout of a non-abstract operation.
			select(new GraphElementImpl(withdraw));
			assertTrue(text().contains("public void withdraw()\n    {\n/** lock-end */\n        b();\n"));
			assertFalse(text().contains("deposit"));
		});
	}

	@Test
	public void generatedLinesAreGuardedAndBodiesEditable() throws Exception
	{
		edt(() ->
		{
			select(account);
			// The class line and the abstract audit signature lie between lock-begin and lock-end,
			// while a(); follows a lock-end.
			assertFalse(inserts(text().indexOf("class Account")));
			assertFalse(inserts(text().indexOf("public abstract void audit")));
			assertTrue(inserts(text().indexOf("a();")));
		});
	}

	@Test
	public void textWithoutMarkersIsGuardedToItsLastCharacter() throws Exception
	{
		register("Other", template("Plain", UmlClass.class, "interface I\n{\n}"));
		edt(() ->
		{
			languages.setSelectedItem("Other");
			select(account);
			assertEquals("interface I\n{\n}", text());
			// With no markers anywhere, even the offset before the closing brace is rejected.
			assertFalse(inserts(text().length() - 1));
		});
	}

	@Test
	public void unmatchedMarkersGuardFromTheStartAndToTheEnd() throws Exception
	{
		register("Other", template("Plain", UmlClass.class, "a\n/** lock-end */\nb\n/** lock-begin */\nc\n"));
		register("Third", template("Plain", UmlClass.class, "p\n/** lock-begin */\nq\n/** lock-end */\nr\n/** lock-end */\ns\n"));
		edt(() ->
		{
			languages.setSelectedItem("Other");
			select(account);
			// Offset 1 lies in "a", before a lock-end with no begin, and c follows a lock-begin
			// with no end.
			assertFalse(inserts(1));
			assertTrue(inserts(text().indexOf("b")));
			assertFalse(inserts(text().indexOf("c")));
			// a second lock-end guards from the start, not a begin again to the end
			languages.setSelectedItem("Third");
			assertFalse(inserts(1));
			// s follows the second lock-end, so it is editable.
			assertTrue(inserts(text().indexOf("s")));
		});
	}

	@Test
	public void typedBodiesAreWrittenToTheirOperations() throws Exception
	{
		String lock = "/** lock-begin */\n/** lock-end */\n";
		// The gaps between a lock-end and the next lock-begin hold 1, 2 and 3, plus an empty one
		// at the end; the language stays Java until the switch below.
		register("Other", template("Gaps", UmlClass.class, lock + "1\n" + lock + "2\n" + lock + "3\n" + lock));
		edt(() ->
		{
			select(account);
			// the second gap belongs to withdraw, past the abstract audit
			inserts(text().indexOf("b();"));
			// Inserting "x" before b(); changes the Java body from "        b();\n" to "
			// xb();\n", because the abstract audit has no body gap and the second gap is
			// withdraw's.
			assertEquals("        xb();\n", withdraw.getBody("java"));
			assertEquals("        a();\n", deposit.getBody("java"));
			select(deposit);
			inserts(text().indexOf("a();"));
			assertEquals("        xa();\n", deposit.getBody("java"));
			// Reselecting the class regenerates it from the model, so both typed edits show up
			// together.
			select(account);
			assertTrue(text().contains("        xa();\n") && text().contains("        xb();\n"));
			// a gap past the last non-abstract operation belongs to none
			languages.setSelectedItem("Other");
			// The offset just past "3" lies in the third gap, and only deposit and withdraw are
			// non-abstract.
			inserts(text().indexOf("3") + 1);
			assertEquals("", withdraw.getBody("Other"));
		});
	}

	@Test
	public void chosenLanguageIsStoredAndGeneratesTheSource() throws Exception
	{
		register("Other", template("Plain", UmlClass.class, "other\n"));
		edt(() ->
		{
			select(account);
			// Languages are listed in KitManager's registration order.
			assertEquals(Arrays.asList("Java", "Other"), items(languages));
			assertEquals("Java", languages.getSelectedItem());
			languages.setSelectedItem("Other");
			assertEquals("Other", Services.getInstance().getConfiguration().get("poseidon.editor.language", null));
			assertEquals("other\n", text());
			// a tab made now starts with the stored language's kit
			assertEquals("text/x-Other", Example.createTab(project).getEditorPane().getContentType());
		});
	}

	@Test
	public void kitRemovalFallsBackAndDeactivationStopsListening() throws Exception
	{
		register("Other", template("Plain", UmlClass.class, "other\n"));
		register("Third");
		edt(() ->
		{
			select(account);
			// Third has no templates. The stored language is then set to Other, so after removing
			// the selected Third the combo is expected to land on Other, not Java.
			languages.setSelectedItem("Third");
			Services.getInstance().getConfiguration().putString("poseidon.editor.language", "Other");
			KitManager.getInstance().removeKit("Third");
			assertEquals(Arrays.asList("Java", "Other"), items(languages));
			assertEquals("Other", languages.getSelectedItem());
			assertEquals("other\n", text());
			KitManager.getInstance().deactivateProfiles();
			register("Fourth");
			assertEquals(Arrays.asList("Java", "Other"), items(languages));
		});
	}

	@Test
	public void chosenTemplateIsShownAndKeptPerLanguage() throws Exception
	{
		register("Other", template("A", UmlClass.class, "a\n"), template("B", UmlClass.class, "b\n"));
		edt(() ->
		{
			select(account);
			languages.setSelectedItem("Other");
			// The sub-language combo is shown for Other's two templates and hidden for Java's one.
			assertTrue(subLanguages.isVisible());
			assertEquals(Arrays.asList("A", "B"), items(subLanguages));
			subLanguages.setSelectedIndex(1);
			assertEquals("b\n", text());
			languages.setSelectedItem("Java");
			assertFalse(subLanguages.isVisible());
			languages.setSelectedItem("Other");
			// Switching away and back is expected to restore the second template and its text.
			assertEquals("B", subLanguages.getSelectedItem());
			assertEquals("b\n", text());
		});
	}

	@Test
	public void chosenTemplateSurvivesAnElementWithFewerTemplates() throws Exception
	{
		register("Other", template("A", Object.class, "a\n"), template("B", UmlClass.class, "b\n"));
		edt(() ->
		{
			select(account);
			languages.setSelectedItem("Other");
			subLanguages.setSelectedIndex(1);
			// deposit is an Operation, so only A, which applies to any Object, offers code.
			select(deposit);
			assertEquals("a\n", text());
			select(account);
			// The choice of the second template is expected to survive a selection that offered
			// only one.
			assertEquals("B", subLanguages.getSelectedItem());
			assertEquals("b\n", text());
		});
	}

	@Test
	public void excludedTemplateIsLeftOutOfComboAndSource() throws Exception
	{
		// Exclusion names are matched against template names as well as languages.
		TabSource.excludeLanguageFromCodePreview("A");
		register("Other", template("A", UmlClass.class, "a\n"), template("B", UmlClass.class, "b\n"));
		edt(() ->
		{
			select(account);
			languages.setSelectedItem("Other");
			assertEquals(Arrays.asList("B"), items(subLanguages));
			assertEquals("b\n", text());
			List events = new ArrayList();
			subLanguages.addItemListener(events::add);
			tab.refresh();
			// A refresh that leaves the items unchanged is expected to fire no ItemEvent on the
			// sub-language combo.
			assertEquals(Arrays.asList(), events);
		});
	}

	@Test
	public void unsupportedOrManySelectedElementsDisableTheTab() throws Exception
	{
		edt(() ->
		{
			select(account);
			select(deposit, account);
			assertEquals("", text());
			assertFalse(tab.shouldBeEnabled() || tab.isEnabled());
			// Reselecting Account enables the tab again, so the activity check starts from an
			// enabled tab.
			select(account);
			// an activity is a UmlClass, but unsupported
			select(new ActivityImpl("Act"));
			assertEquals("", text());
			// The stub JavaTemplate accepts any UmlClass, so the activity is rejected by the tab,
			// not by the generator.
			assertFalse(tab.shouldBeEnabled());
		});
	}

	@Test
	public void bulkUpdateHidesTheTabAndRegeneratesWhenShown() throws Exception
	{
		edt(() ->
		{
			select(account);
			tab.bulkUpdateHandler(true);
			assertFalse(tab.isVisible());
			select(deposit);
			// During the bulk update the selection of deposit is expected not to regenerate, so
			// the class source stays.
			assertTrue(text().contains("public class Account"));
			tab.bulkUpdateHandler(false);
		});
		// A second invokeAndWait runs after anything the tab queued on the event thread when the
		// bulk update ended.
		edt(() ->
		{
			assertTrue(tab.isVisible());
			assertTrue(text().startsWith("/** lock-begin */\n    public void deposit()"));
		});
	}

	@Test
	public void exclusionsApplyWhenTheCombosAreFilled() throws Exception
	{
		// Exclusions are checked when a registration refills the combos. Other is excluded while
		// it is added, but re-included when Third is added, and Third's exclusion is cleared again
		// before the removal of Other refills.
		TabSource.excludeLanguageFromCodePreview("Other");
		register("Other");
		edt(() -> assertEquals(Arrays.asList("Java"), items(languages)));
		TabSource.removeLanguageToExcludeFromCodePreview("Other");
		register("Third");
		edt(() -> assertEquals(Arrays.asList("Java", "Other", "Third"), items(languages)));
		TabSource.excludeLanguageFromCodePreview("Third");
		TabSource.removeAllLanguagesFromCodePreviewExclusion();
		KitManager.getInstance().removeKit("Other");
		edt(() -> assertEquals(Arrays.asList("Java", "Third"), items(languages)));
	}

	@Test
	public void generationErrorsShowEmptyTextAndAreLogged() throws Exception
	{
		List logged = new ArrayList();
		// Captures what TabSource logs through log4j, so the test can check that exactly one
		// message is logged for the failing generation.
		Logger.getLogger("com.belvidex.editor.TabSource").addAppender(new AppenderSkeleton()
		{
			protected void append(LoggingEvent event)
			{
				logged.add(event.getRenderedMessage());
			}

			public void close()
			{
			}

			public boolean requiresLayout()
			{
				return false;
			}
		});
		register("Other", template("Failing", UmlClass.class, null));
		edt(() ->
		{
			languages.setSelectedItem("Other");
			select(account);
			assertEquals("", text());
			// A failed generation still leaves the tab enabled, unlike an unsupported selection.
			assertTrue(tab.shouldBeEnabled());
			assertEquals(Arrays.asList("Preview: while generating code for Account"), logged);
			// no template for operations
			select(deposit);
			// Other's only template applies to UmlClass, so the operation deposit gets no code
			// from it, and the text is again expected to be empty.
			assertEquals("", text());
		});
	}
}
