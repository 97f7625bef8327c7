/*
 * Holds the class tracker's list of class and package selections and a liveness type, and maps
 * them to and from a JDOM subtree. writeXml builds one classTracker element with the liveness
 * attribute and, when there are selections, a selections child to which each selection adds its
 * own element. readXml finds classTracker directly under the given element or else under
 * viewSettings, then rebuilds both fields from it. Selection subclasses supply only their tag name
 * and a localized label prefix; a selection's name alone drives its equality and hash.
 */
package com.zendeno.config;

import java.util.ArrayList;
import java.util.List;

import com.zendeno.core.model.memory.LivenessType;

import org.jdom2.Element;

public class ClassTrackerSettings extends ConfigNode {
    private static final String CLASS_TRACKER_TAG = "classTracker";
    private static final String SELECTIONS_TAG = "selections";

    private static final String NAME_ATTR = "name";
    private static final String LIVENESS_ATTR = "livenessTypeSelection";

    private static final LivenessType DEFAULT_LIVENESS = LivenessType.LIVE;

    /**
     * The list is handed out and replaced by reference through the getter and setter, and
     * readSelections clears and refills whichever list is current at that time.
     */
    private List<Selection> selections;
    private LivenessType livenessType;

    public ClassTrackerSettings() {
        selections = new ArrayList<Selection>();
        livenessType = DEFAULT_LIVENESS;
    }

    public List<Selection> getSelections() {
        return selections;
    }

    public void setSelections(List<Selection> selections) {
        this.selections = selections;
    }

    public LivenessType getLivenessType() {
        return livenessType;
    }

    public void setLivenessType(LivenessType livenessType) {
        this.livenessType = livenessType;
    }

    @Override
    public void writeXml(Element element) {
        Element classTrackerElement = new Element(CLASS_TRACKER_TAG);
        // The current value is passed together with DEFAULT_LIVENESS, the same value the
        // constructor assigns.
        writeOptionalAttribute(classTrackerElement, LIVENESS_ATTR, livenessType, DEFAULT_LIVENESS);

        // An empty list writes no selections child; reading such XML still ends with an empty
        // list, because readSelections clears before it looks for the child.
        if (!selections.isEmpty()) {
            Element selectionsElement = new Element(SELECTIONS_TAG);
            for (Selection selection : selections) {
                selection.writeXml(selectionsElement);
            }
            classTrackerElement.addContent(selectionsElement);
        }

        addElement(classTrackerElement, element);
    }

    @Override
    public void readXml(Element element) {
        // The superclass reads first, and only then are this class's fields replaced.
        super.readXml(element);

        Element classTrackerElement = element.getChild(CLASS_TRACKER_TAG);
        // If neither location holds a classTracker element, the method returns without touching
        // livenessType or selections, so the earlier values (the defaults, for a fresh instance)
        // remain.
        if (classTrackerElement == null) {
            // fall back to a classTracker element nested in viewSettings
            Element viewSettingsElement = element.getChild("viewSettings");
            if (viewSettingsElement == null) return;

            Element nestedClassTrackerElement = viewSettingsElement.getChild(CLASS_TRACKER_TAG);
            if (nestedClassTrackerElement == null) return;

            readSelections(nestedClassTrackerElement);
        } else {
            readSelections(classTrackerElement);
        }
    }

    private void readSelections(Element classTrackerElement) {
        // The current livenessType is the fallback, so a missing attribute keeps the previous
        // value instead of resetting it.
        livenessType = (LivenessType) readEnum(classTrackerElement, LIVENESS_ATTR, livenessType);

        selections.clear();
        Element selectionsElement = classTrackerElement.getChild(SELECTIONS_TAG);
        if (selectionsElement == null) return;

        // Children are taken in document order, so the rebuilt list keeps the order that writeXml
        // produced.
        for (Element selectionElement : selectionsElement.getChildren()) {
            Selection selection;
            switch (selectionElement.getName()) {
            case ClassSelection.CLASS_SELECTION_TAG:
                selection = new ClassSelection();
                break;
            case PackageSelection.PACKAGE_SELECTION_TAG:
                selection = new PackageSelection();
                break;
            // A child with any other tag name is skipped instead of raising an error.
            default:
                continue;
            }
            selection.readXml(selectionElement);
            selections.add(selection);
        }
    }

    /**
     * Base for one tracked entry: a name that starts as an empty string, written and read as the
     * name attribute of an element whose tag the subclass chooses.
     */
    public abstract static class Selection extends ConfigNode {
        private String name;

        public Selection() {
            name = "";
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        protected abstract String getElementName();

        @Override
        public void readXml(Element element) {
            name = readString(element, NAME_ATTR, name);
        }

        @Override
        public void writeXml(Element element) {
            Element selectionElement = new Element(getElementName());
            writeAttribute(selectionElement, NAME_ATTR, name);
            element.addContent(selectionElement);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Because the runtime classes are compared, a ClassSelection and a PackageSelection
            // with the same name are not equal, although their hash codes match.
            if (o == null || getClass() != o.getClass()) return false;

            Selection selection = (Selection) o;
            if (!name.equals(selection.name)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        public String getLabel() {
            // For a class selection named "java.util" this yields the localized class label, one
            // space, then "java.util".
            return getTypeLabel() + " " + name;
        }

        protected abstract String getTypeLabel();
    }

    public static class ClassSelection extends Selection {
        public static final String CLASS_SELECTION_TAG = "classSelection";

        @Override
        protected String getElementName() {
            return CLASS_SELECTION_TAG;
        }

        @Override
        protected String getTypeLabel() {
            // The label comes from the Config bundle through ConfigMessages.get, called with a key
            // and no format arguments.
            return ConfigMessages.get("class.feed.label");
        }
    }

    public static class PackageSelection extends Selection {
        public static final String PACKAGE_SELECTION_TAG = "packageSelection";

        @Override
        protected String getElementName() {
            return PACKAGE_SELECTION_TAG;
        }

        @Override
        protected String getTypeLabel() {
            return ConfigMessages.get("package.feed.label");
        }
    }
}
