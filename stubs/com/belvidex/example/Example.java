// Example start, doing the modelling tool's part: a window lists a small model's elements beside
// the "Source code" tab; the elements selected in the list are the target.
package com.belvidex.example;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.belvidex.editor.TabSource;
import com.belvidex.poseidon.uml.UmlProject;

import org.netbeans.jmiimpl.omg.uml.foundation.core.ActivityImpl;
import org.netbeans.jmiimpl.omg.uml.foundation.core.ClassifierImpl;
import org.netbeans.jmiimpl.omg.uml.foundation.core.InterfaceImpl;
import org.netbeans.jmiimpl.omg.uml.foundation.core.OperationImpl;
import org.netbeans.jmiimpl.omg.uml.foundation.core.UmlClassImpl;

public class Example
{
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(Example::open);
	}

	/** Sets the tab going as the tool does: project set, project-related parts made, following the selection. */
	public static TabSource createTab(UmlProject project)
	{
		TabSource tab = new TabSource();
		tab.setProject(project);
		tab.initProjectRelated();
		project.getTargetManager().addTargetHandler(tab);
		return tab;
	}

	public static OperationImpl addOperation(ClassifierImpl owner, String name, boolean isAbstract, String javaBody)
	{
		OperationImpl operation = new OperationImpl(name, isAbstract);
		operation.setBody("java", javaBody);
		owner.getFeature().add(operation);
		return operation;
	}

	private static void open()
	{
		UmlClassImpl account = new UmlClassImpl("Account");
		OperationImpl deposit = addOperation(account, "deposit", false, "        balance += amount;\n");
		addOperation(account, "audit", true, "");
		addOperation(account, "withdraw", false, "        balance -= amount;\n");
		InterfaceImpl auditable = new InterfaceImpl("Auditable");
		addOperation(auditable, "audit", true, "");

		UmlProject project = new UmlProject();
		TabSource tab = createTab(project);
		JList list = new JList(new Object[] {account, deposit, auditable, new ActivityImpl("OpenAccount")});
		list.addListSelectionListener(e ->
		{
			if (!e.getValueIsAdjusting())
			{
				project.getTargetManager().setTargets(list.getSelectedValuesList().toArray());
			}
		});

		JFrame frame = new JFrame("Model");
		frame.add(new JScrollPane(list), BorderLayout.WEST);
		frame.add(tab, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 500);
		frame.setVisible(true);
	}
}
