/*
 * Stand-in for the Eclipse-based client the examples were written for, which can't be had:
 * an Eclipse application that opens one workbench window on the perspective it is given
 * (-perspective ID), with the menus and groups the examples' action sets name.
 */
package com.garnora.ec09.stubs.client;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.FrameworkUtil;

public class ClientApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		String perspective = argument(args, "-perspective");
		Display display = PlatformUI.createDisplay();
		int rc = PlatformUI.createAndRunWorkbench(display, new ClientWorkbenchAdvisor(perspective));
		// the client ends when its workbench closes: the framework stops in the background
		FrameworkUtil.getBundle(getClass()).getBundleContext().getBundle(0).stop();
		return rc == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) return;
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed()) PlatformUI.getWorkbench().close();
			}
		});
	}

	/**
	 * returns the value after the named option, or null
	 */
	public static String argument(String[] args, String name) {
		for (int i = 0; args != null && i < args.length - 1; i++) {
			if (name.equals(args[i])) return args[i + 1];
		}
		return null;
	}

	private static class ClientWorkbenchAdvisor extends WorkbenchAdvisor {
		private String m_perspective;

		ClientWorkbenchAdvisor(String perspective) {
			m_perspective = perspective;
		}

		@Override
		public void initialize(IWorkbenchConfigurer configurer) {
			configurer.setSaveAndRestore(false);
		}

		@Override
		public String getInitialWindowPerspectiveId() {
			return m_perspective;
		}

		@Override
		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			return new WorkbenchWindowAdvisor(configurer) {
				@Override
				public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
					return new ClientActionBarAdvisor(configurer);
				}

				@Override
				public void preWindowOpen() {
					getWindowConfigurer().setInitialSize(new Point(1000, 700));
					getWindowConfigurer().setShowCoolBar(true);
					getWindowConfigurer().setShowStatusLine(false);
					getWindowConfigurer().setTitle("EC09 client");
				}

				@Override
				public void postWindowOpen() {
					// tells which views of the page have been created
					IWorkbenchWindow window = getWindowConfigurer().getWindow();
					IWorkbenchPage page = window.getActivePage();
					if (page == null) return;
					for (IViewReference ref : page.getViewReferences()) {
						System.out.println("client: view " + ref.getId()
								+ (ref.getSecondaryId() != null ? ":" + ref.getSecondaryId() : "")
								+ (ref.getView(false) != null ? " created" : " not created"));
					}
				}
			};
		}
	}

	/**
	 * The menus and groups that the examples' action sets name.
	 */
	private static class ClientActionBarAdvisor extends ActionBarAdvisor {
		ClientActionBarAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		@Override
		protected void fillMenuBar(IMenuManager menuBar) {
			MenuManager file = new MenuManager("&File", "file");
			MenuManager open = new MenuManager("&Open", "com.ibm.rcp.ui.openmenu");
			open.add(new GroupMarker("open.ext"));
			file.add(open);
			file.add(new GroupMarker("additions"));
			menuBar.add(file);

			MenuManager edit = new MenuManager("&Edit", "edit");
			edit.add(new GroupMarker("editStart"));
			edit.add(new GroupMarker("additions"));
			menuBar.add(edit);

			MenuManager view = new MenuManager("&View", "com.ibm.rcp.ui.viewmenu");
			view.add(new GroupMarker("additions"));
			menuBar.add(view);

			menuBar.add(new GroupMarker("additions"));

			MenuManager window = new MenuManager("&Window", "window");
			window.add(new GroupMarker("additions"));
			menuBar.add(window);
		}
	}
}
