// Stand-in for the modelling tool's UML model repository: a classifier, its features in the order they were added.
package org.netbeans.jmiimpl.omg.uml.foundation.core;

import java.util.ArrayList;
import java.util.List;

import org.omg.uml.foundation.core.Classifier;

public abstract class ClassifierImpl extends ModelElementImpl implements Classifier
{
	private final List feature = new ArrayList();

	protected ClassifierImpl(String name)
	{
		super(name);
	}

	public List getFeature()
	{
		return feature;
	}
}
