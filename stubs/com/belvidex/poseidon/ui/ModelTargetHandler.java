// Stand-in for the modelling tool's interface of the tabs that follow the selection.
package com.belvidex.poseidon.ui;

public interface ModelTargetHandler
{
	void setTarget(Object target);

	Object getTarget();

	void refresh();

	void bulkUpdateHandler(boolean bulkUpdate);
}
