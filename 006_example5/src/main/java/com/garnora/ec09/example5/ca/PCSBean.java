package com.garnora.ec09.example5.ca;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * Base of the beans whose properties a component publishes. Setters queue their changes with
 * queuePropertyChange and fire them with firePropertyChange; a change whose old and new values
 * are equal and not null fires nothing.
 */
public class PCSBean {
	private PropertyChangeSupport m_support = new PropertyChangeSupport(this);
	private ArrayList<PropertyChangeEvent> m_queue = new ArrayList<PropertyChangeEvent>();

	protected void queuePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Nothing reaches listeners until firePropertyChange runs.
		m_queue.add(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
	}

	/**
	 * fires the queued changes to the listeners and empties the queue
	 */
	protected void firePropertyChange() {
		// The queue is copied and cleared before any event fires, so changes a listener queues
		// meanwhile wait for the next call and leave this loop undisturbed.
		PropertyChangeEvent[] events = m_queue.toArray(new PropertyChangeEvent[0]);
		m_queue.clear();
		for (PropertyChangeEvent event : events) {
			m_support.firePropertyChange(event);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_support.removePropertyChangeListener(listener);
	}
}
