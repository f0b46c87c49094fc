/*
 * Stand-in for the SwingSet2 applet that example1 loads from its lib/SwingSet2.jar: Debian's
 * openjdk-17-demo ships the SwingSet2 demo as a panel in a frame of its own, but no applet.
 * This applet hands on to that demo. The build puts it into lib/SwingSet2.jar beside the demo.
 */
import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class SwingSet2Applet extends JApplet {
	private static final long serialVersionUID = 3020935420316226553L;

	/**
	 * Takes the demo panel and its menu bar out of the frame the demo builds, into this applet.
	 */
	@Override
	public void init() {
		SwingSet2 swingSet = new SwingSet2(null);
		JFrame frame = swingSet.getFrame();
		frame.setVisible(false);
		JMenuBar menuBar = swingSet.getMenuBar();
		frame.setJMenuBar(null);
		frame.getContentPane().remove(swingSet);
		getContentPane().setLayout(new BorderLayout());
		if (menuBar != null) getContentPane().add(menuBar, BorderLayout.NORTH);
		getContentPane().add(swingSet, BorderLayout.CENTER);
		frame.dispose();
	}
}
