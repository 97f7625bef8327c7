/*
 * Options panel with three check boxes that group the biggest objects by class loader, by class or
 * by framework container, stored and restored as one GroupBy value. The generic hooks at the
 * bottom cast to GroupBy and forward to readOptions, writeOptions and defaultOptions. Container
 * grouping cannot be combined with the other two, which the check-box listeners enforce; class
 * loader and class grouping may both be on. Each box, and the panel itself, carries a fixed
 * component name taken from the constants.
 */
package com.zendeno.frontend.dominator.legend;

import com.welneria.framework.gui.AbstractOptionsPanel;
import com.welneria.framework.gui.DescriptionLabel;
import com.zendeno.frontend.views.heapwalker.LegendMessages;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

public class GroupingOptionsPanel extends AbstractOptionsPanel {
    public static final String BIGGEST_OBJECTS_GROUPING = "biggestObjectsGrouping";
    public static final String CLASS_LOADERS_GROUPING = "classLoadersGrouping";
    public static final String CLASSES_GROUPING = "classesGrouping";
    public static final String CONTAINERS_GROUPING = "containersGrouping";
    private JCheckBox classLoaderBox;
    private JCheckBox classBox;
    private JCheckBox containerBox;

    public GroupingOptionsPanel() {
        // The panel name is the same constant that getOptionsKey returns as the storage key.
        initialize();
        setName(BIGGEST_OBJECTS_GROUPING);
    }

    protected GroupBy defaultOptions() {
        // With no stored options, nothing is grouped.
        return GroupBy.NONE;
    }

    @Override
    protected Class<?> getOptionsClass() {
        return GroupBy.class;
    }

    @Override
    protected String getOptionsKey() {
        // The key used to store the options is the panel's name, which does not change with the
        // language of the texts.
        return BIGGEST_OBJECTS_GROUPING;
    }

    protected GroupBy readOptions() {
        // The constructor arguments are in the order class loader, class, container, which matches
        // the getters used in writeOptions.
        return new GroupBy(classLoaderBox.isSelected(), classBox.isSelected(), containerBox.isSelected());
    }

    protected void writeOptions(GroupBy groupBy) {
        classLoaderBox.setSelected(groupBy.isClassLoaderGrouped());
        classBox.setSelected(groupBy.isClassGrouped());
        containerBox.setSelected(groupBy.isContainerGrouped());
    }

    @Override
    protected void createComponents() {
        classLoaderBox = new JCheckBox(LegendMessages.get("group.by.class.loader.checkbox"));
        classLoaderBox.setName(CLASS_LOADERS_GROUPING);
        classBox = new JCheckBox(LegendMessages.get("group.by.class.checkbox"));
        classBox.setName(CLASSES_GROUPING);
        containerBox = new JCheckBox(LegendMessages.get("group.by.container.checkbox"));
        containerBox.setName(CONTAINERS_GROUPING);
        // One listener is fetched once and shared by all three boxes. Each box calls it only after
        // adjusting the others, so a single notification reports the whole new state. setSelected
        // does not fire action listeners on the other boxes, so these exclusions do not call each
        // other in a loop.
        final ActionListener actionListener = getChangeListener();
        // Container grouping excludes class loader and class grouping
        classLoaderBox.addActionListener( event -> {
            if (classLoaderBox.isSelected()) {
                containerBox.setSelected(false);
            }
            actionListener.actionPerformed(event);
        });
        classBox.addActionListener( event -> {
            if (classBox.isSelected()) {
                containerBox.setSelected(false);
            }
            actionListener.actionPerformed(event);
        });
        // With class loader and class both selected, checking container clears both and leaves
        // only container grouping on.
        containerBox.addActionListener( event -> {
            if (containerBox.isSelected()) {
                classLoaderBox.setSelected(false);
                classBox.setSelected(false);
            }
            actionListener.actionPerformed(event);
        });
    }

    @Override
    protected void layoutComponents(ContentPanel contentPanel) {
        // Two columns, one component per wrapped row; hidemode 3 lets hidden components take no
        // space.
        contentPanel.setLayout(new MigLayout("wrap, hidemode 3", "[grow][]"));
        contentPanel.registerComponent(classLoaderBox);
        contentPanel.registerComponent(classBox);
        contentPanel.registerComponent(containerBox);
        contentPanel.add(classLoaderBox);
        // Each description label is tied to the check box passed in its component array.
        contentPanel.add(new DescriptionLabel(LegendMessages.get("heapwalker.biggest.objects.class.loaders",
                "At the top level, class loader nodes group the biggest objects. No class loader grouping is performed in the dominator tree.<p>Note that the top-level class loaders nodes do not imply that there are dominant references to the child nodes. They just partition the set of biggest objects.</p>"),
                new JComponent[]{classLoaderBox}));
        contentPanel.add(classBox);
        contentPanel.add(new DescriptionLabel(LegendMessages.get("heap.walker.biggest.objects.classes",
                "Both the biggest objects at the top level as well as all levels in the dominator tree are grouped and cumulated with respect to the class names. Only classes and no single objects are shown."),
                new JComponent[]{classBox}));
        contentPanel.add(containerBox);
        contentPanel.add(new DescriptionLabel(LegendMessages.get("heap.walker.biggest.objects.containers",
                "The biggest objects are grouped by the framework container that owns them, such as a Spring application context or a servlet session. Only objects owned by a detected container are shown. Expanding a container node shows the managed objects with the memory they retain. If no supported containers are found in the current object set, the view is empty."),
                new JComponent[]{containerBox}));
    }

    protected GroupBy castOptions(Object object) {
        // Any object other than a GroupBy makes this cast throw a ClassCastException; toOptions
        // and applyOptions rely on it.
        return (GroupBy)object;
    }

    @Override
    protected Object toOptions(Object object) {
        return this.castOptions(object);
    }

    @Override
    protected void applyOptions(Object object) {
        this.writeOptions((GroupBy)object);
    }

    @Override
    protected Object collectOptions() {
        return this.readOptions();
    }

    @Override
    protected Object getDefaultValue() {
        return this.defaultOptions();
    }
}
