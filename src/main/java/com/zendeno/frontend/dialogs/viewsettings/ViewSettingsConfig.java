package com.zendeno.frontend.dialogs.viewsettings;

import com.zendeno.config.ConfigNode;

/**
 * The settings of a kind of view, kept under their key in the extra settings.
 */
public abstract class ViewSettingsConfig extends ConfigNode {

    /**
     * The key under which these settings are kept in the extra settings.
     */
    public abstract String getKey();
}
