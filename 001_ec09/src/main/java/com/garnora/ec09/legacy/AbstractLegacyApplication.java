package com.garnora.ec09.legacy;

import com.garnora.ec09.framework.actions.ActionDelegate;
import com.garnora.ec09.framework.actions.ActionManager;
import com.garnora.ec09.framework.actions.PopupAction;
import com.garnora.ec09.framework.application.MultiViewApplication;
import com.garnora.ec09.framework.views.View;
import com.garnora.ec09.framework.views.ViewActivationListener;
import com.garnora.ec09.framework.views.ViewData;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A multi view application showing pictures, charts and documents. Its actions are
 * registered at an {@link ActionManager}: the global set (ID is the name of this class)
 * is active from the start, and each view type has a set named by its class name,
 * holding an {@link ActionDelegate} for each action of that view. The set of the
 * active view's type is the active one.
 */
public abstract class AbstractLegacyApplication extends MultiViewApplication {
	/** ID of the set of global actions */
	public static final String GLOBAL_SET_ID = AbstractLegacyApplication.class.getName();

	/** quits the application; subclasses may drop it when registering */
	protected final Action EXIT_ACTION = new AbstractAction("Exit") {
		private static final long serialVersionUID = 2297286390361470286L;

		public void actionPerformed(ActionEvent evt) {
			exit();
		}
	};

	private ActionManager m_actionManager;
	private ArrayList<ActionDelegate> m_delegates = new ArrayList<ActionDelegate>();

	/**
	 * Creates the action manager and registers all actions. The global set is activated,
	 * and the view type's sets follow the active view.
	 */
	@Override
	protected void createActions(Component window, Container contentPane) {
		// The manager must exist before any action is registered. It starts without a menu bar,
		// and createMenuBar hands one over later.
		m_actionManager = createActionManager(window, contentPane);

		// Every registration below is in the global set, so all of it shows from the start.
		m_actionManager.registerAction(new LoadURLAction(), GLOBAL_SET_ID, "File", "General");
		m_actionManager.registerAction(new OpenFileAction("Open chart", ChartView.class), GLOBAL_SET_ID, "File", "General");
		m_actionManager.registerAction(new OpenFileAction("Open picture", PictureView.class), GLOBAL_SET_ID, "File", "General");
		m_actionManager.registerAction(new OpenFileAction("Open document", TextView.class), GLOBAL_SET_ID, "File", "General");
		// No toolbar name is given, so Exit appears only in the File menu. That is why the global
		// toolbar holds 5 buttons, not 6.
		m_actionManager.registerAction(EXIT_ACTION, GLOBAL_SET_ID, "File", null);
		m_actionManager.registerAction(new WindowsAction(), GLOBAL_SET_ID, "Window", "General");

		// The prototypes serve only to list action names. Each type's class name becomes its set
		// ID, so a view's class must match its prototype's class.
		registerViewActions(new PictureView(), "View");
		registerViewActions(new ChartView(), "View");
		registerViewActions(new TextView(), "Edit");

		// Only the global set is activated here. The view sets stay hidden until a view of their
		// type becomes active.
		m_actionManager.activate(GLOBAL_SET_ID);

		addViewActivationListener(new ViewActivationListener() {
			public void activationChanged(View newView, View oldView) {
				// Every delegate, of every type, is pointed at the new view. A delegate whose
				// action the new view lacks, or a null view, leaves it disabled.
				for (ActionDelegate delegate : m_delegates) {
					delegate.setView(newView);
				}
				String oldSet = oldView != null ? oldView.getClass().getName() : null;
				String newSet = newView != null ? newView.getClass().getName() : null;
				// When old and new views share a class, neither call runs, so that set's menus and
				// toolbar stay in place.
				if (oldSet != null && !oldSet.equals(newSet)) m_actionManager.deActivate(oldSet);
				if (newSet != null && !newSet.equals(oldSet)) m_actionManager.activate(newSet);
			}
		});
	}

	/**
	 * registers a delegate for each action of the view type, in a set named by its class
	 */
	private void registerViewActions(View prototype, String menuName) {
		for (Iterator<String> names = prototype.getActionNames(); names.hasNext();) {
			ActionDelegate delegate = new ActionDelegate(names.next());
			// Delegates start with no view, so they are disabled until a view is active.
			delegate.setView(null);
			m_delegates.add(delegate);
			// menuName is used both as the menu name and as the toolbar name.
			m_actionManager.registerAction(delegate, prototype.getClass().getName(), menuName, menuName);
		}
	}

	/**
	 * Creates the action manager. Default: no menu bar yet, toolbars go into the parent
	 * of the content pane.
	 */
	protected ActionManager createActionManager(Component window, Container contentPane) {
		// The default ignores the window. There is no menu bar until createMenuBar, and toolbars
		// go into the parent of contentPane.
		return new ActionManager(null, contentPane.getParent());
	}

	/**
	 * Creates a menu bar and hands it to the action manager, which fills it.
	 */
	protected JMenuBar createMenuBar(Container contentPane) {
		JMenuBar mb = new JMenuBar();
		m_actionManager.setMenuBar(mb);
		return mb;
	}

	public ActionManager getActionManager() {
		return m_actionManager;
	}

	/**
	 * Opens a view of the specified type, or replaces the open view with the same ID.
	 * @param id the view's ID
	 * @param type class name of the view
	 * @param name the view's title
	 * @param data a URL, or the data itself as text
	 */
	public void setView(String id, String type, String name, String data) {
		AbstractView view;
		try {
			// An unknown class, a class without a no-argument constructor, or a class that is not
			// an AbstractView all end up here. No view is opened then.
			view = (AbstractView) Class.forName(type).getDeclaredConstructor().newInstance();
		}
		catch (Exception e) {
			System.err.println("AbstractLegacyApplication: Unknown view type '" + type + "'");
			return;
		}
		ViewData viewData;
		try {
			// Data that parses as a URL is loaded from there. Anything else, such as inline XML,
			// becomes the view's data as text.
			viewData = new URLViewData(id, new URL(data));
		}
		catch (MalformedURLException e) {
			viewData = new StringViewData(id, data);
		}
		view.initialize(name, viewData);
		openView(view);
	}

	/**
	 * Adds the view, or puts it in the tab of the open view with the same ID.
	 */
	private void openView(View view) {
		View old = findView(view.getID());
		if (old != null) {
			// The replacement takes the same tab index, keeping the tab count. The test shows it
			// becomes the active view.
			setViewAt(indexOfView(old), view);
		}
		else {
			addView(view);
		}
	}

	/**
	 * Lets the user choose a file and opens it in a new view of the given type.
	 */
	private class OpenFileAction extends AbstractAction {
		private static final long serialVersionUID = -3871062185453312795L;
		private Class<? extends AbstractView> m_viewType;

		public OpenFileAction(String name, Class<? extends AbstractView> viewType) {
			super(name);
			m_viewType = viewType;
		}

		public void actionPerformed(ActionEvent evt) {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle((String) getValue(NAME));
			// Cancelling the dialog opens nothing.
			if (chooser.showOpenDialog(getWindow()) != JFileChooser.APPROVE_OPTION) return;
			File file = chooser.getSelectedFile();
			try {
				AbstractView view = m_viewType.getDeclaredConstructor().newInstance();
				// The title is the bare file name, and the ID comes from the file's URL.
				view.initialize(file.getName(), new URLViewData(file.toURI().toURL()));
				openView(view);
			}
			catch (Exception e) {
				// Any failure in creating or initializing the view is reported here, and no tab is
				// added.
				JOptionPane.showMessageDialog(getWindow(), "Cannot open '" + file + "': " + e, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Asks for a URL and shows it in a document view.
	 */
	private class LoadURLAction extends AbstractAction {
		private static final long serialVersionUID = 5806254474398707153L;

		public LoadURLAction() {
			super("Load URL");
		}

		public void actionPerformed(ActionEvent evt) {
			String input = JOptionPane.showInputDialog(getWindow(), "URL:", "Load URL", JOptionPane.QUESTION_MESSAGE);
			// A null input means the dialog was cancelled. Blank input is dropped without a
			// message.
			if (input == null || input.trim().length() == 0) return;
			URL url;
			try {
				url = new URL(input.trim());
			}
			catch (MalformedURLException e) {
				JOptionPane.showMessageDialog(getWindow(), "Malformed URL '" + input + "'", "Load URL", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The trimmed URL's external form is used as the title, and as the ID through
			// URLViewData.
			openView(new TextView(url.toExternalForm(), new URLViewData(url)));
		}
	}

	/**
	 * Its children switch to each open view. Performed from a button, it pops them up
	 * as a menu at the button.
	 */
	private class WindowsAction extends AbstractAction implements PopupAction {
		private static final long serialVersionUID = -1316419446286447722L;

		public WindowsAction() {
			super("Windows");
		}

		/**
		 * Built fresh on each call, so the list follows the open views in tab order.
		 */
		public Action[] getChildActions() {
			ArrayList<Action> children = new ArrayList<Action>();
			for (Iterator<View> views = getViews(); views.hasNext();) {
				final View view = views.next();
				children.add(new AbstractAction(view.getTitle()) {
					private static final long serialVersionUID = 3713387413779113573L;

					public void actionPerformed(ActionEvent evt) {
						setActiveView(view);
					}
				});
			}
			return children.toArray(new Action[0]);
		}

		public void actionPerformed(ActionEvent evt) {
			JPopupMenu popup = new JPopupMenu();
			for (Action a : getChildActions()) {
				popup.add(a);
			}
			Object source = evt.getSource();
			// Menu items are also AbstractButtons, but they are excluded, so a call from the menu
			// pops up at the content pane. Nothing pops up when neither is showing.
			if (source instanceof AbstractButton && !(source instanceof JMenuItem) && ((Component) source).isShowing()) {
				// A y of the button's height puts the popup just below the button.
				popup.show((Component) source, 0, ((Component) source).getHeight());
			}
			else if (getContentPane() != null && getContentPane().isShowing()) {
				popup.show(getContentPane(), 0, 0);
			}
		}
	}
}
