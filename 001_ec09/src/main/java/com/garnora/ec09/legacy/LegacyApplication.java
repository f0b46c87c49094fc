package com.garnora.ec09.legacy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * This implementation represents an application that has a main window. The installMenubar() method
 * has been overwritten for this purpose.
 *
 */
public class LegacyApplication extends AbstractLegacyApplication
{
	/**
	 * Installs the menu bar created for the content pane into the application frame.
	 */
	@Override
	protected void installMenuBar(Component window, Container contentPane)
	{
	    // Only JFrame windows are supported; any other window type throws.
	    JMenuBar mb = createMenuBar(contentPane);

	    if (window instanceof JFrame)
	    {
	    	((JFrame)window).setJMenuBar(mb);
	    }
	    else
	    {
	    	// Only JFrame windows are supported
	    	throw new RuntimeException("Unknown type of application window");
	    }
	}

	/**
	 * Wraps the content pane in a panel with a BorderLayout, so that toolbars are
	 * displayed above the content panel.
	 */
	@Override
	protected void installContentPane(Component window, Container contentPane)
	{
		// The superclass installs the content pane first; it is then rewrapped inside a
		// BorderLayout panel.
		super.installContentPane(window, contentPane);

		if (window instanceof JFrame)
	    {
			final JPanel toolbars = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
			JPanel panel = new JPanel(new BorderLayout())
			{
				private static final long serialVersionUID = -177381675357084800L;

				/**
				 * Re-route JToolbars to the row of toolbars in the north border area.
				 */
				@Override
				public Component add(Component c)
				{
					// Toolbars added later land in the north area, so they sit above the content,
					// which stays in the center.
					if (c instanceof JToolBar)
					{
						toolbars.add(c);
						toolbars.revalidate();
						return c;
					}
					else
					{
						return super.add(c);
					}
				}

				@Override
				public void remove(Component c)
				{
					if (c instanceof JToolBar)
					{
						toolbars.remove(c);
						toolbars.revalidate();
					}
					else
					{
						super.remove(c);
					}
				}
			};
			panel.add(toolbars, BorderLayout.NORTH);
			panel.add(contentPane, BorderLayout.CENTER);
			((JFrame)window).setContentPane(panel);
	    }
	    else
	    {
	    	// Only JFrame windows are supported
	    	throw new RuntimeException("Unknown type of application window");
	    }
	}

	/**
	 * The parameter given by the caller is the result of createWindow(). In this example,
	 * a JFrame is always created.
	 */
	@Override
	protected void show(Component window)
	{
		if (window instanceof JFrame)
		{
			window.setVisible(true);
		}
	}

	/**
	 * The parameter given by the caller is the result of createWindow(). In this example,
	 * a JFrame is always created.
	 */
	@Override
	protected void hide(Component window)
	{
		if (window instanceof JFrame)
		{
			window.setVisible(false);
		}
	}

	/**
	 * This implementation creates and returns an instance of JFrame.
	 * Therefore,in installMenuBar() we can cast the parameter.
	 */
	@Override
	protected Component createWindow()
	{
		JFrame frame = new JFrame("Legacy application");
		frame.setSize(400, 400);
		// Closing is routed through exit() so the application can shut down before the JVM ends.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exit();
			}
		});
		return frame;
	}

	/**
	 * This implementation of LegacyApplication adds the call to System.exit() to make sure
	 * that the JRE is terminated.
	 */
	@Override
	public void exit() {
		super.exit();
	    System.exit(0);
	}

	  public static void main(String[] args)
	  {
		  createAndLaunch();
	  }

	  private static void createAndLaunch()
	  {
	    // Creating and showing a Swing component must be performed in the EventDispatcher thread.
		  // If we're not running in this thread, spawn a Runnable that makes sure that the
		  // application is launched in the EventDispatcher thread.
		  if (!SwingUtilities.isEventDispatchThread())
		  {
			  SwingUtilities.invokeLater(new Runnable() {
				  @Override
				  public void run()
				  {
					  createAndLaunch();
				  }
			  });
		  }
		  else
		  {
			  new LegacyApplication().launch();
		  }
	  }
}
