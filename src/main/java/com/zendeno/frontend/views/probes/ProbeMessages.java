/*
 * Serves the probe views' texts through one shared instance. get hands the key and any parameters
 * to the base class lookup of the bundle named by getBundleName.
 */
package com.zendeno.frontend.views.probes;

import com.welneria.framework.i18n.BaseMessages;

/**
 * Texts of the probe views, from the bundle com.zendeno.frontend.views.probes.messages.Probe.
 */
public class ProbeMessages extends BaseMessages {
    public static final String BUNDLE_NAME = "com.zendeno.frontend.views.probes.messages.Probe";
    private static final ProbeMessages INSTANCE = new ProbeMessages();

    private ProbeMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static String get(String key, Object... parameters) {
        return INSTANCE.getStringInternal(key, parameters);
    }
}
