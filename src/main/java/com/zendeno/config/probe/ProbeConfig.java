/*
 * Couples a probe id with the probe object that holds its state. The constructor and readXml
 * create that object from the id, using a TrackingInterceptor for one id and a plain Probe for any
 * other. writeXml appends a probe child element to the element it gets, but readXml reads the
 * probe element itself, and importState bridges the two by reading the probe child of a state
 * element. The enabled flag lives in the probe, and a tracking interceptor also writes its flags
 * and all-threads setting.
 */
package com.zendeno.config.probe;

import com.zendeno.agent.config.ProbeIds;
import com.zendeno.agent.probe.Probe;
import com.zendeno.agent.probe.tracking.TrackingInterceptor;
import com.zendeno.config.ConfigNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The settings of one probe, written as a probe child element that carries the probe id.
 */
public class ProbeConfig extends ConfigNode {
    private static final String PROBE_ELEMENT = "probe";
    private static final String ID_ATTRIBUTE = "id";
    private static final String ENABLED_ATTRIBUTE = "enabled";
    private static final String FLAGS_ATTRIBUTE = "flags";
    private static final String ALL_THREADS_ATTRIBUTE = "allThreads";
    /**
     * The one id for which createProbe builds a TrackingInterceptor instead of a plain Probe.
     */
    private static final String TRACKING_INTERCEPTOR_ID = ProbeIds.idFromCode(-9);

    private String id;
    /**
     * Replaced on each readXml, so a Probe taken from getProbe earlier no longer reflects what is
     * read later.
     */
    private Probe probe;

    public ProbeConfig() {
        // An empty id is not the tracking id, so this creates a plain Probe.
        this("");
    }

    public ProbeConfig(String id) {
        this.id = id;
        probe = createProbe(id);
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return probe.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        probe.setEnabled(enabled);
    }

    public Probe getProbe() {
        return probe;
    }

    public ProbeConfig copy() {
        return (ProbeConfig) copyNode();
    }

    /**
     * Appends the probe element to the given element.
     */
    @Override
    public void writeXml(Element element) {
        Element probeElement = new Element(PROBE_ELEMENT);
        // The id is written with no default.
        writeAttribute(probeElement, ID_ATTRIBUTE, id);
        // True is the default here and in readXml, so a probe read without an enabled attribute
        // comes back enabled.
        writeAttribute(probeElement, ENABLED_ATTRIBUTE, probe.isEnabled(), true);
        if (probe instanceof TrackingInterceptor) {
            TrackingInterceptor interceptor = (TrackingInterceptor) probe;
            List<String> codes = new ArrayList<>();
            // Flag codes are joined by commas, so flags 3 and 7 become "3,7", and no flags give an
            // empty string.
            interceptor.getFlags().forEach(code -> codes.add(String.valueOf(code)));
            writeAttribute(probeElement, FLAGS_ATTRIBUTE, String.join(",", codes), "");
            writeAttribute(probeElement, ALL_THREADS_ATTRIBUTE, interceptor.isAllThreads(), false);
        }
        element.addContent(probeElement);
    }

    /**
     * Reads the probe element itself; a missing id keeps the current one.
     */
    @Override
    public void readXml(Element element) {
        // A missing id keeps the current id, and the probe is then rebuilt for that id.
        id = readString(element, ID_ATTRIBUTE, id);
        // A new probe is created, so state from the old probe that this element does not carry is
        // reset.
        probe = createProbe(id);
        probe.setEnabled(readBoolean(element, ENABLED_ATTRIBUTE, true));
        if (probe instanceof TrackingInterceptor) {
            TrackingInterceptor interceptor = (TrackingInterceptor) probe;
            List<Integer> flags = new ArrayList<>();
            // Splitting "" gives one empty piece, which the check below skips, so no flags yields
            // an empty list. "3,7" gives 3 and 7, and a non-numeric piece makes Integer.valueOf
            // throw NumberFormatException.
            for (String code : readString(element, FLAGS_ATTRIBUTE, "").split(",")) {
                if (!code.isEmpty()) {
                    flags.add(Integer.valueOf(code));
                }
            }
            interceptor.setFlags(flags);
            interceptor.setAllThreads(readBoolean(element, ALL_THREADS_ATTRIBUTE, false));
        }
    }

    /**
     * Restores the probe from an element that exportState filled through writeXml.
     */
    @Override
    public void importState(Element state) {
        // writeXml put the probe element inside the state element, so its child is what readXml
        // expects.
        readXml(state.getChild(PROBE_ELEMENT));
    }

    @Override
    public String toString() {
        return id + (isEnabled() ? "" : " (disabled)");
    }

    private static Probe createProbe(String id) {
        // Calls equals on id, so the id must not be null.
        return id.equals(TRACKING_INTERCEPTOR_ID) ? new TrackingInterceptor() : new Probe();
    }
}
