package com.garnora.ec09.framework.application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * Superclass for creating Java Swing GUI applications
 * with a simple lifecycle. To get started, subclass {@link AbstractApplication}
 * and implement the abstract method {@link #createWindow}.
 * <br><br>
 * To start the application, call {@link #launch()}.
 */
public abstract class AbstractApplication {
	private Component window;
	protected Container contentPane;

	///////////////////////////////////////////////////////////////
	/// CONSTRUCTOR
	///////////////////////////////////////////////////////////////

	public AbstractApplication() {
		// Runs from the superclass constructor, before subclass fields are initialized; overrides
		// must not rely on subclass instance state.
		window = this.createWindow();

		this.configureWindow(window);
	}

	///////////////////////////////////////////////////////////////
	/// INITIALIZATION
	///////////////////////////////////////////////////////////////

	/**
	 * Convenience method to start the application and show
	 * the user interface.
	 */
	public void launch() {
		// Startup must complete before show, because show packs the window to the size of the
		// installed content.
		this.startup();
		this.show();
	}

	///////////////////////////////////////////////////////////////
	/// UI PART
	///////////////////////////////////////////////////////////////

	/**
	 * Installs the content pane. Default implementation only stores it;
	 * override this method to put it into the window.
	 * @param window the window
	 * @param contentPane the content pane
	 */
	protected void installContentPane (Component window, Container contentPane) {
		// contentPane stays null until startup has run.
		this.contentPane = contentPane;
	}

	/**
	 * This method will be called by {@link #startup()} after the
	 * content pane has been installed and before menu bar and
	 * toolbars are installed.
	 * @param window the window
	 * @param contentPane the content pane
	 */
	protected void createActions (Component window, Container contentPane) {
	}

	/**
	 * Installs the menu bar.
	 * Default implementation does nothing.
	 */
	protected void installMenuBar (Component window, Container contentPane) {
	}

	/**
	 * Installs the toolbars.
	 * Default implementation does nothing.
	 */
	protected void installToolBars (Component window, Container contentPane) {
	}

	/**
	 * Returns the application's window.
	 */
	public Component getWindow() {
		return window;
	}

	/**
	 * @return Returns the content pane.
	 */
	public Container getContentPane() {
		return contentPane;
	}

	/**
	 * Creates the contentPane. Override to change the created Container.
	 * @return the created Container. Default implementation uses a JPanel,
	 */
	protected Container createContentPane () {
		return new JPanel();
	}

	/**
	 * Configure the application's window.
	 * Default implementation does nothing.
	 * @param window the window
	 */
	protected void configureWindow(Component window) {
	}

	/**
	 * Configure the application's content pane.
	 * Default implementation does nothing.
	 * @param contentPane the content pane
	 */
	protected void configureContentPane(Container contentPane) {
	}

	///////////////////////////////////////////////////////////////
	// ABSTRACT METHODS
	///////////////////////////////////////////////////////////////

	/**
	 * Creates the application's window.
	 */
	protected abstract Component createWindow();

	///////////////////////////////////////////////////////////////
	// LIFE CYCLE METHODS
	///////////////////////////////////////////////////////////////

	/**
	 * This method is called during application startup
	 * before the UI is shown.
	 * Default implementation creates the content pane and installs all necessary
	 * actions using the creation methods.
	 */
	protected void startup() {
		Container contentPane = createContentPane();
		configureContentPane(contentPane);
		// The pane is configured before it is installed. Actions are created before the menu bar
		// and toolbars, which are installed from them.
		installContentPane(window, contentPane);

		createActions(window, contentPane);
		installMenuBar(window, contentPane);
		installToolBars(window, contentPane);
	}

	/**
	 * This method is called by {@link #exit()} so that the
	 * application can free its resources.
	 */
	protected void shutdown() {
	}

	/**
	 * Called to shut down the app. By default
	 * it calls {@link #shutdown()}.
	 */
	public void exit() {
		// Only calls shutdown; the window is neither hidden nor disposed here.
		this.shutdown();
	}

	///////////////////////////////////////////////////////////////
	// SHOWING THE UI
	///////////////////////////////////////////////////////////////

	/**
	 * Shows the window.
	 */
	public void show() {
		this.show(this.getWindow());
	}

	/**
	 * Hides the window.
	 */
	public void hide() {
		this.hide(this.getWindow());
	}

	protected void show (Component window) {
		// Only real windows are packed; any other component is shown at its current size.
		if (window instanceof Window) ((Window)window).pack();
		window.setVisible(true);
	}

	protected void hide (Component window) {
		window.setVisible(false);
	}
}
