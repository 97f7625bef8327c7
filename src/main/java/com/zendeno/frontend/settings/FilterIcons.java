/*
 * Loads the icon of each filter format once, at class initialization, from filter_ plus the
 * lower-cased format name plus .svg; getIcon then only looks it up in the enum map.
 */
package com.zendeno.frontend.settings;

import com.welneria.framework.gui.ActionIcon;
import com.zendeno.config.filter.ConfigFormat;
import com.zendeno.frontend.Dialogs;

import java.util.EnumMap;
import java.util.Map;

/**
 * The icon of each filter format.
 */
public class FilterIcons {
    private static final Map<ConfigFormat, ActionIcon> ICONS = new EnumMap<>(ConfigFormat.class);

    static {
        for (ConfigFormat format : ConfigFormat.values()) {
            ICONS.put(format, Dialogs.loadIcon("filter_" + format.name().toLowerCase() + ".svg"));
        }
    }

    public static ActionIcon getIcon(ConfigFormat format) {
        return ICONS.get(format);
    }
}
