/*
 * Publishes changes in a PCSBean's properties to the property broker. While both active and on,
 * the object is registered as the bean's listener. Each change maps the bean property name to a
 * broker property named "get" plus the capitalised name, found in the first matching namespace and
 * cached, and sends the new value tagged with the view's part id. fireAll replays every current
 * bean value, read through PBHandler.getValues, down the same path, and dispose stops the
 * listening.
 */
package com.garnora.ec09.example5.ca.pb;

import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.garnora.ec09.example5.ca.DebugUtils;
import com.garnora.ec09.example5.ca.PCSBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.ui.IViewPart;

public class PBBroadcast implements PropertyChangeListener {

    /**
     * When true, each broadcast also prints a stack trace showing which call triggered it.
     */
    static public boolean VERBOSE = false;

    private String mNamespaceRoot;

    private IViewPart mView;

    private String mPageName;

    private String mPartName;

    private PropertyBroker mBroker;

    private PCSBean mBean;

    /**
     * Maps a bean property name to its broker property, and also stores null when no namespace had
     * one, so a missing property is looked up only once.
     */
    private HashMap mCachedProperty;

    /**
     * Listening needs both mActive and mOn to be true; setActive and setOn each work out the
     * registration again from the two flags.
     */
    private boolean mActive;

    private boolean mOn;

    public PBBroadcast(IViewPart view, PCSBean bean) {
        this(view, bean, "http://www.ibm.com/wps/c2a");
    }

    public PBBroadcast(IViewPart view, PCSBean bean, String namespace) {
        mNamespaceRoot = namespace;
        mView = view;
        mBean = bean;
        mBroker = PropertyBrokerFactory.getBroker();

        mCachedProperty = new HashMap();
        setActive(true);
        setOn(true);

        // Used only in debug output.
        mPageName = "";
    }

    public void dispose() {
        setActive(false);
    }

    /**
     * Returns the class name after its last dot, so "a.b.PBBroadcast" gives "PBBroadcast"; with no
     * dot, lastIndexOf gives -1 and the whole name is kept.
     */
    private String shortName(Object o) {
        Class cls;
        if (o instanceof Class) {
            cls = (Class) o;
        } else {
            cls = o.getClass();
        }
        String ret = cls.getName();
        int off = ret.lastIndexOf(".");
        return ret.substring(off + 1);
    }

    /**
     * Turns "title" into "getTitle"; the name must be non-empty because its first character is
     * read.
     */
    private String makePropertyName(String propName) {
        StringBuffer ret = new StringBuffer("get");
        ret.append(Character.toUpperCase(propName.charAt(0)));
        ret.append(propName.substring(1));
        return ret.toString();
    }

    private Property getProperty(String propName) throws PropertyBrokerException {
        Property ret = null;
        // Uses containsKey rather than a null check so that cached null results are honoured.
        if (!mCachedProperty.containsKey(propName)) {
            // namespace root may hold several comma separated namespaces; the first match wins
            StringTokenizer st = new StringTokenizer(mNamespaceRoot, ",");
            while (st.hasMoreTokens()) {
                String ns = st.nextToken();
                ret = mBroker.getProperty(ns, makePropertyName(propName));
                if (ret != null) {
                    break;
                }
            }
            if (ret == null) {
                DebugUtils.println(this.shortName(this) + " propertyChange ignored, null property return for "
                        + makePropertyName(propName) + ".");
            }
            mCachedProperty.put(propName, ret);
        } else {
            ret = (Property) mCachedProperty.get(propName);
        }
        return ret;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The part id is built on the first event and then reused, for example view id "v" with
        // secondary id "2" gives "v:2", the same key form ViewBeanRegistry uses.
        if (this.mPartName == null) {
            mPartName = mView.getViewSite().getId();
            String secondaryID = mView.getViewSite().getSecondaryId();
            if (secondaryID != null) {
                mPartName += ":" + secondaryID;
            }
        }

        try {
            String beanPropName = evt.getPropertyName();
            Property pbProp = getProperty(beanPropName);
            if (pbProp == null) {
                return;
            }

            PropertyValue[] pbPropValues = new PropertyValue[1];
            Object newValue = evt.getNewValue();
            // A null value goes to the broker as an empty string, while the log text shows
            // "<null>".
            if (newValue == null) {
                newValue = "";
            }
            pbPropValues[0] = PropertyFactory.createPropertyValue(pbProp, newValue);

            String newText = (evt.getNewValue() != null) ? evt.getNewValue().toString() : "<null>";
            // Long values are shortened for the log only, for example a 200-character text becomes
            // the first 64 characters, " ... ", and the last 64, 133 characters in all.
            if (newText.length() > 128) {
                newText = newText.substring(0, 64) + " ... " + newText.substring(newText.length() - 64);
            }
            DebugUtils.println("PBBroadcast, "
                    + DebugUtils.getEntityProperty(mPageName, mPartName, makePropertyName(beanPropName)) + " = \""
                    + newText + "\"");
            DebugUtils.println("  ns=" + pbProp.getNamespace() + ", type=" + pbProp.getType());
            if (VERBOSE) {
                new Throwable().printStackTrace();
            }
            // mPartName names this view to the broker as the source of the change.
            mBroker.changedProperties(pbPropValues, mPartName);
        }
        catch (Exception e) {
            // Any failure in lookup or broadcast is printed and swallowed, so the bean's change
            // notification never sees an exception.
            e.printStackTrace();
        }
    }

    public void fireAll() {
        if (!mActive) {
            return;
        }

        Map vals = PBHandler.getValues(mBean);
        Iterator i = vals.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Object val = vals.get(key);
            // Old and new values are equal, but the event is passed straight to propertyChange, so
            // it is broadcast anyway.
            PropertyChangeEvent ev = new PropertyChangeEvent(mBean, key, val, val);
            propertyChange(ev);
        }
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
        // Removing first keeps the listener from being registered twice when the flags are set
        // again.
        mBean.removePropertyChangeListener(this);
        if (mActive && mOn) {
            mBean.addPropertyChangeListener(this);
        }
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        mOn = on;
        mBean.removePropertyChangeListener(this);
        if (mActive && mOn) {
            mBean.addPropertyChangeListener(this);
        }
    }

    public String getPageName() {
        return mPageName;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public PropertyBroker getBroker() {
        return mBroker;
    }
}
