/*
 * Keeps workbench action sets shown only while one part is active. A part listener registered on
 * the part's page calls update when that part is activated, and hides every tracked set when it is
 * deactivated or closed. Subclasses supply the wanted IDs, and a map records which sets this
 * manager has shown. Call dispose to remove the listener.
 */
package com.garnora.ec09.example4;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public abstract class ActionSetManager {
	private IWorkbenchPart m_part;
	/**
	 * Used as a set, with key and value the same ID, holding the sets this manager has shown and
	 * not yet hidden.
	 */
	private HashMap<String,String> m_activeActionsSets = new HashMap<String, String>();
	private IPartListener m_partListener;
	
	public ActionSetManager(IWorkbenchPart part) {
		m_part = part;
		m_partListener = new IPartListener() {

			@Override
			public void partActivated(IWorkbenchPart part) {
				if (part==m_part) {
					update();
				}
			}

			@Override
			public void partBroughtToTop(IWorkbenchPart part) {
			}

			@Override
			public void partClosed(IWorkbenchPart part) {
				hideAllActionSets(part);
			}

			@Override
			public void partDeactivated(IWorkbenchPart part) {
				hideAllActionSets(part);
				
			}

			@Override
			public void partOpened(IWorkbenchPart part) {
			}
		};
		m_part.getSite().getPage().addPartListener(m_partListener);
	}
	
	/**
	 * The null checks make a second call do nothing.
	 */
	public void dispose() {
		if (m_partListener!=null && m_part!=null) {
			m_part.getSite().getPage().removePartListener(m_partListener);
			
			m_partListener = null;
			m_part = null;
		}
	}
	
	private void hideAllActionSets(IWorkbenchPart part) {
		if (part==m_part) {
			// The keys are copied to an array first because hideActionSets removes entries from
			// the map while looping.
			hideActionSets(m_activeActionsSets.keySet().toArray(new String[0]));
		}
	}
	
	protected void hideActionSets(String[] actionSetIDs) {
		IWorkbenchPage page = m_part.getSite().getPage();
		for (String id : actionSetIDs) {
			m_activeActionsSets.remove(id);
			page.hideActionSet(id);
		}
	}
	
	public void update() {
		// Diffs wanted against shown: with shown {a,b} and wanted {b,c}, a is hidden at once, c is
		// shown only if this part is active, and b is left alone.
		String[] newIDs = getActiveActionSetIDs();
		HashMap<String, String> newIDsMap = new HashMap<String, String>();
		
		HashMap<String, String> activeIDs = new HashMap<String, String>();
		for (String id : newIDs) {
			newIDsMap.put(id, id);
			if (!m_activeActionsSets.containsKey(id)) {
				//new id
				activeIDs.put(id, id);
			}
		}
		
		ArrayList<String> inactveIDs = new ArrayList<String>();
		for (String id : m_activeActionsSets.values()) {
			if (!newIDsMap.containsKey(id)) {
				//no longer active
				inactveIDs.add(id);
			}
		}
		
		IWorkbenchPage page = m_part.getSite().getPage();

		for (String id : inactveIDs) {
			m_activeActionsSets.remove(id);
			page.hideActionSet(id);
		}
		
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow==null)
			return;
		
		IWorkbenchPage activePage = activeWindow.getActivePage();
		
		if (activePage==null)
			return;
		
		//only show action sets while our part is the active one
		IWorkbenchPart activePart = activePage.getActivePart();
		if (activePart!=m_part)
			return;
		
		// New IDs are recorded only once shown, so while the part is inactive they stay unrecorded
		// and are tried again on the next update.
		for (String id : activeIDs.values()) {
			activePage.showActionSet(id);
			m_activeActionsSets.put(id, id);
		}
	}
	
	protected abstract String[] getActiveActionSetIDs();
}
