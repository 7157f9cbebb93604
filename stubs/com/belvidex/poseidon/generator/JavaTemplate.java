// Stand-in for the modelling tool's code generator: the Java template. It writes a class, an
// interface or an operation from the model. In a class or an operation every line but the
// operation bodies lies between a lock-begin and a lock-end line; an interface has no markers.
package com.belvidex.poseidon.generator;

import java.util.Iterator;

import com.belvidex.poseidon.uml.model_management.Uml1SmAccessory;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlClass;

public class JavaTemplate extends CodeTemplate implements LockTagConstants
{
	public JavaTemplate()
	{
		super("Java");
	}

	public boolean appliesTo(Object element)
	{
		return element instanceof UmlClass || element instanceof Interface || element instanceof Operation;
	}

	public String generate(Object element)
	{
		if (element instanceof Operation)
		{
			return locked(operation((Operation)element, false));
		}
		boolean isClass = element instanceof UmlClass;
		Classifier classifier = (Classifier)element;
		StringBuilder code = new StringBuilder(isClass ? "public class " : "public interface ");
		code.append(classifier.getName()).append("\n{\n");
		for (Iterator i = Uml1SmAccessory.getOperations(classifier).iterator(); i.hasNext();)
		{
			code.append(operation((Operation)i.next(), !isClass));
		}
		code.append("}\n");
		return isClass ? locked(code.toString()) : code.toString();
	}

	private static String locked(String code)
	{
		return LOCK_BEGIN + "\n" + code + LOCK_END + "\n";
	}

	/** An abstract operation, or any in an interface, is one signature line; else its body is left unlocked. */
	private static String operation(Operation operation, boolean inInterface)
	{
		String signature = "    public " + (operation.isAbstract() ? "abstract " : "") + "void " + operation.getName() + "()";
		if (inInterface || operation.isAbstract())
		{
			return signature + ";\n";
		}
		String body = new Uml1SmAccessory().getMethodBody(operation, "java");
		body = body.endsWith("\n") ? body : body + "\n";
		return signature + "\n    {\n" + LOCK_END + "\n" + body + LOCK_BEGIN + "\n    }\n";
	}
}
