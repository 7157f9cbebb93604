// Stand-in for the modelling tool's UML model repository: an operation with a body for each language.
package org.netbeans.jmiimpl.omg.uml.foundation.core;

import java.util.HashMap;
import java.util.Map;

import org.omg.uml.foundation.core.Operation;

public class OperationImpl extends ModelElementImpl implements Operation
{
	private final boolean isAbstract;
	private final Map bodies = new HashMap();

	public OperationImpl(String name, boolean isAbstract)
	{
		super(name);
		this.isAbstract = isAbstract;
	}

	public boolean isAbstract()
	{
		return isAbstract;
	}

	public String getBody(String language)
	{
		return bodies.containsKey(language) ? (String)bodies.get(language) : "";
	}

	public void setBody(String language, String body)
	{
		bodies.put(language, body);
	}
}
