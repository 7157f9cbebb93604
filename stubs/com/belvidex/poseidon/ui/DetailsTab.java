// Stand-in for the modelling tool's details pane tab: a titled panel that knows the open project.
package com.belvidex.poseidon.ui;

import javax.swing.JPanel;

import com.belvidex.poseidon.uml.UmlProject;

public class DetailsTab extends JPanel
{
	private UmlProject project;

	public DetailsTab(String title)
	{
		setName(title);
	}

	public void setProject(UmlProject project)
	{
		this.project = project;
	}

	public UmlProject getProject()
	{
		return project;
	}

	public void initProjectRelated()
	{
	}
}
