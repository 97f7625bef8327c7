/*
 * Keeps an ordered list of system entries, each a telemetry or probe config, plus a systemOrder
 * string, and maps them to XML. readXml reads systemOrder and rebuilds the list from telemetry and
 * probe children, while writeXml emits systemOrder and one child per entry, tagged by the entry's
 * own element name. getChanges compares two configs entry by entry at the same positions,
 * sortEntries reorders entries after a reference list, and removeEntry deletes through the same
 * equality-then-name lookup.
 */
package com.zendeno.config;

import com.zendeno.agent.config.ConfigChangeType;
import com.zendeno.config.telemetry.ProbeConfig;
import com.zendeno.config.telemetry.SystemEntry;
import com.zendeno.config.telemetry.TelemetryConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

public class SystemConfig extends ConfigContainer {
    public static final String SYSTEM_ORDER_TAG = "systemOrder";
    public static final String EMPTY = "";

    private String systemOrder;
    private List<SystemEntry> systemEntries;

    public SystemConfig() {
        this.systemOrder = EMPTY;
        this.systemEntries = new ArrayList<SystemEntry>();
    }

    public String getSystemOrder() {
        return systemOrder;
    }

    public void setSystemOrder(String systemOrder) {
        // The old value is captured before assignment so listeners receive both values; readXml
        // assigns the field directly and fires no event.
        String oldSystemOrder = this.systemOrder;
        this.systemOrder = systemOrder;
        firePropertyChange(SYSTEM_ORDER_TAG, oldSystemOrder, systemOrder);
    }

    public List<SystemEntry> getSystemEntries() {
        return systemEntries;
    }

    public void setSystemEntries(List<SystemEntry> systemEntries) {
        // Unlike setSystemOrder, replacing the entries fires no property change.
        this.systemEntries = systemEntries;
    }

    @Override
    public void readXml(Element element) {
        systemOrder = readString(element, SYSTEM_ORDER_TAG, systemOrder);

        SystemEntry systemEntry;
        // Reading replaces the entries. Unknown child tags are skipped.
        systemEntries.clear();
        for (Element systemEntryElement : element.getChildren()) {
            String nodeName = systemEntryElement.getName();
            if (nodeName.equals("telemetry")) {
                systemEntry = new TelemetryConfig();
            } else if (nodeName.equals("probe")) {
                systemEntry = new ProbeConfig();
            } else {
                continue;
            }
            systemEntry.readXml(systemEntryElement);
            systemEntries.add(systemEntry);
        }
    }

    @Override
    public void writeXml(Element element) {
        writeOptionalAttribute(element, SYSTEM_ORDER_TAG, systemOrder, EMPTY);

        for (SystemEntry systemEntry : systemEntries) {
            Element systemEntryElement = new Element(systemEntry.getElementName());
            systemEntry.writeXml(systemEntryElement);
            element.addContent(systemEntryElement);
        }
    }

    @Override
    protected boolean isDefault() {
        // Only the entries count, so a non-empty systemOrder with no entries still reports as
        // default.
        return systemEntries.isEmpty();
    }

    public EnumSet<ConfigChangeType> getChanges(SystemConfig otherConfig) {
        // Differing counts return CUSTOM_TELEMETRIES alone, without comparing any entry; equal
        // counts merge the per-index changes, so the same entries in a different order are
        // compared against different partners.
        if (systemEntries.size() != otherConfig.systemEntries.size()) {
            return EnumSet.of(ConfigChangeType.CUSTOM_TELEMETRIES);
        }
        EnumSet<ConfigChangeType> changeSet = EnumSet.noneOf(ConfigChangeType.class);
        for (int i = 0; i < systemEntries.size(); ++i) {
            changeSet.addAll(systemEntries.get(i).getChanges(otherConfig.systemEntries.get(i)));
        }
        return changeSet;
    }

    public void sortEntries(List<SystemEntry> referenceEntries) {
        Map<SystemEntry, Integer> orderMap = new HashMap<SystemEntry, Integer>();
        for (SystemEntry systemEntry : systemEntries) {
            orderMap.put(systemEntry, findIndex(systemEntry, referenceEntries));
        }

        // Entries missing from the reference get -1 and sort first, and List.sort is stable, so
        // ties keep their order; for entries [A, B, C] and reference [C, A], the indices are A=1,
        // B=-1, C=0, giving B, C, A.
        systemEntries.sort(Comparator.comparing(orderMap::get));
    }

    // Looks the entry up by equality first, then by name; -1 if not found
    private static int findIndex(SystemEntry systemEntry, List<SystemEntry> references) {
        int index = references.indexOf(systemEntry);
        if (index != -1) {
            return index;
        }
        String name = systemEntry.getName();
        // The name fallback returns the position of the first reference whose name matches.
        index = 0;
        for (SystemEntry reference : references) {
            if (reference.getName().equals(name)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    public void removeEntry(SystemEntry entry) {
        // Because findIndex also matches by name, an entry equal to none stored still removes the
        // first stored entry with the same name, and remove(int) removes that position.
        int idx = findIndex(entry, systemEntries);
        if (idx >= 0) {
            systemEntries.remove(idx);
        }
    }
}
