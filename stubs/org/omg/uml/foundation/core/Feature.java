// Stand-in for the modelling tool's UML model: a feature.
package org.omg.uml.foundation.core;

public interface Feature extends ModelElement
{
}
