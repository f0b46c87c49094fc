package com.garnora.ec09.framework.actions;

import javax.swing.Action;

/**
 * An interface for {@link Action}s that will create a popup menu.
 */
public interface PopupAction {
    /**
     * Returns the children of the popup action. These will be integrated into
     * the popup menu.
     */
    public  Action[] getChildActions ();
}
