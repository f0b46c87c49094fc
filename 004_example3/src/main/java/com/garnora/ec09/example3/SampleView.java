/*
 * Embeds a Swing legacy application in an Eclipse view through an Albireo SwingControl and mirrors
 * the application's action-set changes into workbench action sets. createPartControl first hides
 * three legacy action sets, then builds the Swing side. There, an ActionManager subclass passes
 * each activate or deActivate to the SWT thread with asyncExec. On that thread,
 * BufferingActionSetManager records the prefixed IDs and calls update(), which shows or hides the
 * matching workbench sets. runSwingAction lets SWT-side code run an application action by name on
 * the Swing event thread. dispose() removes the part listener first and exits the application
 * last.
 */
package com.garnora.ec09.example3;

import com.garnora.ec09.framework.actions.ActionManager;
import com.garnora.ec09.legacy.AbstractLegacyApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.eclipse.albireo.core.SwingControl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class SampleView extends ViewPart {
	private SwingControl control;
	private AbstractLegacyApplication app;
	private BufferingActionSetManager m_actionSetManager;

	public void createPartControl(final Composite parent) {
		m_actionSetManager = new BufferingActionSetManager(this);
		// Starts from a known state: these sets are hidden although the manager has not shown
		// them.
		m_actionSetManager.hideActionSets(new String[] { "com.garnora.ec09.legacy.PictureView", "com.garnora.ec09.legacy.ChartView", "com.garnora.ec09.legacy.TextView" });

		control = new SwingControl(parent, SWT.NONE) {

			@Override
			protected JComponent createSwingComponent() {
				// Any failure, including an Error, is rethrown unchecked, so creating the control
				// fails instead of going on with a half-built application.
				try {
					// The anonymous subclass makes the application build a plain panel inside the
					// view instead of a top-level window.
					app = new AbstractLegacyApplication() {

						// in this view version, we don't allow the application
						// to exit, so the exit action is not registered

						@Override
						protected void installMenuBar(Component window, Container contentPane) {
							//do not create and install a menu bar
						}

						@Override
						protected void installContentPane(Component window, Container contentPane) {
							// The base class runs first, then the content pane is added to the
							// panel from createWindow; any other window type is rejected with an
							// exception.
							super.installContentPane(window, contentPane);
							if (window instanceof JPanel) {
								((JPanel) window).add(contentPane, BorderLayout.CENTER);
							} else {
								throw new RuntimeException("Unknown type of application window");
							}
						}

						@Override
						protected Component createWindow() {
							return new JPanel(new BorderLayout());
						}

						// The panel lives inside the SwingControl, so showing and hiding do
						// nothing here.
						@Override
						protected void show(Component window) {

						}

						@Override
						protected void hide(Component window) {

						}

						@Override
						protected ActionManager createActionManager(Component window,
								Container contentPane) {
							// The subclass leaves out EXIT_ACTION and passes set changes on to the
							// workbench side.
							return new ActionManager(null, null) {

								@Override
								public void registerAction(Action a, String setID,
										String menuName, String toolbarName) {
									// The check is by identity, so only that exact Action instance
									// is skipped.
									if (EXIT_ACTION == a)
										return;
									super.registerAction(a, setID, menuName, toolbarName);
								}

								@Override
								public void activate(String... setIDs) {
									super.activate(setIDs);
									// This runs on the Swing side; asyncExec moves the workbench
									// update onto the SWT UI thread, which workbench page calls
									// require.
									Display.getDefault().asyncExec(new Runnable() {
										@Override
										public void run() {
											m_actionSetManager.activate(toExternalIDs(setIDs));
										}
									});

								}

								@Override
								public void deActivate(String... setIDs) {
									super.deActivate(setIDs);
									Display.getDefault().asyncExec(new Runnable() {
										@Override
										public void run() {
											m_actionSetManager.deActivate(toExternalIDs(setIDs));
										}
									});
								}

								private String[] toExternalIDs(String... ids) {
									// The result keeps the input order, with one prefixed entry
									// for each input ID.
									ArrayList<String> externalIDs = new ArrayList<String>(ids.length);
									for (int i = 0; i < ids.length; i++) {
										// Turns internal IDs into workbench IDs, e.g. "main"
										// becomes "com.garnora.ec09.example3:main".
										externalIDs.add("com.garnora.ec09.example3:"
												+ ids[i]);
									}
									return externalIDs.toArray(new String[0]);
								}
							};
						}
					};
					app.launch();
				} catch (Throwable t) {
					throw new RuntimeException(t);
				}
				return (JComponent) (app != null ? app.getWindow() : null);
			}

			@Override
			protected void afterComponentCreatedSWTThread() {
			}

			public Composite getLayoutAncestor() {
				return parent;
			}
		};
	}

	@Override
	public void dispose() {
		// The page listener is removed before super.dispose(), while the part's site is still
		// reachable; the application is exited only after that.
		if (m_actionSetManager != null)
			m_actionSetManager.dispose();

		super.dispose();

		if (app != null)
			app.exit();
	}

	public void setFocus() {
		// Guards against a call before createPartControl has run or after the control is disposed.
		if (control != null && !control.isDisposed()) {
			control.setFocus();
		}
	}

	//Swing thread
	public Action swing_findAction(String name) {
		// Only active sets are searched, in the order getActiveSetIDs gives. The first action
		// whose NAME equals name is returned, or null when there is no app or no match; name must
		// not be null.
		if (app != null) {
			ActionManager am = app.getActionManager();
			for (String setID : am.getActiveSetIDs()) {
				Iterator<Action> actions = am.getActions(setID);
				if (actions != null) {
					while (actions.hasNext()) {
						Action a = actions.next();

						// search action element having requested
						// name in list of actions
						if (name.equals(a.getValue(Action.NAME))) {
							return a;
						}
					}
				}
			}
		}
		return null;
	}

	public void runSwingAction(final String name) {
		if (app != null) {
			// Both the lookup and the invocation run later on the Swing event thread, not on the
			// calling thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Action a = swing_findAction(name);
					// Disabled actions are skipped silently. The event uses the application window
					// as its source, id 0, and the action's command string, or "" when it has
					// none.
					if (a != null && a.isEnabled()) {
						Object command = a.getValue(Action.ACTION_COMMAND_KEY);
						a.actionPerformed(new ActionEvent(
								app.getWindow(),
								0,
								command != null ? command.toString() : ""));
					}
				}
			});
		}
	}

	/**
	 * Keeps the IDs the embedded application has activated and hands them to update() as the
	 * requested set. For example, activate(["x","y"]) then deActivate(["x"]) leaves {y}, so x is
	 * hidden and y stays shown.
	 */
	private static class BufferingActionSetManager extends ActionSetManager {
		private HashMap<String, String> m_actionSetIds = new HashMap<String, String>();

		public BufferingActionSetManager(IWorkbenchPart part) {
			super(part);
		}

		@Override
		protected String[] getActiveActionSetIDs() {
			return m_actionSetIds.keySet().toArray(new String[0]);
		}

		public void activate(String actionSetIDs[]) {
			for (String id : actionSetIDs) {
				// The map is used as a set, so activating an ID twice keeps one entry, and a
				// single deActivate removes it.
				m_actionSetIds.put(id, id);
			}
			update();
		}

		public void deActivate(String actionSetIDs[]) {
			for (String id : actionSetIDs) {
				m_actionSetIds.remove(id);
			}
			update();
		}
	}
}
