package com.zendeno.frontend.common.view;

/**
 * The host of data views, which gives them their actions and data.
 */
public interface FrontendView {
}
