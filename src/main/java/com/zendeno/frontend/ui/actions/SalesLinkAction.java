/*
 * Web link to the sales page that adds the license holder name to the query.
 */
package com.zendeno.frontend.ui.actions;

import com.zendeno.config.ProfilerConfig;

public class SalesLinkAction extends WebLinkAction {
    public SalesLinkAction(String product) {
        super(product, "sales");
    }

    @Override
    protected String buildUrl() {
        // Only the name, passed through the inherited encode, follows the fixed type parameter.
        return "type=sales&name=" + encode(ProfilerConfig.getInstance().getLicenseConfig().getName());
    }
}
