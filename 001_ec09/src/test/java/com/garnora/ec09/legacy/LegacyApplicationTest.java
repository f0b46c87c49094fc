/*
 * Runs the legacy application's jobs end to end in a real frame: the tests click menu items, fill
 * in the file chooser and input dialogs, and then read menus, toolbars and views. Every Swing
 * access goes through onEdt, which runs a callable on the event thread and rethrows its exception
 * in the test thread. waitFor polls such a callable until it returns non-null, since dialogs,
 * loading and layout finish later. Menu clicks that open modal dialogs are queued with
 * clickMenuLater, so the test thread stays free to find and answer the dialog. Exit is tested in
 * separate JVMs through ExitMain, because exiting ends the process.
 */
package com.garnora.ec09.legacy;

import static org.junit.jupiter.api.Assertions.*;

import com.garnora.ec09.framework.actions.PopupAction;
import com.garnora.ec09.framework.views.View;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the legacy application, run through its menus as a user runs them.
 */
public class LegacyApplicationTest {
	/**
	 * JUnit creates this directory for each test; the pictures, charts and documents are written
	 * here before they are opened.
	 */
	@TempDir
	File m_dir;
	private LegacyApplication m_app;

	@BeforeEach
	void start() throws Exception {
		// Each test launches a fresh application on the event thread, and stop disposes its frame
		// afterwards.
		m_app = onEdt(() -> {
			LegacyApplication app = new LegacyApplication();
			app.launch();
			return app;
		});
	}

	@AfterEach
	void stop() throws Exception {
		onEdt(() -> {
			((JFrame) m_app.getWindow()).dispose();
			return null;
		});
	}

	@Test
	void startShowsMenusAndToolbar() throws Exception {
		// At start only the global set is active, so there are two menus, with the File items in
		// registration order and Exit last.
		assertEquals(List.of("File", "Window"), menuNames());
		assertEquals(List.of("Load URL", "Open chart", "Open picture", "Open document", "Exit"), itemNames("File"));
		assertEquals(List.of("Windows"), itemNames("Window"));
		JToolBar toolbar = onEdt(() -> findAll(((JFrame) m_app.getWindow()).getContentPane(), JToolBar.class).get(0));
		// The global toolbar has five entries: the four General actions of File plus Windows. Exit
		// was registered with a null toolbar name.
		assertEquals(5, toolbar.getComponentCount());
	}

	@Test
	void openPictureFitsAndZooms() throws Exception {
		File png = new File(m_dir, "big.png");
		// The image is 2000 by 1000, large enough that the test can wait for a fitted scale below
		// 1.
		ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", png);
		chooseFile("Open picture", png);
		PictureView view = (PictureView) waitForActiveView();
		assertEquals("big.png", view.getTitle());
		// A file opened through the chooser is identified by its file URL, which is also the
		// view's ID.
		assertEquals(png.toURI().toURL().toExternalForm(), view.getID());
		// The picture view's set is now active as well, adding its View menu with the two action
		// names the view offers.
		assertEquals(List.of("File", "Window", "View"), menuNames());
		assertEquals(List.of("Zoom in", "Zoom out"), itemNames("View"));
		// the view's toolbar shows beside the global one
		waitFor(() -> {
			List<JToolBar> bars = findAll(((JFrame) m_app.getWindow()).getContentPane(), JToolBar.class);
			// Passes once a second toolbar has been laid out with a width and does not overlap the
			// first; returning null keeps waitFor polling.
			return bars.size() == 2 && bars.get(1).getWidth() > 0 && !bars.get(0).getBounds().intersects(bars.get(1).getBounds()) ? true : null;
		});
		// the image is scaled down to fit once it is laid out
		double fitted = waitFor(() -> view.m_imageComponent.getScale() < 1 ? view.m_imageComponent.getScale() : null);
		// Zoom steps add 0.2 to whatever scale fitting produced, so zooming out returns exactly to
		// the fitted value.
		clickMenu("View", "Zoom in");
		assertEquals(fitted + 0.2, onEdt(() -> view.m_imageComponent.getScale()), 1e-9);
		clickMenu("View", "Zoom out");
		assertEquals(fitted, onEdt(() -> view.m_imageComponent.getScale()), 1e-9);

		// new data of another size, zoomed in: the image takes its new size in the scroll pane
		File other = new File(m_dir, "other.png");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", other);
		onEdt(() -> {
			// The view zooms to 2 first, so the old image's large size is in place when the new
			// data arrives.
			view.m_imageComponent.setScale(2);
			return null;
		});
		// the scroll pane's own layout after the zoom runs before the data changes
		onEdt(() -> null);
		onEdt(() -> {
			// The same view object gets a new title and data, so dataChanged must load the smaller
			// 300 by 200 image.
			view.initialize("other.png", new URLViewData(other.toURI().toURL()));
			return null;
		});
		// Passes once the image component's real size equals its new preferred size, meaning it
		// has been laid out again.
		waitFor(() -> view.m_imageComponent.getSize().equals(view.m_imageComponent.getPreferredSize()) ? true : null);
	}

	@Test
	void openChartShowsChartAndZooms() throws Exception {
		File xml = new File(m_dir, "sales.xml");
		// A PieDataset with one item, which the chart view is expected to draw with a nonzero
		// width.
		Files.writeString(xml.toPath(), "<?xml version=\"1.0\"?>\n<PieDataset><Item><Key>A</Key><Value>3</Value></Item></PieDataset>\n");
		chooseFile("Open chart", xml);
		ChartView view = (ChartView) waitForActiveView();
		assertEquals("sales.xml", view.getTitle());
		// getFocusComponent is reachable here because the test shares the views' package.
		ChartView.ChartComponent chart = (ChartView.ChartComponent) view.getFocusComponent();
		assertTrue(onEdt(() -> chart.getContentSize().width) > 0, "a chart is shown");
		clickMenu("View", "Zoom in");
		// The chart's zoom starts at 1.0, and one step gives 1.2.
		assertEquals(1.2, onEdt(() -> chart.getScale()), 1e-9);
	}

	@Test
	void openDocumentEditsText() throws Exception {
		File html = new File(m_dir, "doc.html");
		Files.writeString(html.toPath(), "<html><body>Hello world</body></html>");
		chooseFile("Open document", html);
		TextView view = (TextView) waitForActiveView();
		// A TextView activates its Edit set in place of the View set.
		assertEquals(List.of("File", "Window", "Edit"), menuNames());
		assertEquals(List.of("Select all", "Cut", "Copy", "Paste"), itemNames("Edit"));
		JEditorPane pane = (JEditorPane) view.getFocusComponent();
		// The document loads later, so the test polls its text instead of reading it once.
		waitFor(() -> pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Hello world") ? true : null);
		// text actions act on the focused text component, as after the user's click into it
		onEdt(() -> {
			pane.dispatchEvent(new FocusEvent(pane, FocusEvent.FOCUS_GAINED));
			return null;
		});
		clickMenu("Edit", "Select all");
		// The text is compared trimmed, so whitespace around Hello world in the HTML document does
		// not matter.
		assertEquals("Hello world", onEdt(() -> pane.getSelectedText().trim()));
		clickMenu("Edit", "Cut");
		// After Cut only whitespace remains, and Paste puts the cut text back from the clipboard.
		assertEquals("", onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()).trim()));
		clickMenu("Edit", "Paste");
		assertTrue(onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength())).contains("Hello world"));
	}

	@Test
	void loadURLOpensTextAndReportsMalformedURL() throws Exception {
		File txt = new File(m_dir, "notes.txt");
		Files.writeString(txt.toPath(), "plain notes");
		String url = txt.toURI().toURL().toExternalForm();
		// The entered text is the file URL, and LoadURLAction titles the view with
		// url.toExternalForm(), so the two match.
		answerInput(url);
		TextView view = (TextView) waitForActiveView();
		assertEquals(url, view.getTitle());

		answerInput("no url at all");
		// The error dialog is a message pane, so it is found with wantsInput false; it must be
		// closed before the next input dialog opens.
		JOptionPane message = waitFor(() -> findOptionPane(false));
		assertTrue(message.getMessage().toString().contains("no url at all"));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(message).dispose();
			return null;
		});
		// The malformed input opened no view, so one tab remains.
		assertEquals(1, onEdt(() -> m_app.getTabCount()));

		// Empty input returns without a dialog or a view; with nothing to wait for, the test
		// sleeps 300 ms and then checks the tab count.
		answerInput("");
		Thread.sleep(300);
		assertEquals(1, onEdt(() -> m_app.getTabCount()));
	}

	@Test
	void windowsListsViewsAndSwitchesActions() throws Exception {
		File png = new File(m_dir, "p.png");
		ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		File txt = new File(m_dir, "t.txt");
		Files.writeString(txt.toPath(), "text");
		chooseFile("Open picture", png);
		waitForActiveView();
		chooseFile("Open document", txt);
		// waitForActiveView would return the picture view at once, so this waits specifically for
		// the text view to become active.
		waitFor(() -> m_app.getActiveView() instanceof TextView ? true : null);

		// Windows lives in the global set, and its child actions are built fresh from getViews
		// each time, here in opening order.
		Action windows = onEdt(() -> find(m_app.getActionManager().getActions(AbstractLegacyApplication.GLOBAL_SET_ID), "Windows"));
		Action[] children = onEdt(() -> ((PopupAction) windows).getChildActions());
		assertEquals(List.of("p.png", "t.txt"), names(children));
		onEdt(() -> {
			// Performing the first child activates the picture view, which swaps the Edit menu
			// back to View.
			children[0].actionPerformed(new ActionEvent(m_app.getWindow(), 0, ""));
			return null;
		});
		assertTrue(onEdt(() -> m_app.getActiveView()) instanceof PictureView);
		assertEquals(List.of("File", "Window", "View"), menuNames());

		// from the toolbar button, the views pop up as a menu at the button
		JButton button = onEdt(() -> findAll(m_app.getWindow(), JButton.class).stream()
				.filter(b -> "Windows".equals(b.getText())).findFirst().get());
		// A toolbar button is an AbstractButton but not a JMenuItem, so WindowsAction shows its
		// popup below the button.
		onEdt(() -> {
			button.doClick();
			return null;
		});
		JPopupMenu popup = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				for (JPopupMenu m : findAll(w, JPopupMenu.class)) if (m.isShowing()) return m;
			}
			return null;
		});
		// The popup is anchored at the button and holds one item for each of the two open views.
		assertSame(button, onEdt(() -> popup.getInvoker()));
		assertEquals(2, onEdt(() -> popup.getComponentCount()));
	}

	@Test
	void exitEndsWithSuccess() throws Exception {
		for (String how : new String[] { "menu", "close" }) {
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), ExitMain.class.getName(), how).inheritIO().start();
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), how);
			assertEquals(0, p.exitValue(), how);
		}
	}

	// --------------------------------------------------------------------------------

	public static <T> T onEdt(Callable<T> c) throws Exception {
		// invokeAndWait blocks until the callable has run on the event thread; its result or
		// exception comes back through these references.
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			}
			catch (Exception e) {
				error.set(e);
			}
		});
		// A checked or runtime exception from the callable is rethrown unwrapped; an Error such as
		// a failed assertion surfaces from invokeAndWait as an InvocationTargetException.
		if (error.get() != null) throw error.get();
		return result.get();
	}

	public static <T> T waitFor(Callable<T> c) throws Exception {
		// Makes up to 100 tries 100 ms apart, about ten seconds, before failing with timed out; a
		// null result means not yet.
		for (int i = 0; i < 100; i++) {
			T t = onEdt(c);
			if (t != null) return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Searches the component tree depth first, root before children, so results follow containment
	 * order.
	 */
	static <T extends Component> List<T> findAll(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) found.addAll(findAll(c, type));
		}
		return found;
	}

	/**
	 * Returns the first action whose NAME matches, or null, and uses up the iterator as far as it
	 * reads.
	 */
	static Action find(Iterator<Action> actions, String name) {
		while (actions.hasNext()) {
			Action a = actions.next();
			if (name.equals(a.getValue(Action.NAME))) return a;
		}
		return null;
	}

	static List<String> names(Action[] actions) {
		List<String> names = new ArrayList<String>();
		for (Action a : actions) names.add((String) a.getValue(Action.NAME));
		return names;
	}

	private List<String> menuNames() throws Exception {
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			JMenuBar mb = ((JFrame) m_app.getWindow()).getJMenuBar();
			for (int i = 0; i < mb.getMenuCount(); i++) names.add(mb.getMenu(i).getText());
			return names;
		});
	}

	/**
	 * Must run on the event thread; callers wrap it in onEdt or invokeLater.
	 */
	private JMenu menu(String name) {
		JMenuBar mb = ((JFrame) m_app.getWindow()).getJMenuBar();
		for (int i = 0; i < mb.getMenuCount(); i++) {
			if (name.equals(mb.getMenu(i).getText())) return mb.getMenu(i);
		}
		throw new AssertionError("no menu " + name);
	}

	private List<String> itemNames(String menuName) throws Exception {
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			JMenu menu = menu(menuName);
			for (int i = 0; i < menu.getItemCount(); i++) names.add(menu.getItem(i).getText());
			return names;
		});
	}

	/** clicks a menu item; dialogs it opens are answered by the caller */
	private void clickMenuLater(String menuName, String item) {
		// With invokeAndWait, the test thread would wait until the modal dialog closed, yet only
		// the test thread answers it.
		SwingUtilities.invokeLater(() -> {
			JMenu menu = menu(menuName);
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem mi = menu.getItem(i);
				// doClick(0) fires the item without a press delay, and every item with that text
				// is clicked.
				if (item.equals(mi.getText())) mi.doClick(0);
			}
		});
	}

	private void clickMenu(String menuName, String item) throws Exception {
		clickMenuLater(menuName, item);
		// Returns once the queued click has run, along with any events it posted earlier than this
		// call.
		onEdt(() -> null);
	}

	private void chooseFile(String item, File file) throws Exception {
		clickMenuLater("File", item);
		// The file chooser is found by searching the showing dialogs, because showOpenDialog does
		// not return until the dialog closes.
		JFileChooser chooser = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !findAll(w, JFileChooser.class).isEmpty()) return findAll(w, JFileChooser.class).get(0);
			}
			return null;
		});
		onEdt(() -> {
			chooser.setSelectedFile(file);
			// approveSelection closes the dialog with APPROVE_OPTION, so OpenFileAction goes on to
			// open the file.
			chooser.approveSelection();
			return null;
		});
	}

	private void answerInput(String text) throws Exception {
		clickMenuLater("File", "Load URL");
		JOptionPane pane = waitFor(() -> findOptionPane(true));
		onEdt(() -> {
			// The input pane's only text field takes the answer, and the OK button confirms it, as
			// a user would.
			findAll(pane, JTextField.class).get(0).setText(text);
			findAll(pane, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick(0);
			return null;
		});
	}

	private static JOptionPane findOptionPane(boolean wantsInput) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				for (JOptionPane p : findAll(w, JOptionPane.class)) {
					// wantsInput tells the URL input dialog (true) apart from the error message
					// dialog (false).
					if (p.getWantsInput() == wantsInput) return p;
				}
			}
		}
		return null;
	}

	private View waitForActiveView() throws Exception {
		// Returns the first non-null active view, so while an earlier view is still active it
		// returns that view.
		return waitFor(() -> m_app.getActiveView());
	}

	/**
	 * Started in its own JVM: exits the legacy application by its menu or by closing its window.
	 */
	public static class ExitMain {
		/**
		 * Launches the application, then exits either through the last File item or through a
		 * WINDOW_CLOSING event. If the process is still alive after 20 seconds, it exits with 3,
		 * which the test reads as a failure against the expected 0.
		 */
		public static void main(String[] args) throws Exception {
			LegacyApplication app = onEdt(() -> {
				LegacyApplication a = new LegacyApplication();
				a.launch();
				return a;
			});
			// Half a second for the frame to come up before the exit is triggered.
			Thread.sleep(500);
			SwingUtilities.invokeLater(() -> {
				JFrame frame = (JFrame) app.getWindow();
				if ("menu".equals(args[0])) {
					JMenu file = frame.getJMenuBar().getMenu(0);
					// Exit was registered last in the global set, so it is the last item of the
					// first menu, File.
					file.getItem(file.getItemCount() - 1).doClick(0);
				}
				else {
					frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
				}
			});
			Thread.sleep(20000);
			System.exit(3);
		}
	}
}
