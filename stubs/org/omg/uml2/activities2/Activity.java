// Stand-in for the modelling tool's UML model: an activity, a behaviour and so a class.
package org.omg.uml2.activities2;

import org.omg.uml.foundation.core.UmlClass;

public interface Activity extends UmlClass
{
}
