/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.property;

import org.eclipse.jface.action.IAction;

/**
 * An action a component offers, declared by a plug-in with the handler that runs it.
 */
public class Action {
	private String m_name;
	private IAction m_handler;

	public Action(String name, IAction handler) {
		m_name = name;
		m_handler = handler;
	}

	public String getName() {
		return m_name;
	}

	public IAction getHandler() {
		return m_handler;
	}
}
