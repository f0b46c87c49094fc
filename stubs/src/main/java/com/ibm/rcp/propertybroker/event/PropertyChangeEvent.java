/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.event;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

import org.eclipse.swt.widgets.Event;

/**
 * A value delivered along a wire to the target's action.
 */
public class PropertyChangeEvent extends Event {
	private Wire m_wire;
	private Action m_action;
	private PropertyValue m_value;

	public PropertyChangeEvent(Wire wire, Action action, PropertyValue value) {
		m_wire = wire;
		m_action = action;
		m_value = value;
	}

	public Wire getWireDefinition() {
		return m_wire;
	}

	public Action getActionDefinition() {
		return m_action;
	}

	public PropertyValue getPropertyValue() {
		return m_value;
	}
}
