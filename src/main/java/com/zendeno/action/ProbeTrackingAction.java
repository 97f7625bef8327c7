/*
 * Holds which element of a probe an action tracks, as a TrackingInfo that is read from and written
 * to the action's XML element under the "tracking" key, each time after the superclass has handled
 * its own values.
 */
package com.zendeno.action;

import com.zendeno.agent.probe.structures.TrackingInfo;

import org.jdom2.Element;

/**
 * Base for actions on the tracking of one element of a probe; an empty description is no element.
 */
public abstract class ProbeTrackingAction extends ProbeAction {
    private TrackingInfo trackingInfo;

    protected ProbeTrackingAction(String name) {
        // By default there is no probe name and no tracked element: both the name and the
        // description are empty.
        this(name, "", new TrackingInfo(""));
    }

    protected ProbeTrackingAction(String name, String probeName, TrackingInfo trackingInfo) {
        super(name, probeName);
        this.trackingInfo = trackingInfo;
    }

    public TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public void setTrackingInfo(TrackingInfo trackingInfo) {
        // The event is fired before the field changes, with the old and the new TrackingInfo as
        // its values.
        firePropertyChange("trackingInfo", this.trackingInfo, trackingInfo);
        this.trackingInfo = trackingInfo;
    }

    @Override
    public void read(Element element) {
        super.read(element);
        // The current description is passed as the fallback for a missing "tracking" value.
        trackingInfo = new TrackingInfo(readString(element, "tracking", trackingInfo.description()));
    }

    @Override
    public void write(Element element) {
        super.write(element);
        writeString(element, "tracking", trackingInfo.description(), "");
    }
}
