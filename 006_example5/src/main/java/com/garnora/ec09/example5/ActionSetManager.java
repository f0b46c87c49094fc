/*
 * Keeps the workbench action sets shown for one part in step with the IDs a subclass reports. The
 * constructor registers a page part listener: it calls update when this part is activated, and it
 * hides every set it has shown when the part is deactivated or closed. update compares the
 * reported IDs with the sets it has shown. It hides those no longer reported and shows new ones
 * only while the part is the active part of the active page. dispose removes the listener.
 */
package com.garnora.ec09.example5;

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
	 * IDs of the sets this manager has shown, each mapped to itself and used as a set.
	 */
	private HashMap<String, String> m_activeActionsSets = new HashMap<String, String>();
	private IPartListener m_partListener;
	
	public ActionSetManager(IWorkbenchPart part) {
		m_part = part;
		m_partListener = new IPartListener() {
			
			@Override
			public void partOpened(IWorkbenchPart part) {
			}
			
			@Override
			public void partDeactivated(IWorkbenchPart part) {
				hideAllActionSets(part);
			}
			
			@Override
			public void partClosed(IWorkbenchPart part) {
				hideAllActionSets(part);
			}
			
			@Override
			public void partBroughtToTop(IWorkbenchPart part) {
			}
			
			@Override
			public void partActivated(IWorkbenchPart part) {
				// The listener hears about every part on the page, so other parts are ignored.
				if (part==m_part) {
					update();
				}
			}
		};
		part.getSite().getPage().addPartListener(m_partListener);
	}
	
	public void dispose() {
		if (m_partListener!=null && m_part!=null) {
			m_part.getSite().getPage().removePartListener(m_partListener);
			m_partListener=null;
			m_part=null;
		}
	}
	
	protected abstract String[] getActiveActionSetIDs();
	
	private void hideAllActionSets(IWorkbenchPart part) {
		if (part==m_part) {
			// The keys are copied to an array first because hideActionSets removes entries from
			// this map while it iterates.
			hideActionSets(m_activeActionsSets.keySet().toArray(new String[0]));
		}
	}

	/**
	 * Reads the page through m_part, so it must not run after dispose has cleared it.
	 */
	protected void hideActionSets(String[] actionSetIDs) {
		IWorkbenchPage page = m_part.getSite().getPage();
		for (String id : actionSetIDs) {
			m_activeActionsSets.remove(id);
			page.hideActionSet(id);
		}
	}

	public void update() {
		//find new ids to activate
		String[] newIDs = getActiveActionSetIDs();
		HashMap<String, String> newIDsMap = new HashMap<String, String>();
		HashMap<String, String> activeIDs = new HashMap<String, String>();
		for (String id : newIDs) {
			newIDsMap.put(id, id);
			// For example, reported {a,b} with {b,c} shown: a is queued to show, c is hidden
			// below, and b is left alone.
			if (!m_activeActionsSets.containsKey(id)) {
				activeIDs.put(id, id);
			}
		}
		//find old ids to deactivate
		ArrayList<String> inactveIDs = new ArrayList<String>();
		for (String id : m_activeActionsSets.values()) {
			if (!newIDsMap.containsKey(id)) {
				inactveIDs.add(id);
			}
		}
		IWorkbenchPage page = m_part.getSite().getPage();
		//deactivate old ids
		for (String id : inactveIDs) {
			m_activeActionsSets.remove(id);
			page.hideActionSet(id);
		}

		//action set manager can only be used within the context
		//of an active editor/view
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow==null) {
			return;
		}
		IWorkbenchPage activePage = activeWindow.getActivePage();
		if (activePage==null) {
			return;
		}
		
		IWorkbenchPart activePart = activePage.getActivePart();
		// Stale sets are already hidden by this point even when the part is not active; new ones
		// are only shown when it is.
		if (activePart!=m_part) {
			//activePart == null or wrong part
			return;
		}
		//activate only new ids
		for (String id : activeIDs.values()) {
			activePage.showActionSet(id);
			m_activeActionsSets.put(id, id);
		}
	}
}
