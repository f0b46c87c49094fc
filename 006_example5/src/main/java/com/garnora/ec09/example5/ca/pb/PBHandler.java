/*
 * Applies property broker wire events to the matching view bean. runWithEvent looks up the wire's
 * target entity id in ViewBeanRegistry, then, on the SWT display thread, passes the action name
 * and value to setValue, which finds and calls a bean setter by reflection. getValues and getValue
 * read bean properties through java.beans introspection, and PBBroadcast uses getValues to replay
 * all properties. execute lets the class also act as a command handler by forwarding the
 * triggering SWT Event.
 */
package com.garnora.ec09.example5.ca.pb;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.garnora.ec09.example5.ca.DebugUtils;
import com.garnora.ec09.example5.ca.ViewBeanRegistry;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class PBHandler extends Action implements IHandler {
    public void runWithEvent(Event event) {
        // Events other than broker property change events are ignored.
        if (event instanceof PropertyChangeEvent) {
            final PropertyChangeEvent pEvent = (PropertyChangeEvent) event;
            // the thread object is only used as a Runnable for the display's UI thread
            Thread t = new Thread() {
                @Override
                public void run() {
                    final Wire wire = pEvent.getWireDefinition();
                    com.ibm.rcp.propertybroker.property.Action action = pEvent.getActionDefinition();

                    String id = wire.getTargetEntityId();
                    // A target id of the form "view:secondary" falls back to the plain view id in
                    // the registry when no bean is registered under the combined key.
                    Object data = ViewBeanRegistry.getInstance().getViewBean(id);

                    if (data == null) {
                        DebugUtils.println("PBHandler: can't locate data for " + wire.getTargetEntityId());
                        return;
                    }

                    final PropertyValue value = pEvent.getPropertyValue();
                    DebugUtils.println("PBHandler, "
                            + DebugUtils.getEntityProperty("", wire.getSourceEntityId(), wire.getSourceName()) + "->"
                            + DebugUtils.getEntityProperty("", wire.getTargetEntityId(), wire.getTargetName()) + " = \""
                            + value.getValue().toString() + "\"");
                    setValue(data, action.getName(), value.getValue());
                }
            };
            // The update runs later on the UI thread, so runWithEvent returns before the bean is
            // changed.
            Display.getDefault().asyncExec(t);
        }
    }

    static public void setValue(Object data, String actionName, Object value) {
        // Actions whose names do not start with "set" are silently skipped.
        if (!actionName.startsWith("set")) {
            return;
        }

        String methodName = actionName.substring(3);
        // "setfoo" becomes "setFoo"; a bare "set" leaves an empty rest, and reading its first
        // character throws.
        methodName = "set" + Character.toUpperCase(methodName.charAt(0)) + methodName.substring(1);
        Class[] methodProfile = new Class[1];
        // The setter must take exactly the value's runtime class, so an Integer value does not
        // match setX(int) or setX(Number).
        methodProfile[0] = value.getClass();
        Method setter = null;
        try {
            // getMethod finds only public methods, including inherited ones.
            setter = data.getClass().getMethod(methodName, methodProfile);
        } catch (SecurityException se) {
            // do nothing
        } catch (NoSuchMethodException se) {
            // do nothing
        }

        if (setter == null) {
            DebugUtils.println("PBHandler.setValue, " + "Cannot find setter " + methodName + "("
                    + methodProfile[0].getName() + ")");
            return;
        }
        Object[] args = new Object[1];
        args[0] = value;
        try {
            setter.invoke(data, args);
        } catch (Exception e) {
            DebugUtils.println("Exception trying to set " + data.getClass().getName() + "$" + actionName + " = "
                    + value);
            e.printStackTrace();
            // The setter's own exception is printed as well as the reflection wrapper.
            if (e instanceof InvocationTargetException) {
                InvocationTargetException ite = (InvocationTargetException) e;
                ite.getCause().printStackTrace();
            }
        }
    }

    static public Map getValues(Object data) {
        HashMap map = new HashMap();
        try {
            // getBeanInfo with no stop class also reports the "class" property, so the map holds
            // an entry for it too.
            BeanInfo info = Introspector.getBeanInfo(data.getClass());
            PropertyDescriptor[] props = info.getPropertyDescriptors();
            Object[] args = new Object[0];
            for (int i = 0; i < props.length; i++) {
                map.put(props[i].getName(), props[i].getReadMethod().invoke(data, args));
            }
            return map;

        } catch (IntrospectionException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after an exception, returning whatever entries were read before it.
        return map;
    }

    static public Object getValue(Object data, String actionName) {
        try {
            BeanInfo info = Introspector.getBeanInfo(data.getClass());
            PropertyDescriptor[] props = info.getPropertyDescriptors();
            Object[] args = new Object[0];
            for (int i = 0; i < props.length; i++) {
                // Names are compared ignoring case, so "Title" finds property "title"; the first
                // match wins.
                if (props[i].getName().equalsIgnoreCase(actionName)) {
                    return props[i].getReadMethod().invoke(data, args);
                }
            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Null means no property matched or reading it failed.
        return null;
    }

    /**
     * No handler listeners are kept, so adding and removing them do nothing.
     */
    public void addHandlerListener(IHandlerListener handlerListener) {
    }

    public void dispose() {
    }

    /**
     * Triggers that are not SWT Events are ignored, and the result is null either way.
     */
    public Object execute(ExecutionEvent ev) throws ExecutionException {
        Object event = ev.getTrigger();
        if (event instanceof Event) {
            runWithEvent((Event) event);
        }
        return null;
    }

    public void removeHandlerListener(IHandlerListener handlerListener) {
    }
}
