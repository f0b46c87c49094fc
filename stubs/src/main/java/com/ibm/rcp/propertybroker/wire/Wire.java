/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.wire;

/**
 * Connects a source component's property to a target component's action. The entity IDs are full
 * view IDs (viewId:componentId).
 */
public class Wire {
	private String m_sourceEntityId;
	private String m_sourceName;
	private String m_targetEntityId;
	private String m_targetName;

	public Wire(String sourceEntityId, String sourceName, String targetEntityId, String targetName) {
		m_sourceEntityId = sourceEntityId;
		m_sourceName = sourceName;
		m_targetEntityId = targetEntityId;
		m_targetName = targetName;
	}

	public String getSourceEntityId() {
		return m_sourceEntityId;
	}

	/**
	 * returns the name of the source's property
	 */
	public String getSourceName() {
		return m_sourceName;
	}

	public String getTargetEntityId() {
		return m_targetEntityId;
	}

	/**
	 * returns the name of the target's action
	 */
	public String getTargetName() {
		return m_targetName;
	}
}
