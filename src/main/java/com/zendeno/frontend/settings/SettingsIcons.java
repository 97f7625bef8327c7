/*
 * Holds the two action icons of the session settings, each loaded once from an SVG resource when
 * the class initializes.
 */
package com.zendeno.frontend.settings;

import com.welneria.framework.gui.ActionIcon;
import com.zendeno.frontend.Dialogs;

/**
 * Icons of the session settings.
 */
public class SettingsIcons {
    public static final ActionIcon SAVE = Dialogs.loadIcon("save.svg");
    public static final ActionIcon TEMPLATE = Dialogs.loadIcon("template.svg");
}
