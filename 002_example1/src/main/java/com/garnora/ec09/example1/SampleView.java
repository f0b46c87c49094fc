/*
 * Hosts a Swing applet inside an Eclipse view: an Albireo SwingControl loads the applet class from
 * a jar in the plugin bundle, initialises and starts it, and embeds its content pane. The applet
 * stays in a field so that dispose can stop and destroy it.
 */
package com.garnora.ec09.example1;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JApplet;
import javax.swing.JComponent;

import org.eclipse.albireo.core.SwingControl;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class SampleView extends ViewPart {

	private SwingControl control;
	private JApplet applet;
	
	@Override
	public void createPartControl(final Composite parent) {
		this.control = new SwingControl(parent, SWT.NONE) {

				@Override
				protected JComponent createSwingComponent() {
					try {
						// load the applet from the jar bundled with the plugin
						final URL[] urls = new URL[] { FileLocator.toFileURL(Activator.getDefault().getBundle().getEntry("lib/SwingSet2.jar")) };
						// The loader is created inside doPrivileged so that creation runs with
						// this code's own permissions when a security manager is active.
						URLClassLoader classLoader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {

							public URLClassLoader run() {
								return new URLClassLoader(urls);
							}
						});
						// Any failure to locate, load or instantiate the class is rethrown
						// unchecked, leaving the field unset and skipping init.
						applet = (JApplet) classLoader.loadClass("SwingSet2Applet").newInstance();
					} catch (final Throwable t) {
						throw new RuntimeException(t);
					}
					applet.init();
					applet.start();
					return (JComponent) applet.getContentPane();
				}

				@Override
				public Composite getLayoutAncestor() {
					return parent;
				}
		};
	}

	@Override
	public void dispose() {
		super.dispose();

		// Null when the Swing component was never created or loading failed; stop precedes
		// destroy, following the applet lifecycle.
		if (applet != null) {
			applet.stop();
			applet.destroy();
		}
	}
	
	@Override
	public void setFocus() {
		if (control != null && !control.isDisposed()) {
			control.setFocus();
		}
	}
}
