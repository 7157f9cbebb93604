/*
 * Holds the registered editor kits in one shared instance and broadcasts changes to them through
 * PropertyChangeSupport. addKit and removeKit change the map before they fire, so a listener that
 * reads the kits back already sees the change. deactivateProfiles only sends an event and changes
 * no state. EditorLoader sets the editorLoaded flag once the built-in Java kit is added.
 */
package com.belvidex.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the registered editor kits by key, in registration order, and tells its listeners when
 * a kit is added or removed ("addingKit", "removingKit") and when the profiles are deactivated.
 */
public class KitManager
{
	private static final KitManager INSTANCE = new KitManager();

	/**
	 * Being a LinkedHashMap, getAllKeys lists keys in first-registration order, and adding under
	 * an existing key replaces the kit but keeps its place.
	 */
	private final Map kits = new LinkedHashMap();
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private boolean editorLoaded;

	public static KitManager getInstance()
	{
		return INSTANCE;
	}

	public EditorKitInfo getKit(String key)
	{
		return (EditorKitInfo)kits.get(key);
	}

	/**
	 * Returns a copy, so a caller may remove kits while it iterates over the keys, as the test's
	 * tearDown does.
	 */
	public List getAllKeys()
	{
		return new ArrayList(kits.keySet());
	}

	public boolean isEditorLoaded()
	{
		return editorLoaded;
	}

	void setEditorLoaded(boolean loaded)
	{
		editorLoaded = loaded;
	}

	public void addKit(String key, EditorKitInfo kit)
	{
		kits.put(key, kit);
		changeSupport.firePropertyChange("addingKit", null, kit);
	}

	public void removeKit(String key)
	{
		// The old value is the removed kit, or null for an unknown key; null-to-null changes are
		// still fired by PropertyChangeSupport, so listeners then get a removal with no kit.
		changeSupport.firePropertyChange("removingKit", kits.remove(key), null);
	}

	public void deactivateProfiles()
	{
		changeSupport.firePropertyChange("deactivateProfiles", null, null);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}
}
