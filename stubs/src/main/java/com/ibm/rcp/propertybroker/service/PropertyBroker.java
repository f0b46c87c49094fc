/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.service;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Knows the declared properties and actions and the wires between components; delivers each
 * changed value along every wire from its source component and property to the target's action.
 */
public class PropertyBroker {
	private ArrayList<Property> m_properties = new ArrayList<Property>();
	private LinkedHashMap<String, Action> m_actions = new LinkedHashMap<String, Action>();
	private ArrayList<Wire> m_wires = new ArrayList<Wire>();

	public synchronized void addProperty(Property property) {
		m_properties.add(property);
	}

	public synchronized void addAction(Action action) {
		m_actions.put(action.getName(), action);
	}

	public synchronized void addWire(Wire wire) {
		m_wires.add(wire);
	}

	/**
	 * returns the declared property, or null
	 */
	public synchronized Property getProperty(String namespace, String name) throws PropertyBrokerException {
		for (Property p : m_properties) {
			if (p.getNamespace().equals(namespace) && p.getName().equals(name)) return p;
		}
		return null;
	}

	/**
	 * Delivers the values along the wires of the source entity (a full view ID).
	 */
	public void changedProperties(PropertyValue[] values, String sourceEntityId) throws PropertyBrokerException {
		for (PropertyValue value : values) {
			for (Wire wire : wires(sourceEntityId, value.getProperty().getName())) {
				Action action = action(wire.getTargetName());
				action.getHandler().runWithEvent(new PropertyChangeEvent(wire, action, value));
			}
		}
	}

	private synchronized ArrayList<Wire> wires(String sourceEntityId, String propertyName) {
		ArrayList<Wire> wires = new ArrayList<Wire>();
		for (Wire wire : m_wires) {
			if (wire.getSourceEntityId().equals(sourceEntityId) && wire.getSourceName().equals(propertyName)) wires.add(wire);
		}
		return wires;
	}

	private synchronized Action action(String name) throws PropertyBrokerException {
		Action action = m_actions.get(name);
		if (action == null) throw new PropertyBrokerException("No action '" + name + "' is declared");
		return action;
	}
}
