package com.zendeno.frontend.settings.view.hotspot;

/**
 * What a hot spot's value is: what the method does itself, or in total with what it calls.
 */
public enum HotSpotTimeMode {
    /**
     * Only the hot spot's own share, without what it calls.
     */
    SELF,
    /**
     * Includes everything the hot spot calls.
     */
    TOTAL
}
