// Stand-in for the modelling tool's UML model: an operation.
package org.omg.uml.foundation.core;

public interface Operation extends Feature
{
	boolean isAbstract();
}
