package com.welneria.framework.gui;

import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * The icon of an action, named by its image file; the image itself is a blank placeholder.
 */
public class ActionIcon extends ImageIcon {
    public ActionIcon(String name) {
        // The 16x16 ARGB image starts fully transparent; the name becomes the icon's description.
        super(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
    }

    public void applyTo(Action action) {
        // Set under both keys, so menu items and tool bar buttons show the same icon.
        action.putValue(Action.SMALL_ICON, this);
        action.putValue(Action.LARGE_ICON_KEY, this);
    }
}
