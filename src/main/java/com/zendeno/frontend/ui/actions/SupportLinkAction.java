/*
 * Web link to the support page. The query carries product, platform, license serial number,
 * license holder name and profiler version.
 */
package com.zendeno.frontend.ui.actions;

import com.zendeno.agent.AgentConstants;
import com.zendeno.config.LicenseConfig;
import com.zendeno.config.ProfilerConfig;

public class SupportLinkAction extends WebLinkAction {
    public SupportLinkAction(String product) {
        super(product, "support");
    }

    @Override
    protected String buildUrl() {
        LicenseConfig licenseConfig = ProfilerConfig.getInstance().getLicenseConfig();
        // Serial number, name and version pass through encode; the platform name is appended as
        // returned.
        return "product=zendeno&platform=" + AgentConstants.getPlatformName(false) +
                "&serialno=" + encode(licenseConfig.getSerialNumber()) +
                "&name=" + encode(licenseConfig.getName()) +
                "&version=" + encode(ProfilerConfig.VERSION);
    }
}
