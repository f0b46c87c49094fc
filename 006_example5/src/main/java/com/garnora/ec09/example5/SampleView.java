package com.garnora.ec09.example5;

import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.topology.Page;
import com.garnora.ec09.example5.ca.ComponentViewPart;
import com.garnora.ec09.example5.ca.PCSBean;
import com.garnora.ec09.example5.ca.SampleViewBean;
import com.garnora.ec09.example5.ca.pb.PBBroadcast;
import com.garnora.ec09.example5.ca.top.TopologyHelper;
import com.garnora.ec09.framework.actions.ActionManager;
import com.garnora.ec09.framework.views.View;
import com.garnora.ec09.legacy.AbstractLegacyApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.eclipse.albireo.core.SwingControl;
import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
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
import org.osgi.framework.Bundle;

/**
 * This class demonstrates how to integrate a Swing-view into a RCP-view.
 * It will display a Swing-view based on Eclipse Albireo.
 * 
 */
public class SampleView  extends ComponentViewPart implements PropertyChangeListener {
	/* Swing-Control */
	private SwingControl control;
	/* represents the Swing-Application */
	private AbstractLegacyApplication app;

	/* An instance of the ActionSet-Manager for the SWT-part of this view */
	private BufferingActionSetManager m_actionSetManager;

	/* bean class that is used for the PropertieBroker communication */
	private SampleViewBean m_data = new SampleViewBean();

	/**
	 * Internal ActionSetManager that buffers the IDs of the active ActionSets.
	 * 
	 */
	private static class BufferingActionSetManager extends ActionSetManager {
		private HashMap<String, String> m_actionSetIds = new HashMap<String, String>();

		public BufferingActionSetManager(IWorkbenchPart part) {
			super(part);
		}

		@Override
		protected String[] getActiveActionSetIDs() {
			// The map is used as a set: keys and values are always the same ID, so activating a
			// set twice leaves a single entry.
			return m_actionSetIds.keySet().toArray(new String[0]);
		}

		/**
		 * Each ID is added and then update() is called once for the whole batch.
		 */
		public void activate(String[] actionSetIDs) {
			for (String id : actionSetIDs) {
				m_actionSetIds.put(id, id);
			}
			update();
		}

		public void deActivate(String[] actionSetIDs) {
			for (String id : actionSetIDs) {
				m_actionSetIds.remove(id);
			}
			update();
		}
	}

	/**
	 * This ActionSetManager contributes the ActionSet definitions of the Swing actions
	 * as extensions at runtime. ActionSets contributed this way are tracked and get
	 * activated as soon as the extension registry reports them as added.
	 * 
	 */
	static class DynamicActionSetManager extends BufferingActionSetManager {
		// the ID's of all tracked ActionSets
		HashMap<String, String> m_trackedActionSets = new HashMap<String, String>();
		// some definitions for future extension-processing
		private HashMap<String, String> m_actionSetDefinitions = new HashMap<String, String>();
		// a list of ActionSets that should get filtered
		private HashMap<String, String> m_filteredActionSets = new HashMap<String, String>();

		private IExtensionTracker m_extensionTracker;

		private IExtensionChangeHandler m_extensionChanges = new IExtensionChangeHandler() {
			public void addExtension(IExtensionTracker tracker,
					IExtension extension) {
				// Only actionSet elements are handled, and each reported ID goes through
				// actionSetRegistered, which ignores IDs this manager is not tracking.
				for (IConfigurationElement configElement : extension.getConfigurationElements()) {
					if ("actionSet".equals(configElement.getName())) {
						actionSetRegistered(configElement.getAttribute("id")); //$NON-NLS-1$
					}
				}
			}

			public void removeExtension(IExtension extension, Object[] objects) {
				// nothing to do
			}
		};
		
		@Override
		public void dispose() {
			// The tracker is closed and nulled, so a second dispose call does not close it again.
			super.dispose();
			if (m_extensionTracker!=null) {
				m_extensionTracker.close();
				m_extensionTracker = null;
			}
		}

		public DynamicActionSetManager(IWorkbenchPart part, Pattern removeActionSetsIDsPattern) {
			super(part);

			StringBuffer b = new StringBuffer();
			String actionSetID;

			// -------------------------------------------------------------------------------
			// Filter some actionSets
			// -------------------------------------------------------------------------------
			actionSetID = "com.garnora.ec09.example5:com.garnora.ec09.legacy.AbstractLegacyApplication"; //$NON-NLS-1$
			// Filtering is inverted from the pattern's name: when a pattern is given, only IDs
			// that fully match it are contributed, and every non-matching ID is put in the
			// filtered set. With no pattern (null), every definition below is contributed.
			if (removeActionSetsIDsPattern!=null && !(removeActionSetsIDsPattern.matcher(actionSetID).matches())) {
				m_filteredActionSets.put(actionSetID, actionSetID);
			}
			else {
				b.append("<actionSet id=\"" + actionSetID + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				b.append(" label=\"Global actions\">"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.windows\""); //$NON-NLS-1$
				b.append(" label=\"Windows\""); //$NON-NLS-1$
				b.append(" menubarPath=\"window/additions\""); //$NON-NLS-1$
				b.append(" tooltip=\"Action to switch to a different " + //$NON-NLS-1$
						"internal window\""); //$NON-NLS-1$
				b.append(" style=\"pulldown\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"general\""); //$NON-NLS-1$
				b.append(" icon=\"images/tab_duplicate.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Windows\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.find_address\""); //$NON-NLS-1$
				b.append(" label=\"Find address\""); //$NON-NLS-1$
				b.append(" menubarPath=\"file/com.ibm.rcp.ui." + //$NON-NLS-1$
						"openmenu/open.ext\""); //$NON-NLS-1$
				b.append(" tooltip=\"Find an address within the " + //$NON-NLS-1$
						"WorldWind-globe\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"general\""); //$NON-NLS-1$
				b.append(" icon=\"images/package_network.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Find address\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.open_url\""); //$NON-NLS-1$
				b.append(" label=\"Load url\""); //$NON-NLS-1$
				b.append(" menubarPath=\"file/com.ibm.rcp.ui." + //$NON-NLS-1$
						"openmenu/open.ext\""); //$NON-NLS-1$
				b.append(" tooltip=\"Loads a URL with the document " + //$NON-NLS-1$
						"viewer\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"general\""); //$NON-NLS-1$
				b.append(" icon=\"images/network.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Load URL\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.open_graph\""); //$NON-NLS-1$
				b.append(" label=\"Open chart\""); //$NON-NLS-1$
				b.append(" menubarPath=\"file/com.ibm.rcp.ui." + //$NON-NLS-1$
						"openmenu/open.ext\""); //$NON-NLS-1$
				b.append(" tooltip=\"Opens a file with the chart " + //$NON-NLS-1$
						"viewer\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"general\""); //$NON-NLS-1$
				b.append(" icon=\"images/kcmpartitions.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Open chart\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.open_picture\""); //$NON-NLS-1$
				b.append(" label=\"Open picture\""); //$NON-NLS-1$
				b.append(" menubarPath=\"file/com.ibm.rcp.ui." + //$NON-NLS-1$
						"openmenu/open.ext\""); //$NON-NLS-1$
				b.append(" tooltip=\"Opens a file with the picture " + //$NON-NLS-1$
						"viewer\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"general\""); //$NON-NLS-1$
				b.append(" icon=\"images/thumbnail.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Open picture\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.open_document\""); //$NON-NLS-1$
				b.append(" label=\"Open document\""); //$NON-NLS-1$
				b.append(" menubarPath=\"file/com.ibm.rcp.ui." + //$NON-NLS-1$
						"openmenu/open.ext\""); //$NON-NLS-1$
				b.append(" tooltip=\"Opens a file with the document " + //$NON-NLS-1$
						"viewer\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"general\""); //$NON-NLS-1$
				b.append(" icon=\"images/wordprocessing.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Open document\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("</actionSet>"); //$NON-NLS-1$
				m_actionSetDefinitions.put(actionSetID, b.toString());
			}

			actionSetID = "com.garnora.ec09.example5:com.garnora.ec09.legacy.PictureView"; //$NON-NLS-1$
			if (removeActionSetsIDsPattern!=null && !(removeActionSetsIDsPattern.matcher(actionSetID).matches())) {
				m_filteredActionSets.put(actionSetID, actionSetID);
			}
			else {
				// The buffer is reused from the first block, so it must be cleared before each new
				// definition. The first block does not clear it because it is still empty there.
				b.setLength(0);
				b.append("<actionSet id=\"" + actionSetID + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				b.append(" label=\"PictureView actions\">"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.zoom_out\""); //$NON-NLS-1$
				b.append(" label=\"Zoom out\""); //$NON-NLS-1$
				b.append("  menubarPath=\"com.ibm.rcp.ui.viewmenu/additions\""); //$NON-NLS-1$
				b.append(" tooltip=\"Zooms further out of the " + //$NON-NLS-1$
				"displayed content\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"pictureview.view\""); //$NON-NLS-1$
				b.append(" icon=\"images/viewmag_out.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Zoom out\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.zoom_in\""); //$NON-NLS-1$
				b.append(" label=\"Zoom in\""); //$NON-NLS-1$
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/" + //$NON-NLS-1$
				"additions\""); //$NON-NLS-1$
				b.append(" tooltip=\"Zooms further into the " + //$NON-NLS-1$
				"displayed content\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"pictureview.view\""); //$NON-NLS-1$
				b.append(" icon=\"images/viewmag_in.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Zoom in\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("</actionSet>"); //$NON-NLS-1$
				m_actionSetDefinitions.put(actionSetID, b.toString());
			}

			actionSetID = "com.garnora.ec09.example5:com.garnora.ec09.legacy.ChartView"; //$NON-NLS-1$
			if (removeActionSetsIDsPattern!=null && !(removeActionSetsIDsPattern.matcher(actionSetID).matches())) {
				m_filteredActionSets.put(actionSetID, actionSetID);
			}
			else {
				b.setLength(0);
				b.append("<actionSet id=\"" + actionSetID + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				b.append(" label=\"ChartView actions\">"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.zoom_out\""); //$NON-NLS-1$
				b.append(" label=\"Zoom out\""); //$NON-NLS-1$
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/" + //$NON-NLS-1$
						"additions\""); //$NON-NLS-1$
				b.append(" tooltip=\"Zooms further out of the " + //$NON-NLS-1$
				"displayed content\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5." + //$NON-NLS-1$
						"toolbars.chartview.view\""); //$NON-NLS-1$
				b.append(" icon=\"images/viewmag_out.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Zoom out\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.zoom_in\""); //$NON-NLS-1$
				b.append(" label=\"Zoom in\""); //$NON-NLS-1$
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/" + //$NON-NLS-1$
				"additions\""); //$NON-NLS-1$
				b.append(" tooltip=\"Zooms further into the " + //$NON-NLS-1$
				"displayed content\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5." + //$NON-NLS-1$
						"toolbars.chartview.view\""); //$NON-NLS-1$
				b.append(" icon=\"images/viewmag_in.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Zoom in\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("</actionSet>"); //$NON-NLS-1$
				m_actionSetDefinitions.put(actionSetID, b.toString());
			}

			actionSetID = "com.garnora.ec09.example5:com.garnora.ec09.legacy.worldwind.WorldWindView"; //$NON-NLS-1$
			if (removeActionSetsIDsPattern!=null && !(removeActionSetsIDsPattern.matcher(actionSetID).matches())) {
				m_filteredActionSets.put(actionSetID, actionSetID);
			}
			else {
				b.setLength(0);
				b.append("<actionSet id=\"" + actionSetID + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				b.append(" label=\"WorldWind actions\">"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.zoom_out\""); //$NON-NLS-1$
				b.append(" label=\"Zoom out\""); //$NON-NLS-1$
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/" + //$NON-NLS-1$
				"additions\""); //$NON-NLS-1$
				b.append(" tooltip=\"Zooms further out of the " + //$NON-NLS-1$
				"displayed content\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5." + //$NON-NLS-1$
						"toolbars.worldwind.view\""); //$NON-NLS-1$
				b.append(" icon=\"images/viewmag_out.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Zoom out\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.zoom_in\""); //$NON-NLS-1$
				b.append(" label=\"Zoom in\""); //$NON-NLS-1$
				b.append(" menubarPath=\"com.ibm.rcp.ui.viewmenu/" + //$NON-NLS-1$
				"additions\""); //$NON-NLS-1$
				b.append(" tooltip=\"Zooms further into the " + //$NON-NLS-1$
				"displayed content\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5." + //$NON-NLS-1$
						"toolbars.worldwind.view\""); //$NON-NLS-1$
				b.append(" icon=\"images/viewmag_in.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Zoom in\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("</actionSet>"); //$NON-NLS-1$
				m_actionSetDefinitions.put(actionSetID, b.toString());
			}

			actionSetID = "com.garnora.ec09.example5:com.garnora.ec09.legacy.TextView"; //$NON-NLS-1$
			if (removeActionSetsIDsPattern!=null && !(removeActionSetsIDsPattern.matcher(actionSetID).matches())) {
				m_filteredActionSets.put(actionSetID, actionSetID);
			}
			else {
				b.setLength(0);
				b.append("<actionSet id=\"" + actionSetID + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				b.append(" label=\"TextView actions\">"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.paste\""); //$NON-NLS-1$
				b.append(" label=\"Paste\""); //$NON-NLS-1$
				b.append(" menubarPath=\"edit/editStart\""); //$NON-NLS-1$
				b.append(" tooltip=\"Pastes text from the clipboard to the editor\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"textview.edit\""); //$NON-NLS-1$
				b.append(" icon=\"images/editpaste.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Paste\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.copy\""); //$NON-NLS-1$
				b.append(" label=\"Copy\""); //$NON-NLS-1$
				b.append(" menubarPath=\"edit/editStart\""); //$NON-NLS-1$
				b.append(" tooltip=\"Copies text from the editor to the clipboard\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"textview.edit\""); //$NON-NLS-1$
				b.append(" icon=\"images/editcopy.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Copy\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.cut\""); //$NON-NLS-1$
				b.append(" label=\"Cut\""); //$NON-NLS-1$
				b.append(" menubarPath=\"edit/editStart\""); //$NON-NLS-1$
				b.append(" tooltip=\"Cuts text from the editor and copies " + //$NON-NLS-1$
						"it to the clipboard\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"textview.edit\""); //$NON-NLS-1$
				b.append(" icon=\"images/cut.png\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Cut\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("<action id=\"com.garnora.ec09.example5.actions" + //$NON-NLS-1$
						"actions.select_all\""); //$NON-NLS-1$
				b.append(" label=\"Select all\""); //$NON-NLS-1$
				b.append(" menubarPath=\"edit/editStart\""); //$NON-NLS-1$
				b.append(" tooltip=\"Selects all text within the editor\""); //$NON-NLS-1$
				b.append(" toolbarPath=\"com.garnora.ec09.example5.toolbars." + //$NON-NLS-1$
						"textview.edit\""); //$NON-NLS-1$
				b.append(" class=\"com.garnora.ec09.example5.actions." + //$NON-NLS-1$
						"SwingActionDelegate:Select all\">"); //$NON-NLS-1$
				b.append("</action>"); //$NON-NLS-1$
				b.append("</actionSet>"); //$NON-NLS-1$
				m_actionSetDefinitions.put(actionSetID, b.toString());
			}
			
			// track added action sets
			IExtensionRegistry reg = Platform.getExtensionRegistry();
			// The tracker is registered at the end of the constructor, after every definition is
			// built. It listens only to the org.eclipse.ui.actionSets extension point.
			m_extensionTracker = new ExtensionTracker(reg);
			m_extensionTracker.registerHandler(m_extensionChanges,
					ExtensionTracker.createExtensionPointFilter(new IExtensionPoint[] {reg.getExtensionPoint("org.eclipse.ui.actionSets")})); //$NON-NLS-1$
		}

		/**
		 * Runs from the extension tracker's callback, so activation is posted to the SWT display
		 * thread. Only IDs still in m_trackedActionSets are activated, so a set deactivated before
		 * the registry reported it stays inactive, and a repeated report does nothing.
		 */
		final void actionSetRegistered(final String actionSetID) {
			Display.getDefault().asyncExec(
					new Runnable() {
						public void run() {
						if (m_trackedActionSets.remove(actionSetID)!=null) {
							// actionSet recently registered, so register this one
							DynamicActionSetManager.super.activate(new String[] {actionSetID});
						}
						}
					});
		}

		@Override
		public void activate(String[] actionSetIDs) {
			ArrayList<String> registeredSets = new ArrayList<String>();
			ArrayList<String> actionSetDefinitions = new ArrayList<String>();
			for (String id : actionSetIDs) {
				// The definition is removed on first use, so each generated XML contribution is
				// added to the registry at most once. A later activate of the same ID takes the
				// else branch and activates it directly, since it is then already registered.
				String actionSetDefinition = m_actionSetDefinitions.remove(id);
				if (actionSetDefinition!=null) {
					actionSetDefinitions.add(actionSetDefinition);
					// register tracking right here, because the actionSet has to be accepted soon
					m_trackedActionSets.put(id, id);
				}
				else {
					// IDs in m_filteredActionSets are dropped silently, so a filtered set is never
					// activated. IDs that have no definition and are not filtered are assumed to
					// be registered already and are activated right away.
					if (!m_filteredActionSets.containsKey(id))
						registeredSets.add(id);
				}
			}
			if (registeredSets.size()>0) {
				super.activate(registeredSets.toArray(new String[0]));
			}
			// All pending definitions from one call are wrapped in a single plugin/extension
			// document for the org.eclipse.ui.actionSets point. Two IDs give one extension holding
			// two actionSet elements.
			if (actionSetDefinitions.size()>0) {
				StringBuffer extension = new StringBuffer();
				extension.append("<plugin>"); //$NON-NLS-1$
				extension.append("<extension point=\"org.eclipse.ui.actionSets\">"); //$NON-NLS-1$
				for (String actionSetDefinition : actionSetDefinitions) {
					extension.append(actionSetDefinition);
				}
				extension.append("</extension>"); //$NON-NLS-1$
				extension.append("</plugin>"); //$NON-NLS-1$
				try {
					addExtension(extension.toString());
				} catch (UnsupportedEncodingException e) {
					// If the encoding fails, the contribution is lost, but the IDs stay in
					// m_trackedActionSets and their definitions are already removed, so those sets
					// will not be retried.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void deActivate(String[] actionSetIDs) {
			for (String id : actionSetIDs) {
				// Removing the tracking entry first means a registry report that arrives after
				// this call no longer activates the set.
				m_trackedActionSets.remove(id);
			}
			super.deActivate(actionSetIDs);
		}

		/**
		 * Adds the XML as a non-persistent contribution owned by this plugin's bundle. The cast to
		 * the internal ExtensionRegistry is needed to obtain the temporary user token that
		 * addContribution requires. The XML is encoded as UTF-8 bytes, so the stream matches that
		 * encoding.
		 */
		public static void addExtension(String xmlsrc) throws UnsupportedEncodingException {
			IExtensionRegistry reg = RegistryFactory.getRegistry();
			Object key = ((ExtensionRegistry) reg).getTemporaryUserToken();

			Bundle bundle = Activator.getDefault().getBundle();
			IContributor contributor = ContributorFactoryOSGi
					.createContributor(bundle);
			ByteArrayInputStream is = new ByteArrayInputStream(xmlsrc
					.getBytes("UTF-8")); //$NON-NLS-1$

			reg.addContribution(is, contributor, false, null, null, key);
		}
	}
	
	public SampleView() {
		super();

		// PBBroadcast is given the bean and a comma-separated list of three namespaces.
		new PBBroadcast(this, m_data,
				"http://www.ibm.com/xmlns/prod/datatype,"+ //$NON-NLS-1$
				"http://www.w3.org/2001/XMLSchema,"+ //$NON-NLS-1$
				"http://www.c2a-sample.example/ec09/c2a"); //$NON-NLS-1$
		
		// The view listens to its own bean. propertyChange handles the incoming viewData and
		// closeViews values.
		m_data.addPropertyChangeListener(this);
	}
	
	
	/**
	 * This method is called by RCP when a new view has to be created.
	 */
	public void createPartControl(final Composite parent) {
		// -----------------------------------------------------------------------
		// Register for the PropertyBroker
		// -----------------------------------------------------------------------
		registerData();

		// ---------------------------------------------------------------
		// Register with ApplicationTopolgy
		// ---------------------------------------------------------------
		TopologyHelper.initialize(Activator.getContext(), m_data, SWTHelper.getFullViewID(this));

		// ---------------------------------------------------------------
		// Locate page for this view to get some view-properties
		// ---------------------------------------------------------------
		Page currPage = TopologyHelper.findPage(Activator.getContext(), 
				m_data.getApplicationGUID(), "com.garnora.ec09.example5.SampleView"); //$NON-NLS-1$
		// The page can be missing. In that case the perspective on the bean stays unchanged.
		if (currPage!=null) {
			m_data.setPerspective(currPage.getPerspective());
		}
		
		// --------------------------------------------------------------
		// Get the names for this window
		// --------------------------------------------------------------
		setupNames();
		
		// --------------------------------------------------------------
		// Parse ActionSet removal pattern
		// --------------------------------------------------------------
		Pattern removeActionSetsIDsPattern = null;
		String removeActionSetsIDs = 
			m_data.getRemoveActionSets();
		// A null or empty property means no pattern is used. An invalid pattern is logged and also
		// treated as no pattern, so every action set is contributed.
		if (removeActionSetsIDs!=null && !("".equals(removeActionSetsIDs))) { //$NON-NLS-1$
			try {
				removeActionSetsIDsPattern =
					Pattern.compile(removeActionSetsIDs);
			}
			catch (PatternSyntaxException e) {
				System.err.println("SampleView: Invalid pattern for " + //$NON-NLS-1$
						"static property 'removeActionSets':" + //$NON-NLS-1$
						e.getLocalizedMessage());
				e.printStackTrace();
			}
		}

		// ---------------------------------------------------------------
		// Create ActionSet manager for the global action handling
		// ---------------------------------------------------------------
		m_actionSetManager = new DynamicActionSetManager(this, removeActionSetsIDsPattern);

		// start Albireo
		control = new SwingControl(parent, SWT.NONE) {
			protected JComponent createSwingComponent() {
				try {
					app = new AbstractLegacyApplication() {
						protected void installInitialTabs() {
						}

						protected void installMenuBar(Component window,
								Container contentPane) {
						}

						@Override
						protected void installContentPane(Component window,
								Container contentPane) {
							super.installContentPane(window, contentPane);
							// Only the JPanel returned by createWindow is supported. Any other
							// window type makes launch fail, and the catch below wraps that error
							// in a RuntimeException.
							if (window instanceof JPanel) {
								((JPanel) window).add(contentPane,
										BorderLayout.CENTER);
							} else {
								throw new RuntimeException(
										"Unknown type of application window"); //$NON-NLS-1$
							}
						}

						protected Component createWindow() {
							return new JPanel(new BorderLayout());
						}

						protected void show(Component window) {
						}

						protected void hide(Component window) {
						}

						@Override
						protected ActionManager createActionManager(Component window,
								Container contentPane) {
							return new ActionManager(null, null) {
								@Override
								public void registerAction(Action a,
										String setID, String menuName, String toolbarName) {
									// The exit action is never registered, so the embedded
									// application cannot end the process through it.
									if (EXIT_ACTION == a) {
										//we don't support the quit action
										return;
									}
									super.registerAction(a, setID, menuName, toolbarName);
								}
								
								@Override
								public void activate(final String... setIDs) {
									// The Swing-side state is updated right away. The SWT manager
									// is updated asynchronously on the display thread, so it may
									// briefly lag behind.
									super.activate(setIDs);
									Display.getDefault().asyncExec(
											new Runnable() {
												public void run() {
												// update the ActionSetManager instance
												m_actionSetManager.activate(toExternalIDs(setIDs));
												}
											});
								}

								@Override
								public void deActivate(final String... setIDs) {
									super.deActivate(setIDs);
									Display.getDefault().asyncExec(
											new Runnable() {
												public void run() {
												// update the ActionSetManager instance
												m_actionSetManager.deActivate(toExternalIDs(setIDs));
												}
											});
								}

								// Turns each Swing set ID into the form used by the action set
								// definitions by adding the plugin prefix. For example,
								// "com.garnora.ec09.legacy.TextView" becomes
								// "com.garnora.ec09.example5:com.garnora.ec09.legacy.TextView".
								private String[] toExternalIDs(String... ids) {
									ArrayList<String> externalIDs = new ArrayList<String>(ids.length);
									for (int i=0; i<ids.length; i++) {
										externalIDs.add("com.garnora.ec09.example5:" + ids[i]); //$NON-NLS-1$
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
				return (JComponent) (app != null ? app.getWindow()
						: null);
			}

			protected void afterComponentCreatedSWTThread() {
			}

			public Composite getLayoutAncestor() {
				return parent;
			}
		};
	}
	
	
	/**
	 * This method is called when the view is unregistered
	 */
	public void dispose() {
		// The action set manager is disposed first, which closes its extension tracker before the
		// part itself goes away.
		if (m_actionSetManager!=null)
			m_actionSetManager.dispose();
		
		super.dispose();

		if (app != null) {
			app.exit();
		}
		
		// The bean is set to null after the listener is removed, so getData returns null after
		// dispose.
		m_data.removePropertyChangeListener(this);
		m_data = null;
	}
	
	
	/**
	 * This method will set the focus to the Swing-control.
	 */
	public void setFocus() {
		if (control!=null) {
			if (!control.isDisposed())
				control.setFocus();
		}
	}
	
	
	/**
	 * Return an action registered withi Swing
	 * @param name name as specified when registering it
	 * @return action or null if not found
	 */
	public Action swing_findAction(String name) {
		if (app!=null) {
			ActionManager am = app.getActionManager();
			String[] activeSetIDs = am.getActiveSetIDs();
			// Only active sets are searched. The first action whose NAME matches is returned, so
			// if two active sets share a name, the result depends on the order of the set IDs.
			for (String setID : activeSetIDs) {
				Iterator<Action> actions = am.getActions(setID);
				if (actions!=null) {
					while (actions.hasNext()) {
						Action a = actions.next();
						if (name.equals(a.getValue(Action.NAME))) {
							return a;
						}
					}
				}
			}
			return null;
		}
		else
			return null;
	}
	
	
	/**
	 * This method will allow to call some Swing-actions from the
	 * SWT side by using the name as specified within the Swing-actions
	 * 
	 * @param name Swing action name
	 */
	public void runSwingAction(final String name) {
		if (app!=null) {
			// The lookup and the call both run on the Swing event thread. A disabled or unknown
			// action is silently ignored.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Action a = swing_findAction(name);
					if (a!=null && a.isEnabled()) {
						Object command = a.getValue(Action.ACTION_COMMAND_KEY);
						// The action command falls back to an empty string when the action defines
						// none. The event ID is always 0.
						a.actionPerformed(new ActionEvent(app.getWindow(),
								0, (command!=null) ? command.toString() : "")); //$NON-NLS-1$
					}
				}
			});
		}
	}
	

	/**
	 * This method will allow to call Swing actions from the
	 * SWT side
	 * 
	 * @param a Swing action
	 */
	public void runSwingAction(final Action a) {
		if (app!=null && a!=null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (a.isEnabled()) {
						Object command = a.getValue(Action.ACTION_COMMAND_KEY);
						a.actionPerformed(new ActionEvent(app.getWindow(),
								0, (command!=null) ? command.toString() : "")); //$NON-NLS-1$
					}
				}
			});
		}
	}


	/**
	 * This method handles all property changes that occur through the PropertyBroker.
	 * This view listens for changes of the properties 'viewData' and 'closeViews'.
	 * 
	 * If 'viewData' was set, an array of Strings will be parsed which specify the view id,
	 * the view type, the view name and the view data. These are passed to the Swing application.
	 * If 'closeViews' was set, the comma separated view ids get removed from the Swing application.
	 * Property changes will get handled with 'invokeLater' to have them executed in the Swing event
	 * queue.
	 * 
	 */
	public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        Object propertyValue = evt.getNewValue();
        System.err.println("SampleView: CA property change event: "+propertyName+"="+propertyValue); //$NON-NLS-1$
    	if (app!=null) {
			if ("viewData".equals(propertyName) && propertyValue!=null) { //$NON-NLS-1$
				// -----------------------------------------------------
				// Parse the argument for the viewData to be set.
				// -----------------------------------------------------
				final String[] parts = propertyValue.toString().split(";",4); //$NON-NLS-1$
				if (parts.length==4) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
						// app is checked again because the view may have been disposed before this
						// runnable runs.
						if (app!=null) {
							app.setView(parts[0], parts[1], parts[2], parts[3]);
						}
						}
					});
				}
				else {
					// -----------------------------------------------------
					// Not enough properties to create a view
					// -----------------------------------------------------
					System.err.println("SampleView: Unknown number of parameters for " +
							"property 'viewData'.\n"+ //$NON-NLS-1$
							"Its format has to be 'ViewID';'ViewType';'ViewName';'ViewData'"); //$NON-NLS-1$
				}
			}
			else if ("closeViews".equals(propertyName) && propertyValue!=null) { //$NON-NLS-1$
				// The limit of -1 keeps empty IDs, including a trailing one. For example, "x,,y,"
				// gives "x", "", "y" and "". Unknown or empty IDs are skipped because findView
				// returns null for them.
				final String[] viewIDs = propertyValue.toString().split(",",-1);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
					if (app!=null) {
						for (String id : viewIDs) {
							View v = app.findView(id);
							if (v!=null) {
								app.removeView(v);
							}
						}
					}
					}
				});
			}
    	}
	}


	/**
	 * This method returns the data-bean of this view-part
	 */
	public PCSBean getData() {
		return m_data;
	}
	
}
