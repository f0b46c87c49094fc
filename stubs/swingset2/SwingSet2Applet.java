/*
 * Stand-in for the SwingSet2 applet that example1 loads from its lib/SwingSet2.jar: Debian's
 * openjdk-17-demo ships the SwingSet2 demo as a panel in a frame of its own, but no applet.
 * This applet hands on to that demo. The build puts it into lib/SwingSet2.jar beside the demo.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class SwingSet2Applet extends JApplet {
	private static final long serialVersionUID = 3020935420316226553L;

	/**
	 * Takes the demo panel and its menu bar out of the frame the demo builds, into this applet.
	 * An applet has no Exit: the demo's, which ends the whole program, is left out.
	 */
	@Override
	public void init() {
		SwingSet2 swingSet = new SwingSet2(null);
		JFrame frame = swingSet.getFrame();
		frame.setVisible(false);
		JMenuBar menuBar = swingSet.getMenuBar();
		frame.setJMenuBar(null);
		if (menuBar != null) removeExit(menuBar);
		frame.getContentPane().remove(swingSet);
		getContentPane().setLayout(new BorderLayout());
		if (menuBar != null) getContentPane().add(menuBar, BorderLayout.NORTH);
		getContentPane().add(swingSet, BorderLayout.CENTER);
		frame.dispose();
	}

	/**
	 * Removes the menu item that runs the demo's ExitAction, and the separator this leaves at the
	 * end of its menu.
	 */
	private static void removeExit(JMenuBar menuBar) {
		for (int m = 0; m < menuBar.getMenuCount(); m++) {
			JMenu menu = menuBar.getMenu(m);
			for (Component item : menu.getMenuComponents()) {
				if (item instanceof JMenuItem && Arrays.stream(((JMenuItem) item).getActionListeners()).anyMatch(SwingSet2.ExitAction.class::isInstance)) {
					menu.remove(item);
					int last = menu.getMenuComponentCount() - 1;
					if (last >= 0 && menu.getMenuComponent(last) instanceof JSeparator) menu.remove(last);
				}
			}
		}
	}
}
