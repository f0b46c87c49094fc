/*
 * Bundle activator that stores the running instance and its bundle context in static fields on
 * start and clears both on stop, so getDefault and getContext return null outside that span.
 */
package com.garnora.ec09.example5;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.garnora.ec09.example5";
	private static Activator plugin;
	private static BundleContext m_Context;
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		m_Context = context;
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		plugin=null;
		m_Context = null;
		super.stop(context);
	}
	
	public static Activator getDefault() {
		return plugin;
	}

	public static BundleContext getContext() {
		return m_Context;
	}
	
}
