package com.garnora.ec09.example5.ca;

import java.util.HashMap;

/**
 * This class implements a singleton that can be used to locate
 * view beans given their view ids (optionally combined with a
 * secondary id as "viewID:secondaryID").
 */

public class ViewBeanRegistry {
    /**
     * Created lazily by getInstance; all callers share this one registry.
     */
    private static ViewBeanRegistry INSTANCE = null;
    /**
     * Keys are either a plain view id or "viewID:secondaryID"; values are the registered beans.
     */
    private HashMap mRegistry;
    
    private ViewBeanRegistry() {
        mRegistry = new HashMap();
    }

    /**
     * Synchronized so two threads asking first never create two registries; the map itself is not
     * synchronized.
     */
    public static synchronized ViewBeanRegistry getInstance() {
        if (INSTANCE==null) {
            INSTANCE = new ViewBeanRegistry();
        }
        return INSTANCE;
    }
    
    public void registerViewBean(String viewID, Object bean) {
        mRegistry.put(viewID, bean);
    }

    public void registerViewBean(String viewID, String secondaryID, Object bean) {
        mRegistry.put(viewID + ":" + secondaryID, bean);
    }
    
    public void unregisterViewBean(String viewID) {
        mRegistry.remove(viewID);
    }

    public void unregisterViewBean(String viewID, String secondaryID) {
        mRegistry.remove(viewID + ":" + secondaryID);
    }
    
    public Object getViewBean(String viewID) {
        // an id of the form "viewID:secondaryID" is split and looked up with its secondary id
        int sep = viewID.indexOf(':');
        // sep > 0 leaves an id starting with ':' as a plain key, e.g. ":x" is looked up unsplit.
        if (sep > 0) {
            return getViewBean(viewID.substring(0, sep), viewID.substring(sep+1));
        }
        return mRegistry.get(viewID);
    }
    
    public Object getViewBean(String viewID, String secondaryID) {
        Object ret = mRegistry.get(viewID + ":" + secondaryID);
        // Falls back to the bean registered under the bare view id, so one bean can serve every
        // secondary instance of a view.
        if (ret == null) {
            ret = mRegistry.get(viewID);
        }
        return ret;
    }
}
