/*
 * Keeps the workbench action sets shown for one part in step with the IDs a subclass reports
 * through getActiveActionSetIDs(). update() compares that report with m_activeActionsSets. It
 * hides dropped sets at once, but shows new ones only when the part is the active part of the
 * active window. A page part listener hides every tracked set when the part is deactivated or
 * closed, and calls update() again on activation. update() and hideActionSets() need m_part, so
 * they are for use only before dispose(), which removes the listener.
 */
package com.garnora.ec09.example3;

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
	 * IDs this manager has shown, stored as both key and value so the map serves as a set.
	 */
	private HashMap<String,String> m_activeActionsSets = new HashMap<String, String>();
	private IPartListener m_partListener;

	public ActionSetManager(IWorkbenchPart part) {
		m_part = part;

		// Hides this part's sets when it is deactivated or closed, and reshows them through
		// update() when it is activated again. Kept in m_partListener, so that dispose() removes it.
		m_part.getSite().getPage().addPartListener(m_partListener = new IPartListener() {
			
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
			public void partActivated(IWorkbenchPart part) {
				if (part==m_part)
					update();
			}

			@Override
			public void partBroughtToTop(IWorkbenchPart part) {
			}
		});
	}

	public void dispose() {
		// A second call does nothing, because clearing both fields marks the manager as disposed.
		if (m_partListener!=null && m_part!=null) {
			m_part.getSite().getPage().removePartListener(m_partListener);
			m_partListener = null;
			m_part = null;
		}
	}

	private void hideAllActionSets(IWorkbenchPart part) {
		if (part==m_part) {
			// The keys are copied to an array first, because hideActionSets removes entries from
			// this same map while it loops.
			hideActionSets(m_activeActionsSets.keySet().toArray(new String[0]));
		}
	}

	/**
	 * IDs that are not tracked are still hidden on the page, which lets a caller hide sets up
	 * front before any were shown.
	 */
	protected void hideActionSets(String actionSetIDs[]) {
		IWorkbenchPage page = m_part.getSite().getPage();

		for (String id : actionSetIDs) {
			m_activeActionsSets.remove(id);
			page.hideActionSet(id);
		}
	}

	public void update() {
		String[] newIDs = getActiveActionSetIDs();

		//ensure we have unique action sets
		HashMap<String, String> newIDsMap = new HashMap<String, String>();
		// Holds only IDs that are requested but not yet shown; duplicates in newIDs collapse into
		// one entry.
		HashMap<String, String> activeIDs = new HashMap<String, String>();
		for (String id : newIDs) {
			newIDsMap.put(id, id);

			if (!m_activeActionsSets.containsKey(id)) {
				activeIDs.put(id,id);
			}
		}

		// Tracked IDs missing from the new request are gathered in a separate list, so
		// m_activeActionsSets is not changed while its values are iterated.
		ArrayList<String> inactveIDs = new ArrayList<String>();
		for (String id : m_activeActionsSets.values()) {
			if (!newIDsMap.containsKey(id))
				inactveIDs.add(id);
		}

		// Hiding runs even when this part is not active. For example, with {a,b} shown and {b,c}
		// requested, a is hidden here, b is untouched, and c waits for the check below.
		IWorkbenchPage page = m_part.getSite().getPage();
		//update active action sets
		for (String id : inactveIDs) {
			m_activeActionsSets.remove(id);
			page.hideActionSet(id);
		}

		// If this part is not active, the new IDs stay untracked, so the update() from
		// partActivated sees them as new again and shows them then.
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null)
			return;

		IWorkbenchPage activePage = activeWindow.getActivePage();
		if (activePage == null)
			return;
		
		IWorkbenchPart activePart = activePage.getActivePart();
		if (activePart != m_part)
			return;

		//activate the action sets which are rendered now
		for (String id : activeIDs.values()) {
			activePage.showActionSet(id);
			m_activeActionsSets.put(id, id);
		}
	}

	/**
	 * Gives the IDs that should be shown now; update() calls it each time it runs.
	 */
	protected abstract String[] getActiveActionSetIDs();
}
