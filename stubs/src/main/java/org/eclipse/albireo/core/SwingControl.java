/*
 * Stand-in for Albireo's SwingControl (Albireo is served by no registry): an SWT control
 * that embeds a Swing component through SWT_AWT. Only what the examples call.
 */
package org.eclipse.albireo.core;

import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JRootPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Embeds the component returned by {@link #createSwingComponent()}, which is called on the
 * AWT event thread; the control waits for it, so the component exists once the constructor
 * returns. Then {@link #afterComponentCreatedSWTThread()} is called on the SWT thread.
 */
public abstract class SwingControl extends Composite {
	private Frame m_frame;
	private JRootPane m_rootPane;
	private JComponent m_swingComponent;

	public SwingControl(Composite parent, int style) {
		super(parent, style | SWT.EMBEDDED | SWT.NO_BACKGROUND);
		setLayout(new FillLayout());
		m_frame = SWT_AWT.new_Frame(this);
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					m_rootPane = new JRootPane();
					m_swingComponent = createSwingComponent();
					if (m_swingComponent != null) {
						m_rootPane.getContentPane().add(m_swingComponent);
					}
					m_frame.add(m_rootPane);
					m_frame.validate();
				}
			});
		}
		catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
		catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		Composite ancestor = getLayoutAncestor();
		if (ancestor != null) ancestor.layout(true, true);
		afterComponentCreatedSWTThread();
	}

	/**
	 * creates the Swing component to embed; called on the AWT event thread
	 */
	protected abstract JComponent createSwingComponent();

	/**
	 * returns the composite to lay out when the embedded component is in place
	 */
	public abstract Composite getLayoutAncestor();

	/**
	 * called on the SWT thread once the Swing component has been created
	 */
	protected void afterComponentCreatedSWTThread() {
	}

	/**
	 * passes the focus on to the Swing component
	 */
	@Override
	public boolean setFocus() {
		boolean result = super.setFocus();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (m_swingComponent != null) m_swingComponent.requestFocusInWindow();
			}
		});
		return result;
	}
}
