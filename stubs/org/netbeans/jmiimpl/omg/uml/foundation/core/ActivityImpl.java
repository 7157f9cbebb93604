// Stand-in for the modelling tool's UML model repository: an activity.
package org.netbeans.jmiimpl.omg.uml.foundation.core;

import org.omg.uml2.activities2.Activity;

public class ActivityImpl extends ClassifierImpl implements Activity
{
	public ActivityImpl(String name)
	{
		super(name);
	}
}
