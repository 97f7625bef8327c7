package com.zendeno.config;

import com.welneria.framework.config.LicenseBase;

/**
 * Base of the settings nodes of a session.
 */
public class ConfigNode extends LicenseBase {

    /**
     * Copies through the base class directly, so an override of copyBean that delegates here does
     * not recurse.
     */
    public ConfigNode copyNode() {
        return (ConfigNode) super.copyBean();
    }
}
