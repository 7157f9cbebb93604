// Stand-in for the modelling tool's UML model: an interaction, a behaviour and so a class.
package org.omg.uml2.interactions2;

import org.omg.uml.foundation.core.UmlClass;

public interface Interaction extends UmlClass
{
}
