// Stand-in for the modelling tool's model commands.
package com.belvidex.poseidon.uml;

import org.netbeans.jmiimpl.omg.uml.foundation.core.OperationImpl;

public class Uml1SmCommandFactory
{
	private final UmlProject project;

	Uml1SmCommandFactory(UmlProject project)
	{
		this.project = project;
	}

	/** A command that sets the body of the operation with that id for the language. */
	public Command makeCommandSmSetOperationBody(String smId, String body, String language)
	{
		return () -> ((OperationImpl)project.getSmElement(smId)).setBody(language, body);
	}

	public interface Command
	{
		void execute();
	}
}
