// Stand-in for the modelling tool's code generator: the markers around generated lines that the user may not edit.
package com.belvidex.poseidon.generator;

public interface LockTagConstants
{
	String LOCK_BEGIN = "/** lock-begin */";
	String LOCK_END = "/** lock-end */";
}
