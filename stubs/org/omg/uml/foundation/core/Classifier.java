// Stand-in for the modelling tool's UML model: a classifier and its features in order.
package org.omg.uml.foundation.core;

import java.util.List;

public interface Classifier extends ModelElement
{
	List getFeature();
}
