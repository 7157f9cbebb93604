// Stand-in for the modelling tool's UML model: a class.
package org.omg.uml.foundation.core;

public interface UmlClass extends Classifier
{
}
