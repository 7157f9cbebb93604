// Stand-in for the modelling tool's UML model: a named model element.
package org.omg.uml.foundation.core;

public interface ModelElement
{
	String getName();
}
