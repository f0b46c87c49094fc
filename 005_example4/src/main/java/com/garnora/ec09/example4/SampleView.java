/*
 * Embeds a Swing-based legacy application inside an Eclipse view and mirrors the application's
 * action sets into the workbench. When the legacy ActionManager activates or deactivates sets, the
 * ids are prefixed with the bundle name and forwarded on the SWT display thread to
 * DynamicActionSetManager. For a set whose XML definition it still holds and which the registry
 * lacks, that manager contributes the XML to the extension registry and waits.
 * DynamicActionSetExtensionHandler reports the added extension, and only then is the set
 * activated. Every other id goes straight to BufferingActionSetManager, which keeps the active ids
 * and calls update() after each batch. Workbench-side calls back into Swing actions run through
 * runSwingAction on the AWT event thread.
 */
package com.garnora.ec09.example4;

import com.garnora.ec09.framework.actions.ActionManager;
import com.garnora.ec09.legacy.AbstractLegacyApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.eclipse.albireo.core.SwingControl;
import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;

public class SampleView extends ViewPart {
	private SwingControl control;
	/**
	 * Assigned inside createSwingComponent before launch; null until the Swing side has been
	 * built.
	 */
	private AbstractLegacyApplication app;
	/**
	 * Created first in createPartControl so that the forwarding ActionManager has a target before
	 * the application launches.
	 */
	private BufferingActionSetManager m_actionSetManager;

	/**
	 * Adds lazy registration on top of buffering: the XML for a set is contributed to the registry
	 * on first activation, and the set is only activated once the registry reports it.
	 */
	static class DynamicActionSetManager extends BufferingActionSetManager {
		/**
		 * Used as a set of ids that were contributed but not yet reported by the registry (key and
		 * value are the same id). Only the display thread touches it, through activate, deActivate
		 * and the asyncExec in actionSetRegistered.
		 */
		HashMap<String,String> m_trackedActionSets = new HashMap<String, String>();
		/**
		 * Action set id to actionSet XML. An entry is removed when it is contributed, so each
		 * definition is added to the registry at most once; a set that the manager of a view closed
		 * before has contributed is in the registry already and is not contributed again.
		 */
		private HashMap<String, String> m_actionSetDefinitions = new HashMap<String, String>();
		/**
		 * Non-null from the end of the constructor until dispose closes it.
		 */
		private IExtensionTracker m_extensionTracker;
		/**
		 * Built in a field initializer, so it exists before the constructor body registers it with
		 * the tracker.
		 */
		private IExtensionChangeHandler m_extensionChanges = new DynamicActionSetExtensionHandler(this);

		public void dispose() {
			super.dispose();
			
			// The null check and reset make a second dispose call harmless.
			if (m_extensionTracker!=null) {
				m_extensionTracker.close();
				m_extensionTracker = null;
			}
		}
		
		public DynamicActionSetManager(IWorkbenchPart part) {
			super(part);
			
			{
				// Each block builds one actionSet element; the map key must equal its id
				// attribute, which is also the form toExternalIDs produces.
				StringBuffer b = new StringBuffer();
				b.append("<actionSet id=\"com.garnora.ec09.example4:com.garnora.ec09.legacy.AbstractLegacyApplication\"");
				b.append(" label=\"Global actions\">");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.windows\"");
				b.append(" label=\"Windows\"");
				b.append(" menubarPath=\"window/additions\"");
				b.append(" tooltip=\"Action to switch to a different internal window\"");
				b.append(" style=\"pulldown\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.general\"");
				b.append(" icon=\"images/tab_duplicate.png\"");
				// In the Eclipse class attribute, the text after the colon is handed to the
				// created delegate as its initialization data.
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Windows\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.find_address\"");
				b.append(" label=\"Find address\"");
				b.append(" menubarPath=\"file/com.ibm.rcp.ui.openmenu/open.ext\"");
				b.append(" tooltip=\"Find an address within the WorldWind-globe\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.general\"");
				b.append(" icon=\"images/package_network.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Find address\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.open_url\"");
				b.append(" label=\"Open url\"");
				b.append(" menubarPath=\"file/com.ibm.rcp.ui.openmenu/open.ext\"");
				b.append(" tooltip=\"Loads a URL with the document viewer\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.general\"");
				b.append(" icon=\"images/network.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Load URL\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.open_graph\"");
				b.append(" label=\"Open chart\"");
				b.append(" menubarPath=\"file/com.ibm.rcp.ui.openmenu/open.ext\"");
				b.append(" tooltip=\"Opens a file with the chart viewer\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.general\"");
				b.append(" icon=\"images/kcmpartitions.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Open chart\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.open_picture\"");
				b.append(" label=\"Open picture\"");
				b.append(" menubarPath=\"file/com.ibm.rcp.ui.openmenu/open.ext\"");
				b.append(" tooltip=\"Opens a file with the picture viewer\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.general\"");
				b.append(" icon=\"images/thumbnail.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Open picture\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.open_document\"");
				b.append(" label=\"Open document\"");
				b.append(" menubarPath=\"file/com.ibm.rcp.ui.openmenu/open.ext\"");
				b.append(" tooltip=\"Opens a file with the document viewer\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.general\"");
				b.append(" icon=\"images/wordprocessing.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Open document\">");
				b.append("</action>");
				b.append("</actionSet>");
				m_actionSetDefinitions.put("com.garnora.ec09.example4:com.garnora.ec09.legacy.AbstractLegacyApplication", b.toString());
			}
			{
				StringBuffer b = new StringBuffer();
				b.append("<actionSet id=\"com.garnora.ec09.example4:com.garnora.ec09.legacy.PictureView\"");
				b.append(" label=\"PictureView actions\">");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.zoom_out\"");
				b.append(" label=\"Zoom out\"");
				b.append("  menubarPath=\"com.ibm.rcp.ui.viewmenu/additions\"");
				b.append(" tooltip=\"Zooms further out of the displayed content\"");
				// The three zoom sets share action ids and differ mainly in label and toolbarPath,
				// so each view gets its own toolbar.
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.pictureview.view\"");
				b.append(" icon=\"images/viewmag_out.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Zoom out\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.zoom_in\"");
				b.append(" label=\"Zoom in\"");
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/additions\"");
				b.append(" tooltip=\"Zooms further into the displayed content\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.pictureview.view\"");
				b.append(" icon=\"images/viewmag_in.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Zoom in\">");
				b.append("</action>");
				b.append("</actionSet>");
				m_actionSetDefinitions.put("com.garnora.ec09.example4:com.garnora.ec09.legacy.PictureView", b.toString());
			}
			{
				StringBuffer b = new StringBuffer();
				b.append("<actionSet id=\"com.garnora.ec09.example4:com.garnora.ec09.legacy.ChartView\"");
				b.append(" label=\"ChartView actions\">");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.zoom_out\"");
				b.append(" label=\"Zoom out\"");
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/additions\"");
				b.append(" tooltip=\"Zooms further out of the displayed content\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.chartview.view\"");
				b.append(" icon=\"images/viewmag_out.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Zoom out\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.zoom_in\"");
				b.append(" label=\"Zoom in\"");
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/additions\"");
				b.append(" tooltip=\"Zooms further into the displayed content\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.chartview.view\"");
				b.append(" icon=\"images/viewmag_in.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Zoom in\">");
				b.append("</action>");
				b.append("</actionSet>");
				m_actionSetDefinitions.put("com.garnora.ec09.example4:com.garnora.ec09.legacy.ChartView", b.toString());
			}
			{
				StringBuffer b = new StringBuffer();
				b.append("<actionSet id=\"com.garnora.ec09.example4:com.garnora.ec09.legacy.worldwind.WorldWindView\"");
				b.append(" label=\"WorldWind actions\">");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.zoom_out\"");
				b.append(" label=\"Zoom out\"");
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/additions\"");
				b.append(" tooltip=\"Zooms further out of the displayed content\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.worldwind.view\"");
				b.append(" icon=\"images/viewmag_out.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Zoom out\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.zoom_in\"");
				b.append(" label=\"Zoom in\"");
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/additions\"");
				b.append(" tooltip=\"Zooms further into the displayed content\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.worldwind.view\"");
				b.append(" icon=\"images/viewmag_in.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Zoom in\">");
				b.append("</action>");
				b.append("</actionSet>");
				m_actionSetDefinitions.put("com.garnora.ec09.example4:com.garnora.ec09.legacy.worldwind.WorldWindView", b.toString());
			}
			{
				StringBuffer b = new StringBuffer();
				b.append("<actionSet id=\"com.garnora.ec09.example4:com.garnora.ec09.legacy.TextView\"");
				b.append(" label=\"TextView actions\">");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.paste\"");
				b.append(" label=\"Paste\"");
				b.append(" menubarPath=\"edit/editStart\"");
				b.append(" tooltip=\"Pastes text from the clipboard to the editor\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.textview.edit\"");
				b.append(" icon=\"images/editpaste.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Paste\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.copy\"");
				b.append(" label=\"Copy\"");
				b.append(" menubarPath=\"edit/editStart\"");
				b.append(" tooltip=\"Copies text from the editor to the clipboard\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.textview.edit\"");
				b.append(" icon=\"images/editcopy.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Copy\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.cut\"");
				b.append(" label=\"Cut\"");
				b.append(" menubarPath=\"edit/editStart\"");
				b.append(" tooltip=\"Cuts text from the editor and copies it to the clipboard\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.textview.edit\"");
				b.append(" icon=\"images/cut.png\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Cut\">");
				b.append("</action>");
				b.append("<action id=\"com.garnora.ec09.example4.actionsactions.select_all\"");
				b.append(" label=\"Select all\"");
				b.append(" menubarPath=\"edit/editStart\"");
				b.append(" tooltip=\"Selects all text within the editor\"");
				b.append(" toolbarPath=\"com.garnora.ec09.example4.toolbars.textview.edit\"");
				b.append(" class=\"com.garnora.ec09.example4.actions.SwingActionDelegate:Select all\">");
				b.append("</action>");
				b.append("</actionSet>");
				m_actionSetDefinitions.put("com.garnora.ec09.example4:com.garnora.ec09.legacy.TextView", b.toString());
			}
			
			// The tracker is created last, after every definition is stored, and listens only to
			// the org.eclipse.ui.actionSets extension point.
			IExtensionRegistry reg = Platform.getExtensionRegistry();
			m_extensionTracker = new ExtensionTracker(reg);
			m_extensionTracker.registerHandler(m_extensionChanges, 
					ExtensionTracker.createExtensionPointFilter(new IExtensionPoint[] {
			                reg.getExtensionPoint("org.eclipse.ui.actionSets")
			      }));
		}
		
		/**
		 * Called by the extension handler for each actionSet id in a newly added extension,
		 * including sets contributed by other bundles.
		 */
		final void actionSetRegistered(final String actionSetID) {
			// Hands the work to the display thread, so the tracked map is only read and changed
			// where activate and deActivate also run.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// remove yields non-null only once per contribution. A repeated report, an
					// untracked id, or a set deactivated before the report therefore activates
					// nothing.
					if (m_trackedActionSets.remove(actionSetID)!=null) {
						// Calls BufferingActionSetManager.activate directly, skipping this class's
						// override so no definition lookup or new contribution happens.
						DynamicActionSetManager.super.activate(new String[] { actionSetID });
					}
				}
			});
		}

		@Override
		public void activate(String[] actionSetIDs) {
			// Sorts the ids into two groups: sets that can be shown now, and definitions to
			// contribute first. For example, a first activation of the TextView id finds its XML
			// and no registered set, so it is contributed and tracked. A later activation finds no
			// definition and activates at once.
			ArrayList<String> registeredSets = new ArrayList<String>();
			ArrayList<String> actionSetDefinitions = new ArrayList<String>();
			for (String id : actionSetIDs) {
				// The definition is removed even when it turns out to be registered already, so
				// later calls never contribute it.
				String actionSetDefinition = m_actionSetDefinitions.remove(id);
				if (actionSetDefinition!=null && !isRegistered(id)) {
					actionSetDefinitions.add(actionSetDefinition);
					m_trackedActionSets.put(id, id);
				} else {
					// Ids with no stored definition also land here, including sets this class
					// never defined.
					registeredSets.add(id);
				}
			}
			
			if (registeredSets.size()>0) {
				// Already-known sets are activated synchronously, before any new contribution is
				// made.
				super.activate(registeredSets.toArray(new String[0]));
			}
			if (actionSetDefinitions.size()>0) {
				// Wraps all pending definitions into one plugin document, so a single contribution
				// and a single tracker notification cover the batch.
				StringBuffer extension = new StringBuffer();
				extension.append("<plugin>");
				extension.append("<extension point=\"org.eclipse.ui.actionSets\">");
				for (String actionSetDefinition : actionSetDefinitions) {
					extension.append(actionSetDefinition);
				}
				extension.append("</extension>");
				extension.append("</plugin>");
				try {
					// Activation of these sets happens later, in actionSetRegistered, once the
					// tracker sees the extension.
					addExtension(extension.toString());
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void deActivate(String[] actionSetIDs) {
			for (String id : actionSetIDs) {
				// Dropping the id from tracking stops a registry report arriving after this call
				// from reactivating the set.
				m_trackedActionSets.remove(id);
			}
			super.deActivate(actionSetIDs);
			
		}
		
		/**
		 * Adds the XML as a contribution of this plugin's bundle. persist is false, so the
		 * registry does not keep it for the next session.
		 */
		public static void addExtension(String xmlsrc) throws UnsupportedEncodingException {
			IExtensionRegistry reg = RegistryFactory.getRegistry();
			// addContribution checks this token against the registry's own user token. That token
			// is only reachable through the internal ExtensionRegistry class, hence the cast.
			Object key = ((ExtensionRegistry)reg).getTemporaryUserToken();

			Bundle bundle = Activator.getDefault().getBundle();
			IContributor contributor = ContributorFactoryOSGi.createContributor(bundle);

			// The stream's bytes are UTF-8, and the XML carries no declaration naming another
			// encoding.
			ByteArrayInputStream is = new ByteArrayInputStream(xmlsrc.getBytes("UTF-8"));
			reg.addContribution(is, contributor, false, null, null, key);
		}

		/**
		 * Tells whether the registry holds an action set with this id.
		 */
		private static boolean isRegistered(String actionSetID) {
			// Linear scan over every actionSet element currently in the registry. actionSetID must
			// be non-null, since equals is called on it.
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets")) {
				if (actionSetID.equals(element.getAttribute("id"))) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Creates the manager first, then the SwingControl whose createSwingComponent builds and
	 * launches the legacy application inside a JPanel.
	 */
	public void createPartControl(Composite parent) {
		m_actionSetManager = new DynamicActionSetManager(this);
		control=new SwingControl(parent, SWT.NONE){
			protected JComponent createSwingComponent(){
				try{
					app=new AbstractLegacyApplication(){
						
						// No Swing menu bar is added; the application's actions reach the
						// workbench menus and toolbars through the action sets instead.
						protected void installMenuBar(Component window, Container contentPane) {
						}
						
						protected void installContentPane(Component window, Container contentPane) {
							super.installContentPane(window, contentPane);
							
							// createWindow below always returns a JPanel, so the exception branch
							// only fires for a window made elsewhere.
							if (window instanceof JPanel) {
								((JPanel) window).add(contentPane, BorderLayout.CENTER);
							} else {
								throw new RuntimeException("Unknown type of application window");
							}
						}
						
						protected Component createWindow() {
							return new JPanel(new BorderLayout());
						}
						
						// show and hide do nothing: the panel appears as part of the SWT control
						// instead of as its own window.
						protected void show(Component window) {
						}
						
						protected void hide(Component window) {
						}
						
						// The returned ActionManager forwards each activation change to the
						// workbench manager after doing its own bookkeeping.
						protected ActionManager createActionManager(Component window, Container contentPane) {
							return new ActionManager(null, null) {

								@Override
								public void registerAction(Action a, String setID, String menuName, String toolbarName) {
									// The action held in EXIT_ACTION is identity-compared and
									// never registered, so it never appears in a set.
									if (EXIT_ACTION==a)
										return;
									
									super.registerAction(a, setID, menuName, toolbarName);
								}
								
								@Override
								public void activate(final String... setIDs) {
									super.activate(setIDs);
									
									// setIDs is captured for the deferred call. The workbench
									// manager is used on the display thread, and deActivate below
									// uses the same route, so the calls keep their order.
									Display.getDefault().asyncExec(new Runnable() {
										public void run() {
											m_actionSetManager.activate(toExternalIDs(setIDs));
										}
									});
								}
								
								public void deActivate(final String... setIDs) {
									super.deActivate(setIDs);
									
									Display.getDefault().asyncExec(new Runnable() {
										public void run() {
											m_actionSetManager.deActivate(toExternalIDs(setIDs));
										}
									});
								}

								// Adds the bundle prefix used in the definition keys, for example
								// "com.garnora.ec09.legacy.TextView" becomes
								// "com.garnora.ec09.example4:com.garnora.ec09.legacy.TextView".
								private String[] toExternalIDs(String... ids) {
									ArrayList<String> externalIDs = new ArrayList<String>(ids.length);
									for (int i=0;i<ids.length;i++) {
										externalIDs.add("com.garnora.ec09.example4:" + ids[i]);
									}
									return externalIDs.toArray(new String[0]);
								}
							};
						}
					};
					
					// Activations made by the application during launch are forwarded through the
					// ActionManager above.
					app.launch();
				} catch (Throwable t) {
					// Wraps every failure, checked exceptions and errors alike, in an unchecked
					// exception so it leaves createSwingComponent.
					throw new RuntimeException(t);
				}
				// Returns the JPanel made by createWindow, which holds the content pane in its
				// center.
				return (JComponent) (app!=null ? app.getWindow() : null);
			}
			protected void afterComponentCreatedSWTThread() {
			}
			// Names the SWT composite that the embedded Swing component is laid out against.
			public Composite getLayoutAncestor() {
				return parent;
			}
		};
	}
	
	/**
	 * The workbench manager and its tracker are disposed before the view itself, and the legacy
	 * application is told to exit last.
	 */
	public void dispose() {
		if (m_actionSetManager!=null) {
			m_actionSetManager.dispose();
		}
		
		super.dispose();
		
		if (app!=null) {
			app.exit();
		}
	}

	public void setFocus() {
		if(control!=null && !control.isDisposed()){
			control.setFocus();
		}
	}

	/**
	 * Returns the first action, in the order of getActiveSetIDs, whose NAME equals name. It
	 * returns null when nothing matches or the application is not built. name must be non-null.
	 */
	public Action swing_findAction(String name) {
		if(app!=null){
			ActionManager am=app.getActionManager();
			for (String setID : am.getActiveSetIDs()) {
				Iterator<Action> actions = am.getActions(setID);
				// Sets without an action iterator are skipped.
				if (actions!=null) {
					while(actions.hasNext()){
						Action action = actions.next();
						if(name.equals(action.getValue(Action.NAME))){
							return action;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The lookup runs later on the AWT event thread, so it sees the sets active at that moment. A
	 * missing or disabled action is skipped without notice.
	 */
	public void runSwingAction(final String name) {
		if (app!=null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Action a;
					if ((a = swing_findAction(name)) != null && a.isEnabled()) {
						Object command = a.getValue(Action.ACTION_COMMAND_KEY);
						// The event comes from the application window with id 0; the command
						// string is ACTION_COMMAND_KEY's value, or an empty string when unset.
						a.actionPerformed(new ActionEvent(app.getWindow(), 0, command != null ? command.toString() : ""));
					}
				}
			});
		}
	}

	/**
	 * Same as the name-based variant, but for an action already in hand. The enabled check is
	 * still made on the event thread.
	 */
	public void runSwingAction(final Action a) {
		if (app!=null && a!=null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (a.isEnabled()) {
						Object command = a.getValue(Action.ACTION_COMMAND_KEY);
						a.actionPerformed(new ActionEvent(app.getWindow(), 0, command != null ? command.toString() : ""));
					}
				}
			});
		}
	}
	
	/**
	 * Keeps the active ids as a map of id to itself and hands them to ActionSetManager through
	 * getActiveActionSetIDs. An id activated twice is held once.
	 */
	private static class BufferingActionSetManager extends ActionSetManager {
		private HashMap<String, String> m_actionSetIds = new HashMap<String, String>();

		public BufferingActionSetManager(IWorkbenchPart part) {
			super(part);
		}

		@Override
		protected String[] getActiveActionSetIDs() {
			// The array comes from a HashMap, so its order is not defined.
			return m_actionSetIds.keySet().toArray(new String[0]);
		}

		public void activate(String[] actionSetIDs) {
			for (String id : actionSetIDs) {
				m_actionSetIds.put(id, id);
			}
			// update() runs once per call, after the whole batch has been applied.
			update();
		}

		public void deActivate(String[] actionSetIDs) {
			for (String id : actionSetIDs) {
				// Removing an id that is not active changes nothing, but update() still runs.
				m_actionSetIds.remove(id);
			}
			update();
		}
	}
}
