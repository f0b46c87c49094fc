/*
 * Checks the framework pieces that the legacy application builds on, each run on the Swing event
 * thread through onEdt. One test drives an ActionManager directly, with a menu bar and a plain
 * panel as the toolbar holder, and reads which menus and toolbars appear as sets are activated,
 * deactivated and replaced. Another test checks that ActionDelegates forward to a PictureView's
 * named actions and mirror their enabled state. Two more tests launch a bare MultiViewApplication,
 * record each activation change as "new<old" titles, and check the order of notifications and the
 * replace and append rules of setViewAt.
 */
package com.garnora.ec09.framework;

import static com.garnora.ec09.legacy.LegacyApplicationTest.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import com.garnora.ec09.framework.actions.ActionDelegate;
import com.garnora.ec09.framework.actions.ActionManager;
import com.garnora.ec09.framework.application.MultiViewApplication;
import com.garnora.ec09.framework.views.View;
import com.garnora.ec09.legacy.PictureView;
import com.garnora.ec09.legacy.ScaledComponent;
import com.garnora.ec09.legacy.StringViewData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

/**
 * The rules the legacy application's jobs rest on: action sets, delegates and view bookkeeping.
 */
public class FrameworkTest {

	/**
	 * Builds an action that does nothing, so only its name and set membership matter to the
	 * assertions.
	 */
	private static Action action(String name) {
		return new AbstractAction(name) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt) {
			}
		};
	}

	/**
	 * Reads the menu titles in bar order, so a test can compare the visible menus with a plain
	 * list.
	 */
	private static List<String> menus(JMenuBar mb) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < mb.getMenuCount(); i++) names.add(mb.getMenu(i).getText());
		return names;
	}

	@Test
	void actionManagerShowsOnlyActiveSets() throws Exception {
		onEdt(() -> {
			JMenuBar mb = new JMenuBar();
			JPanel toolbars = new JPanel();
			ActionManager am = new ActionManager(mb, toolbars);
			Action open = action("Open");
			am.registerAction(open, "one", "File", "General");
			am.registerAction(action("Copy"), "two", "Edit", "Edit");
			// This action has a null set ID, and the assertions below expect its Lost menu never
			// to appear, whichever sets are activated.
			am.registerAction(action("Lost"), null, "Lost", "Lost");

			// A known and an unknown ID are activated together; only set one is expected to show,
			// giving one menu and one toolbar, and the unknown ID is not reported as active.
			am.activate("one", "unknown");
			assertEquals(List.of("File"), menus(mb));
			assertEquals(1, toolbars.getComponentCount());
			assertArrayEquals(new String[] { "one" }, am.getActiveSetIDs());

			// Activation adds to the shown sets rather than replacing them, so File stays, Edit
			// follows it, and a second toolbar appears.
			am.activate("two");
			assertEquals(List.of("File", "Edit"), menus(mb));
			assertEquals(2, toolbars.getComponentCount());

			// Deactivation removes only set one's menu and toolbar; the unknown ID is again
			// expected to be ignored.
			am.deActivate("one", "unknown");
			assertEquals(List.of("Edit"), menus(mb));
			assertEquals(1, toolbars.getComponentCount());

			// Unlike activate, setActive is expected to leave exactly the named set active, which
			// drops set two.
			am.setActive("one");
			assertEquals(List.of("File"), menus(mb));
			assertArrayEquals(new String[] { "one" }, am.getActiveSetIDs());
			// getActions is expected to hand back the registered action object itself, and an
			// unknown set to yield an empty iterator.
			assertSame(open, am.getActions("one").next());
			assertFalse(am.getActions("unknown").hasNext());

			// Swapping the menu bar should move the active set's menus onto the new bar and leave
			// the old bar empty.
			JMenuBar other = new JMenuBar();
			am.setMenuBar(other);
			assertEquals(List.of("File"), menus(other));
			assertEquals(List.of(), menus(mb));
			return null;
		});
	}

	@Test
	void actionDelegateFollowsTheViewsAction() throws Exception {
		onEdt(() -> {
			PictureView view = new PictureView("p", new StringViewData("p", "no image"));
			// The view's component is expected to be a scroll pane whose viewport holds the
			// ScaledComponent that the zoom actions scale.
			ScaledComponent image = (ScaledComponent) ((JScrollPane) view.createComponent()).getViewport().getView();
			ActionDelegate zoomIn = new ActionDelegate("Zoom in");
			// This delegate is built from two names; performing it below undoes zoom in, so it
			// reaches the view's zoom out action.
			ActionDelegate zoomOut = new ActionDelegate("Smaller", "Zoom out");
			ActionDelegate unknown = new ActionDelegate("Rotate");

			// With no view set, the delegate is disabled and performing it leaves the scale at
			// 1.0.
			zoomIn.setView(null);
			assertFalse(zoomIn.isEnabled());
			zoomIn.actionPerformed(new ActionEvent(this, 0, ""));
			assertEquals(1.0, image.getScale(), 1e-9);

			zoomIn.setView(view);
			zoomOut.setView(view);
			// A delegate whose name the view does not offer stays disabled even after a view is
			// set.
			unknown.setView(view);
			assertTrue(zoomIn.isEnabled());
			assertFalse(unknown.isEnabled());
			// Each step changes the scale by 0.2: zoom in takes it from 1.0 to 1.2, and zoom out
			// brings it back to 1.0.
			zoomIn.actionPerformed(new ActionEvent(this, 0, ""));
			assertEquals(1.2, image.getScale(), 1e-9);
			zoomOut.actionPerformed(new ActionEvent(this, 0, ""));
			assertEquals(1.0, image.getScale(), 1e-9);

			// Disabling the view's own action stops the delegate from performing it, and the
			// delegate takes over the disabled state once its view is set again.
			view.getAction("Zoom in").setEnabled(false);
			zoomIn.actionPerformed(new ActionEvent(this, 0, ""));
			assertEquals(1.0, image.getScale(), 1e-9);
			zoomIn.setView(view);
			assertFalse(zoomIn.isEnabled());
			return null;
		});
	}

	/**
	 * The window is a plain JPanel, and the listener records each change as "newTitle<oldTitle",
	 * with null standing for a missing view.
	 */
	private static MultiViewApplication launchApp(List<String> events) throws Exception {
		return onEdt(() -> {
			MultiViewApplication app = new MultiViewApplication() {
				protected Component createWindow() {
					return new JPanel();
				}
			};
			app.launch();
			app.addViewActivationListener((newView, oldView) ->
					events.add((newView != null ? newView.getTitle() : null) + "<" + (oldView != null ? oldView.getTitle() : null)));
			return app;
		});
	}

	/**
	 * The same string is passed as title and as data ID, so the recorded events show the ID.
	 */
	private static View view(String id) {
		return new PictureView(id, new StringViewData(id, ""));
	}

	@Test
	void multiViewApplicationNotifiesActivation() throws Exception {
		List<String> events = new ArrayList<String>();
		MultiViewApplication app = launchApp(events);
		onEdt(() -> {
			View a = view("a");
			View b = view("b");
			app.addView(a);
			app.addView(b);
			app.setActiveView(a);
			assertSame(b, app.findView("b"));
			app.removeView(a);
			app.removeView(b);
			assertNull(app.findView("b"));
			assertFalse(app.getViews().hasNext());
			return null;
		});
		// Adding a makes it active (a<null), and adding b activates b (b<a). setActiveView(a)
		// gives a<b, removing the active a falls back to b (b<a), and removing the last view
		// reports null<b.
		assertEquals(List.of("a<null", "b<a", "a<b", "b<a", "null<b"), events);
	}

	@Test
	void setViewAtReplacesRetitlesOrAppends() throws Exception {
		List<String> events = new ArrayList<String>();
		MultiViewApplication app = launchApp(events);
		onEdt(() -> {
			View a = view("a");
			View b = view("b");
			View c = view("c");
			app.addView(a);
			app.addView(b);
			// Replacing index 0 drops a, keeps two tabs and makes c the active view.
			app.setViewAt(0, c);
			assertEquals(2, app.getTabCount());
			assertSame(c, app.getViewAt(0));
			assertSame(c, app.getActiveView());
			assertEquals(-1, app.indexOfView(a));

			// Setting a view at the index where it already stands keeps the tab count at two.
			app.setViewAt(0, c);
			assertEquals(2, app.getTabCount());
			// An index past the end appends, so a lands at index 2 rather than 7; a negative index
			// is expected to throw IllegalArgumentException.
			app.setViewAt(7, a);
			assertSame(a, app.getViewAt(2));
			assertThrows(IllegalArgumentException.class, () -> app.setViewAt(-1, a));
			return null;
		});
	}
}
