package com.zendeno.frontend.settings.view.hotspot;

import com.zendeno.core.comm.requests.GroupingKind;

/**
 * The options of hot spots: whether a hot spot is a method, a class or a package, and its value.
 */
public class HotSpotOptions {
    /**
     * Both values are fixed at creation, so changing options takes a new instance.
     */
    private final GroupingKind hotSpotType;
    private final HotSpotTimeMode timeMode;

    public HotSpotOptions(GroupingKind hotSpotType, HotSpotTimeMode timeMode) {
        this.hotSpotType = hotSpotType;
        this.timeMode = timeMode;
    }

    public GroupingKind getHotSpotType() {
        return hotSpotType;
    }

    public HotSpotTimeMode getTimeMode() {
        return timeMode;
    }
}
