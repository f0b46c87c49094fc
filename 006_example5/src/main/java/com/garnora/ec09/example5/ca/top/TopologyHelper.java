package com.garnora.ec09.example5.ca.top;

import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.garnora.ec09.example5.ca.DebugUtils;
import com.garnora.ec09.example5.ca.PCSBean;
import com.garnora.ec09.example5.ca.pb.PBHandler;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class TopologyHelper {

	/**
	 * Helper function; retrieves the topology handler service
	 * @param context bundle context
	 * @return instance of topology handler
	 */
	public static TopologyHandler getTopologyHandler(BundleContext context) {
		// Returns null when no TopologyHandler service is registered, and every caller treats null
		// as "no topology". The service reference is never released with ungetService.
		ServiceReference ref = context.getServiceReference( TopologyHandler.class.getName() );
		if(ref==null) {
			return null;
		}
		return (TopologyHandler)context.getService(ref);
	}

	/**
	 * Helper function; retrieves the component data from the topology handler
	 * @param context bundle context
	 * @param secondaryID secondary id
	 * @return component data or <code>null</code> if it wasn't found
	 */
	public static ComponentData getComponentData(BundleContext context, String secondaryID) {
		// This lookup repeats getTopologyHandler inline and also guards against the service object
		// being null.
		ServiceReference ref = context.getServiceReference( TopologyHandler.class.getName() );
		if(ref==null) {
			return null;
		}
		TopologyHandler handler = (TopologyHandler)context.getService(ref);
		if(handler==null) {
			return null;
		}
		ComponentData data = handler.getComponentData(secondaryID);
		context.ungetService(ref);
		return data;
	}

	/**
	 * Indicates if the perspective data is ready
	 * @param context bundle context
	 * @param secondaryID secondary id
	 * @return <code>true</code> if we have component data
	 */
	public static boolean isDataReady(BundleContext context, String secondaryID) {
		// Readiness only means component data exists for this secondary id. Its preferences may
		// still be empty.
		ComponentData data = TopologyHelper.getComponentData(context, secondaryID);
		if(data==null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the preference "HideGlobalToolbar" from topology
	 * @param context bundle context
	 * @param bean pcs bean
	 * @param secondaryID secondary id
	 * @return <code>true</code> if preference is set to true
	 */
	public static boolean isGlobalToolbarHidden(BundleContext context, PCSBean bean, String secondaryID) {
		ComponentData data = TopologyHelper.getComponentData(context, secondaryID);
		if(data==null) {
			return false;
		}
		String hideGlobalToolbar[] = data.getPreference("HideGlobalToolbar");
		if(hideGlobalToolbar!=null && hideGlobalToolbar.length>0) {
			// Boolean.valueOf ignores case and gives true only for "true", so "TRUE" hides the
			// toolbar while "yes" or "1" leaves it shown.
			return Boolean.valueOf(hideGlobalToolbar[0]).booleanValue();
		}
		return false;
	}
	
	/**
	 * Reads the preference "HideViewComponentToolbar" from topology
	 * @param context bundle context
	 * @param bean pcs bean
	 * @param secondaryID secondary id
	 * @return <code>true</code> if preference is set to true
	 */
	public static boolean isVCToolbarHidden(BundleContext context, PCSBean bean, String secondaryID) {
		ComponentData data = TopologyHelper.getComponentData(context, secondaryID);
		if(data==null) {
			return false;
		}
		String hideVCToolbar[] = data.getPreference("HideViewComponentToolbar");
		if(hideVCToolbar!=null && hideVCToolbar.length>0) {
			// As with the global toolbar, only the first value counts, and only a case-insensitive
			// "true" gives true.
			return Boolean.valueOf(hideVCToolbar[0]).booleanValue();
		}
		return false;
	}

	/**
	 * Reads all preferences used by this pcs from topology and sets them to the perspective managed bean
	 * @param context bundle context
	 * @param bean pcs bean
	 * @param secondaryID secondary id
	 */
	public static void initialize(BundleContext context, PCSBean bean, String secondaryID) {
		ComponentData data = TopologyHelper.getComponentData(context, secondaryID);
		if(data==null) {
			return;
		}
		String keys[] = data.getPreferenceKeys();
		for(int i=0;i<keys.length;i++) {
			String key = keys[i];
			//filter out preferences for subcomponents
			if(key.indexOf('.')<0) {
				String vals[] = data.getPreference(key);
				if(vals!=null && vals.length>0) {
					DebugUtils.println("TopologyHelper:"+secondaryID+"."+key+"="+vals[0]);
					// The setter name is "set" plus the key exactly as stored, so a key "Title"
					// targets "setTitle". Only the first value of a multi-valued preference is
					// passed on.
					PBHandler.setValue(bean, "set"+key, vals[0]);
				}
			}
		}
	}

	/**
	 * Retrieves a preference from the topology; multiple values are
	 * joined with ";"
	 * 
	 * @param context bundle context
	 * @param secondaryID secondary id
	 * @param key preference key
	 * @param def preference default value
	 * @return preference or default
	 */
	public static String getSetting(BundleContext context, String secondaryID, String key, String def) {
		ComponentData data = TopologyHelper.getComponentData(context, secondaryID);
		if(data==null) {
			return def;
		}
		String keys[] = TopologyHelper.getPreference(data, key);
		if(keys==null || keys.length==0) {
			return def;
		}
		if(keys.length==1) {
			return keys[0];
		}
		// Two or more values are joined in their stored order with ";" and no trailing separator,
		// e.g. {"a","b","c"} gives "a;b;c". A value that itself holds ";" cannot be told apart
		// after joining.
		StringBuffer sb = new StringBuffer(keys[0]);
		for(int i=1;i<keys.length;i++) {
			sb.append(";");
			sb.append(keys[i]);
		}
		return sb.toString();
	}
	
	/**
	 * Case ignore search for a preference
	 * @param data component data
	 * @param key preference key
	 * @return preference or <code>null</code>
	 */
	private static String[] getPreference(ComponentData data, String key) {
		// The exact-case lookup runs first, so a key stored with the same case wins. The
		// case-ignoring scan only runs when that lookup returns null, and it returns the first key
		// in getPreferenceKeys() order that matches.
		String vals[] = data.getPreference(key);
		if(vals!=null) {
			return vals;
		}
		String keys[] = data.getPreferenceKeys();
		for(int i=0;i<keys.length;i++) {
			if(keys[i].equalsIgnoreCase(key)) {
				return data.getPreference(keys[i]);
			}
		}
		return null;
	}

	/**
	 * Searches the topology for a page containing the specified view
	 * @param context bundle context
	 * @param applicationGUID application guid
	 * @param viewID view id
	 * @return page object or <code>null</code> if no page with this view was found
	 */
	public static Page findPage(BundleContext context, String applicationGUID, String viewID) {
		TopologyHandler handler = TopologyHelper.getTopologyHandler(context);
		if(handler==null) {
			return null;
		}
		Navigation nav = handler.getApplicationNavigationTree(applicationGUID);
		// The search is depth-first and checks a page before its children, so the first page in
		// tree order that holds the view is returned.
		return searchForPage(handler, nav, viewID);
	}

	/**
	 * Searches the topology for the page with the given perspective and returns its label
	 * @param context bundle context
	 * @param ourPerspective perspective id
	 * @return label
	 */
	public static String getPageTitle(BundleContext context, String ourPerspective) {
		TopologyHandler handler = TopologyHelper.getTopologyHandler(context);
		if(handler==null) {
			return "";
		}
		String apps[] = handler.getApplicationGUIDs();
		// Applications are searched in getApplicationGUIDs() order, and the first page whose
		// perspective matches supplies the name. An empty string means no handler or no match.
		for(int i=0;i<apps.length;i++) {
			String appName = apps[i];
			Navigation nav = handler.getApplicationNavigationTree(appName);
			nav = searchForPerspective(nav, ourPerspective);
			if(nav!=null) {
				return nav.getName();
			}
		}
		return "";
	}
	
	/**
	 * Internal recursive search function for the perspective
	 */
	private static Navigation searchForPerspective(Navigation nav, String ourPerspective) {
		if(nav instanceof Page) {
			// getPerspective() is the receiver of equals, so a page with a null perspective would
			// throw here.
			if(((Page)nav).getPerspective().equals(ourPerspective)) return nav;
		}
		// searchForPerspective has no null check on nav, unlike searchForPage. A null navigation
		// tree for any application makes getPageTitle throw.
		Navigation ctrNav[] = nav.getNavigation();
		if(ctrNav!=null) {
			for(int i=0;i<ctrNav.length;i++) {
				Navigation ret = searchForPerspective(ctrNav[i], ourPerspective);
				if(ret!=null) {
					return ret;
				}
			}
			return null;
		}else {
			return null;
		}
	}

	/**
	 * Recursive search on the underlying tree for a page definition
	 * 
	 * @param handler topology handler
	 * @param nav root of the tree
	 * @param viewID view id
	 * @return page or <code>null</code> if we could not find a page
	 */
	private static Page searchForPage(TopologyHandler handler, Navigation nav, String viewID) {
		if(nav==null) {
			return null;
		}
		if(nav instanceof Page) {
			String pagecomps[] = ((Page)nav).getComponents();
			for(String id : pagecomps) {
				ComponentData cd = handler.getComponentData(id);
				// viewID is the receiver of equals, so a null viewID throws here rather than
				// matching nothing. Component ids with no component data are skipped.
				if(cd!=null && viewID.equals(cd.getViewId())) {
					return (Page)nav;
				}
			}
		}
		Navigation ctrNav[] = nav.getNavigation();
		if(ctrNav!=null) {
			for(int i=0;i<ctrNav.length;i++) {
				Page ret = searchForPage(handler, ctrNav[i], viewID);
				if(ret!=null) {
					return ret;
				}
			}
			return null;
		}else {
			return null;
		}
	}

}
