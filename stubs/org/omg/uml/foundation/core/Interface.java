// Stand-in for the modelling tool's UML model: an interface.
package org.omg.uml.foundation.core;

public interface Interface extends Classifier
{
}
