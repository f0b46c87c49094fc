package com.garnora.ec09.framework.actions;

import com.garnora.ec09.framework.views.View;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * This is an implementation of {@link Action} that adjusts its enable-state and
 * behavior based on the currently active view. To reference another action, its
 * ID has to be passed to the constructor. {@link ActionDelegate} is intended to make
 * the registration of actions at the {@link ActionManager} easy: the action
 * enters the list of available actions and can be referenced by other
 * components as if it were a normal action.<br/><br/>
 * For a working delegate action, an active view is mandatory and has to be
 * set through {@link #setView(View)}.
 *
 * @see ActionManager
 * @see View#getAction(String)
 */
public class ActionDelegate extends AbstractAction {
	private static final long serialVersionUID = -5499587780873055821L;
	private View m_view;

	/**
	 * Name of the action to delegate to. If the delegate is not specified,
	 * the action's ID will be used.
	 */
	public static final String DELEGATE_NAME = "DelegateName";

	/**
	 * Constructor, accepts an ID to register the action at the {@link ActionManager}
	 * and a name to delegate to.
	 */
	public ActionDelegate (String id, String delegate) {
		super(id);
		this.putValue(DELEGATE_NAME, delegate);
	}

	/**
	 * Constructor, accepts an ID to register the action at the {@link ActionManager},
	 * an icon and a name to delegate to.
	 */
	public ActionDelegate (String id, String delegate, Icon icon) {
		super(id, icon);
		this.putValue(DELEGATE_NAME, delegate);
	}

	/**
	 * Constructor, accepts an ID to register the action at the {@link ActionManager}
	 * and an icon. The ID is used as delegate.
	 */
	public ActionDelegate (String id, Icon icon) {
		super(id, icon);
		this.putValue(DELEGATE_NAME, id);
	}

	/**
	 * Constructor, accepts an ID to register the action at the {@link ActionManager}
	 * The ID is also used as delegate.
	 */
	public ActionDelegate (String id) {
		super(id);
		this.putValue(DELEGATE_NAME, id);
	}

	/**
	 * Forwards only when a view is set and its action under DELEGATE_NAME exists and is enabled;
	 * in every other case the event is dropped without notice.
	 */
	public void actionPerformed(ActionEvent evt) {
		Action a = null;
		if (m_view != null) a = m_view.getAction((String)this.getValue(DELEGATE_NAME));
		if (a != null && a.isEnabled()) {
			a.actionPerformed(evt);
		}
	}

	/**
	 * sets the active view
	 */
	public void setView (View view) {
		m_view = view;
		// The enabled state is recomputed only here, so later changes to the target action's
		// enabled state are not mirrored until setView is called again.
		this.updateEnabledState();
	}

	/**
	 * enables/disables this action according to the underlying action of the active view
	 */
	private void updateEnabledState() {
		// With no view, or no matching action in the view, this action is disabled.
		if (m_view != null) {
			Action a = m_view.getAction((String)this.getValue(DELEGATE_NAME));
			this.setEnabled(a != null ? a.isEnabled() : false);
		} else
			this.setEnabled(false);
	}
}
