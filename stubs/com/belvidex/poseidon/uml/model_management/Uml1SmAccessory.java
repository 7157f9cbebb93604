// Stand-in for the modelling tool's model access.
package com.belvidex.poseidon.uml.model_management;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.netbeans.jmiimpl.omg.uml.foundation.core.OperationImpl;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Operation;

public class Uml1SmAccessory
{
	/** The classifier's operations in its order. */
	public static Collection getOperations(Classifier classifier)
	{
		Collection operations = new ArrayList();
		for (Iterator i = classifier.getFeature().iterator(); i.hasNext();)
		{
			Object feature = i.next();
			if (feature instanceof Operation)
			{
				operations.add(feature);
			}
		}
		return operations;
	}

	public String getMethodBody(Operation operation, String language)
	{
		return ((OperationImpl)operation).getBody(language);
	}
}
