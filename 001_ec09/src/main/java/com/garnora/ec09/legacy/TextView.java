package com.garnora.ec09.legacy;

import com.garnora.ec09.framework.views.ViewData;

import java.awt.Component;
import java.awt.Insets;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * This view displays the content of a URL in a JEditorPane component
 *
 */
public class TextView extends AbstractView
{
	/** associates the local action names with the names, the application understands */
	private static Map<String, String> ACTION_MAPPING = new LinkedHashMap<String, String>();
	static
	{
		// The values are the action names that JEditorPane registers for its editing commands.
		ACTION_MAPPING.put("Select all", "select-all");
		ACTION_MAPPING.put("Cut", "cut-to-clipboard");
		ACTION_MAPPING.put("Copy", "copy-to-clipboard");
		ACTION_MAPPING.put("Paste", "paste-from-clipboard");
	}
	
	private Component m_component;
	private JEditorPane m_textPane;
	
	public TextView() {
	}

	/**
	 * Constructor
	 * @param title title initially assigned to this view
	 * @param data data from which text should be read
	 */
	public TextView(String title, ViewData data) {
		initialize(title, data);
	}

	@Override
	protected void dataChanged() {
		if (m_textPane!=null)
		{
			ViewData data = getData();
			// Can only handle URLViewData
			if (data instanceof URLViewData)
			{
				try
				{
					// If loading fails, the previous content stays on screen and only an error is
					// logged.
					m_textPane.setPage(((URLViewData)data).getURL());
				}
				catch (IOException e)
				{
					System.err.println("TextView: Error reading from '"+data+"'");
				}
			}
			else
			{
				m_textPane.setText("");
				System.err.println("TextView: This view can only display URLViewData!");
			}
		}
	}

	/**
	 * Creates a JEditorPane to show text from a data stream.
	 */
	public Component createComponent() {
		// The pane must exist before dataChanged runs, because dataChanged does nothing while it
		// is null.
		m_textPane = new JEditorPane(); 
		m_textPane.setCaretPosition(0);
		m_textPane.setMargin(new Insets(5,5,5,5));
		
		dataChanged();

		m_component = new JScrollPane(m_textPane);
		return m_component;
	}

	/**
	 * Looks up Action implementations installed in the JTextComponent.
	 */
	public Action getAction(String name) {
		if (m_textPane!=null)
		{
			name = ACTION_MAPPING.get(name);
			if (name!=null)
			{
				return m_textPane.getActionMap().get(name);
			}
		}
		return null;
	}

	/**
	 * Fetches a list of actions supported by this viewer.
	 */
	public Iterator<String> getActionNames() {
		return ACTION_MAPPING.keySet().iterator();
	}

	@Override
	protected Component getFocusComponent() {
		return m_textPane;
	}

}
