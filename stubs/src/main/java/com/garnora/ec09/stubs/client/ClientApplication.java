/*
 * Stand-in for the Eclipse-based client the examples were written for, which can't be had:
 * an Eclipse application that opens one workbench window on the perspective it is given
 * (-perspective ID), with the menus and groups the examples' action sets name. Given a
 * composite-application definition (-definition FILE, see CompositeApplication), it serves its
 * topology as the TopologyHandler service, hands its wires and the plug-ins' property broker
 * declarations to the broker, and opens the first page: its perspective, with each component
 * shown as a view with the component's ID as secondary ID.
 */
package com.garnora.ec09.stubs.client;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.Perspective;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;

public class ClientApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		String perspective = argument(args, "-perspective");
		TopologyHandler topology = null;
		Page page = null;
		String definition = argument(args, "-definition");
		if (definition != null) {
			CompositeApplication application = new CompositeApplication(new File(definition));
			topology = application.getTopology();
			page = application.getFirstPage();
			perspective = page.getPerspective();
			FrameworkUtil.getBundle(getClass()).getBundleContext().registerService(TopologyHandler.class.getName(), topology, null);
			PropertyBroker broker = PropertyBrokerFactory.getBroker();
			for (Wire wire : application.getWires()) broker.addWire(wire);
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.garnora.ec09.stubs.propertyBroker")) {
				if ("property".equals(element.getName())) {
					broker.addProperty(new Property(element.getAttribute("namespace"), element.getAttribute("name"), element.getAttribute("type")));
				}
				else if ("action".equals(element.getName())) {
					broker.addAction(new Action(element.getAttribute("name"), (IAction) element.createExecutableExtension("handler")));
				}
			}
		}
		Display display = PlatformUI.createDisplay();
		int rc = PlatformUI.createAndRunWorkbench(display, new ClientWorkbenchAdvisor(perspective, topology, page));
		// the client ends when its workbench closes: the framework stops in the background
		FrameworkUtil.getBundle(getClass()).getBundleContext().getBundle(Constants.SYSTEM_BUNDLE_ID).stop();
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
	private static String argument(String[] args, String name) {
		for (int i = 0; args != null && i < args.length - 1; i++) {
			if (name.equals(args[i])) return args[i + 1];
		}
		return null;
	}

	private static class ClientWorkbenchAdvisor extends WorkbenchAdvisor {
		private String m_perspective;
		private TopologyHandler m_topology;
		private Page m_page;

		ClientWorkbenchAdvisor(String perspective, TopologyHandler topology, Page page) {
			m_perspective = perspective;
			m_topology = topology;
			m_page = page;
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
					IWorkbenchWindow window = getWindowConfigurer().getWindow();
					window.addPerspectiveListener(new PerspectiveAdapter() {
						@Override
						public void perspectiveChanged(final IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
							if (!IWorkbenchPage.CHANGE_ACTION_SET_HIDE.equals(changeId)) return;
							// hideActionSet turns the set off for good in this workbench, and marks its items
							// hidden as customizing the perspective does, so showActionSet can't show it again
							// (it could in the client the examples were written for): the client turns it on
							// again at once, so that the very next showActionSet, even in the same part
							// switch, shows it, and takes the marks back once hideActionSet has set them
							final List<String> sets = allowHiddenActionSets((WorkbenchPage) page);
							page.getWorkbenchWindow().getShell().getDisplay().asyncExec(new Runnable() {
								public void run() {
									for (String set : sets) ((WorkbenchPage) page).removeHiddenItems("persp.actionSet:" + set);
								}
							});
						}
					});
					IWorkbenchPage page = window.getActivePage();
					if (page == null) return;
					// the page's components, one after the other, so that values sent along wires
					// while a view is created reach the others once all exist
					if (m_page != null) {
						for (String component : m_page.getComponents()) {
							try {
								page.showView(m_topology.getComponentData(component).getViewId(), component, IWorkbenchPage.VIEW_ACTIVATE);
							}
							catch (PartInitException e) {
								throw new RuntimeException(e);
							}
						}
					}
					// tells which views of the page have been created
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
	 * Lets every action set that was hidden be shown again; returns their IDs.
	 */
	private static List<String> allowHiddenActionSets(WorkbenchPage page) {
		List<String> ids = new ArrayList<String>();
		try {
			Method getActivePerspective = WorkbenchPage.class.getDeclaredMethod("getActivePerspective");
			getActivePerspective.setAccessible(true);
			Perspective perspective = (Perspective) getActivePerspective.invoke(page);
			if (perspective == null) return ids;
			Method removeAlwaysOff = Perspective.class.getDeclaredMethod("removeAlwaysOff", IActionSetDescriptor.class);
			removeAlwaysOff.setAccessible(true);
			for (IActionSetDescriptor set : new ArrayList<IActionSetDescriptor>(perspective.getAlwaysOffActionSets())) {
				removeAlwaysOff.invoke(perspective, set);
				ids.add(set.getId());
			}
			return ids;
		}
		catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A menu of the menu bar, shown even while empty: the workbench shows no menu of the bar that
	 * was hidden when the window opened, and the examples fill them only later.
	 */
	private static class ClientMenu extends MenuManager {
		ClientMenu(String text, String id) {
			super(text, id);
		}

		@Override
		public boolean isVisible() {
			return true;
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
			MenuManager file = new ClientMenu("&File", "file");
			MenuManager open = new MenuManager("&Open", "com.ibm.rcp.ui.openmenu");
			open.add(new GroupMarker("open.ext"));
			file.add(open);
			file.add(new GroupMarker("additions"));
			menuBar.add(file);

			MenuManager edit = new ClientMenu("&Edit", "edit");
			edit.add(new GroupMarker("editStart"));
			edit.add(new GroupMarker("additions"));
			menuBar.add(edit);

			MenuManager view = new ClientMenu("&View", "com.ibm.rcp.ui.viewmenu");
			view.add(new GroupMarker("additions"));
			menuBar.add(view);

			menuBar.add(new GroupMarker("additions"));

			MenuManager window = new ClientMenu("&Window", "window");
			window.add(new GroupMarker("additions"));
			menuBar.add(window);
		}
	}
}
