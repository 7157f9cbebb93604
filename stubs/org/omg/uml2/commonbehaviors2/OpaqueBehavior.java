// Stand-in for the modelling tool's UML model: an opaque behavior, a behaviour and so a class.
package org.omg.uml2.commonbehaviors2;

import org.omg.uml.foundation.core.UmlClass;

public interface OpaqueBehavior extends UmlClass
{
}
