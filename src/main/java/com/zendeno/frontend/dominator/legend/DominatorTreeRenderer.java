/*
 * Renders dominator tree rows with four cell columns, a share bar and legend entries, adapting
 * icons, labels and cell visibility to the grouping options of the owning view. For each row,
 * updateRow decides whether the size cell, the count cell and the row icon are shown, and picks
 * the share-bar icon. It then writes the retained-size text into the first cell and points the
 * ShareBarModel at the row's object, and only then delegates to the base renderer. The public
 * static helpers build object labels and retained-size texts with percentages. The legend methods
 * add entries that fit the current grouping, and collectNodes records which legend keys the
 * rendered rows need.
 */
package com.zendeno.frontend.dominator.legend;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.cells.CellComponent;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.heap.HeapWalkerSettings;
import com.zendeno.config.heap.options.PercentageBase;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.base.view.ValueFormatter;
import com.zendeno.frontend.ui.table.bars.SizeBarIcons;
import com.zendeno.frontend.ui.table.bars.legend.LegendBuilder;
import com.zendeno.frontend.ui.table.bars.legend.LegendEntry;
import com.zendeno.frontend.views.heapwalker.HeapWalkerSession;
import com.zendeno.frontend.views.heapwalker.LegendMessages;
import com.zendeno.frontend.views.heapwalker.pages.trees.TreeIcons;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.AbstractObjectTree;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.TreeElementNode;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.HeapTreeNode;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.ObjectTreeRenderer;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.RendererConfig;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.TreeRowNode;

import java.text.DecimalFormat;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class DominatorTreeRenderer extends ObjectTreeRenderer {
    /**
     * One digit after the decimal point and at least one before it: 25 becomes "25.0" and 0.04
     * becomes "0.0".
     */
    public static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("#0.0");
    private static final ActionIcon TRANSITIVE_ICON = TreeIcons.CUMULATED_REFERENCE_ICON;
    /**
     * Used both by collectNodes, to request the entry, and by addTransitiveLegend, as the key of
     * the entry it adds.
     */
    private static final String TRANSITIVE_KEY = "transitive";
    private static final int COLUMN_COUNT = 4;
    private static final int LEVEL_ZERO = 0;
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    /**
     * Used at once as the bar model, a legend source and a registered column model;
     * updateShareModel points it at a new target for each row.
     */
    private ShareBarModel shareModel;
    private DominatorTreeView owner;

    public static String describeObject(ObjectNode objectNode, boolean loadedBy) {
        StringBuilder stringBuilder = new StringBuilder();
        appendObjectLabel(objectNode, stringBuilder, loadedBy);
        return stringBuilder.toString();
    }

    /**
     * A reference node gets a prefix before its display name. A class gets the class label;
     * otherwise the instance count is followed by an "instances of" or "loaded by" text, chosen by
     * loadedBy. Example: a reference node for 12 instances gives "12 ", then the instances text, a
     * space and the display name. Any other node gives only its display name.
     */
    public static void appendObjectLabel(ObjectNode objectNode, StringBuilder stringBuilder, boolean loadedBy) {
        if (objectNode instanceof ReferenceNode) {
            ReferenceNode referenceNode = (ReferenceNode)objectNode;
            if (referenceNode.isClass()) {
                stringBuilder.append(LegendMessages.get("objects.class.label"));
            } else {
                int n = referenceNode.getInstanceCount();
                stringBuilder.append(n);
                stringBuilder.append(" ");
                stringBuilder.append(loadedBy ? LegendMessages.get("objects.instances.loaded.by.label", n) : LegendMessages.get("objects.instances.of.label", n));
            }
            stringBuilder.append(" ");
        }
        stringBuilder.append(objectNode.getDisplayName(true));
    }

    public static String formatPercent(HeapTreeNode node, HeapWalkerSession session) {
        return formatPercentOf(node, session, -1);
    }

    // A negative total means that the total is determined from the settings
    public static String formatPercentOf(HeapTreeNode node, HeapWalkerSession session, long total) {
        // Returns an empty string when size info is switched off in the settings or the row
        // reports no size info, and no total is computed in that case.
        if (!heapSettings().isSizeInfoShown() || node instanceof TreeRowNode && !((TreeRowNode)node).hasSizeInfo()) {
            return "";
        }
        if (total < 0) {
            total = totalFor(node, session);
        }
        StringBuilder stringBuilder = new StringBuilder();
        long retained = node.getObject().getRetainedSize();
        ValueFormatter.appendPlain(stringBuilder, retained);
        stringBuilder.append(" bytes");
        // A total of zero skips the percentage, so no division by zero happens. Example: a
        // retained size of 2048 out of a total of 8192 gives 100.0 * 2048 / 8192 = 25.0, shown as
        // " (25.0%)" after the byte count. The 100.0 literal makes the division floating point, so
        // small shares are not truncated to 0.
        if (total > 0) {
            stringBuilder.append(" (");
            stringBuilder.append(PERCENT_FORMAT.format(100.0 * retained / total));
            stringBuilder.append("%)");
        }
        stringBuilder.append(' ');
        return stringBuilder.toString();
    }

    private static long totalFor(HeapTreeNode node, HeapWalkerSession session) {
        // The base is either the retained size of the row's top-level ancestor or the retained
        // size of the session's whole object set, depending on the percentage-base setting.
        return heapSettings().getPercentageBase() == PercentageBase.TOP_LEVEL_OBJECT ? topLevelObject(node).getRetainedSize() : session.getObjectSet().getRetainedSize();
    }

    private static ObjectNode topLevelObject(HeapTreeNode node) {
        // Element 1 of the tree path is the node right below the root, which is the top-level row
        // above this node. The node must be at depth 1 or deeper, or the array index is out of
        // range.
        return ((HeapTreeNode)node.getPath()[1]).getObject();
    }

    private static HeapWalkerSettings heapSettings() {
        return ProfilerConfig.getInstance().getSettings().getHeapWalkerSettings();
    }

    public DominatorTreeRenderer(DominatorTreeView dominatorTreeView, RendererConfig config) {
        // The column indexes defined below are 1 for size, 2 for count and 3 for share; column 0
        // receives the retained-size text in updateShareModel.
        super(dominatorTreeView.getTreeComponent(), config, COLUMN_COUNT);
        owner = dominatorTreeView;
        shareModel = new ShareBarModel();
        setBarModel(shareModel);
        addLegendSource(shareModel);
        registerColumnModel(shareModel);
    }

    @Override
    protected int getSizeColumn() {
        return 1;
    }

    @Override
    protected int getCountColumn() {
        return 2;
    }

    @Override
    protected int getShareColumn() {
        return 3;
    }

    @Override
    protected void updateRow(TreeRowNode row) {
        CellComponent[] renderers = getCellComponents();
        // The size and count cells are hidden under class grouping and for rows nested directly
        // under a group element node, which is the same test that getRowIcon uses.
        boolean showIcon = shouldShowIcon(row);
        renderers[getSizeColumn()].setVisible(showIcon);
        renderers[getCountColumn()].setVisible(showIcon);
        // The share-bar icon and target are set for this row before the base renderer's updateRow
        // runs.
        shareModel.setIcon(iconFor(row));
        updateShareModel(row);
        super.updateRow(row);
    }

    private boolean shouldShowIcon(TreeRowNode row) {
        return !isClassGrouping() && !isNestedContainer(row);
    }

    private boolean isNestedContainer(TreeRowNode row) {
        // A row counts as nested only when class loader or container grouping is on and its parent
        // is a TreeElementNode, such as a GroupingTreeNode.
        return (isClassLoaderGrouping() || isContainerGrouping()) && row.getParent() instanceof TreeElementNode;
    }

    @Override
    protected Icon getRowIcon(TreeRowNode node) {
        return !shouldShowIcon(node) ? null : super.getRowIcon(node);
    }

    private Icon iconFor(TreeRowNode row) {
        // With class loader and class grouping both on, a nested row gets the class grouping icon.
        // With class loader grouping alone, it gets its own object's icon. Under container
        // grouping it gets no icon. Rows that are not nested get the transitive icon only under
        // class grouping.
        if (isNestedContainer(row)) {
            if (isClassGrouping()) {
                return LegendTreeModel.CLASS_GROUPING_ICON;
            } else if (isClassLoaderGrouping()) {
                return AbstractObjectTree.getIcon(row.getObject());
            }
            return null;
        } else if (isClassGrouping()) {
            return TRANSITIVE_ICON;
        }
        return null;
    }

    @Override
    protected void appendLabel(ObjectNode objectNode, StringBuilder stringBuilder) {
        // Under class grouping the label comes from the static helper with the "instances of" text
        // instead of the base label.
        if (isClassGrouping()) {
            appendObjectLabel(objectNode, stringBuilder, false);
        } else {
            super.appendLabel(objectNode, stringBuilder);
        }
    }

    private void updateShareModel(TreeRowNode row) {
        // Column 0 always gets the formatted retained size, which is an empty string when size
        // info is off.
        getCellTexts()[0] = formatPercent(row, getSession());
        if (hasSizeBar(row)) {
            shareModel.setTarget(row.getObject());
            shareModel.setTotal(totalFor(row, getSession()));
        } else {
            // A null target makes the share model report no children and a total of zero, so no
            // bar is drawn from a previous row's object.
            shareModel.setTarget((ObjectNode) null);
        }
    }

    protected boolean hasSizeBar(TreeRowNode row) {
        // Same test as the early return in formatPercentOf, so the bar and the size text appear
        // together.
        return heapSettings().isSizeInfoShown() && row.hasSizeInfo();
    }

    private boolean isClassGrouping() {
        return getGroupingOptions().isClassGrouped();
    }

    private boolean isClassLoaderGrouping() {
        return getGroupingOptions().isClassLoaderGrouped();
    }

    private boolean isContainerGrouping() {
        return getGroupingOptions().isContainerGrouped();
    }

    private GroupBy getGroupingOptions() {
        // The options are fetched from the owner's detail provider on each call rather than kept
        // in this renderer.
        return owner.getDetailProvider().getGrouping();
    }

    @Override
    protected boolean showsSummary() {
        return true;
    }

    @Override
    public void addDominatorLegend(LegendBuilder legendBuilder) {
        LegendTreeModel.addLegend(legendBuilder);
        // referenceIcon is inherited from the base renderer. These two reference entries come
        // after the legend tree model's entries and before the base renderer's entries.
        legendBuilder.add(LegendEntry.create(referenceIcon, LegendMessages.getName("legend.dominant.outgoing.reference"), LegendMessages.getDescription("legend.dominant.outgoing.reference",
                "The parent node holds a dominant reference to the object in the node. If the reference were to be removed, all descendant nodes in the tree would be eligible for garbage collection. The reference type is described before the icon.")));
        legendBuilder.add(LegendEntry.create(TRANSITIVE_ICON, LegendMessages.getName("legend.dominant.cumulated.reference"), LegendMessages.getDescription("legend.dominant.cumulated.reference",
                "When class grouping is enabled, the parent node is a set of objects that hold dominant references to the objects in the node. If these references were to be removed, all descendant nodes in the tree would be eligible for garbage collection.")));
        super.addDominatorLegend(legendBuilder);
    }

    @Override
    public void addSizeLegend(LegendBuilder legendBuilder) {
        // Under container grouping the size bars describe sums over a container's managed objects
        // instead of the sizes of a single node, so the entries change with it.
        if (isContainerGrouping()) {
            legendBuilder.add(LegendEntry.create(SizeBarIcons.SHALLOW_ICON, LegendMessages.getName("legend.managed.objects.shallow.size"), LegendMessages.getDescription("legend.managed.objects.shallow.size",
                    "For a framework container, this is the sum of the shallow sizes of its managed objects.")));
            legendBuilder.add(LegendEntry.create(SizeBarIcons.RETAINED_ICON, LegendMessages.getName("legend.managed.objects.retained.footprint"), LegendMessages.getDescription("legend.managed.objects.retained.footprint",
                    "For a framework container, this is the remaining aggregate retained footprint of its managed objects. Each retained size is included separately, so footprints can overlap.")));
        } else {
            legendBuilder.add(LegendEntry.create(SizeBarIcons.SHALLOW_ICON, LegendMessages.getName("legend.directly.retained.size"), LegendMessages.getDescription("legend.directly.retained.size",
                    "The memory that is directly allocated be the current node.<p>Typically, this is only significant for arrays, since regular objects usually do not retain a sizable amount of memory. If your object set contains objects with very small retained sizes, you can see this size bar type for regular objects as well.</p>")));
            legendBuilder.add(LegendEntry.create(SizeBarIcons.RETAINED_ICON, LegendMessages.getName("legend.retained.size.by.dominated"), LegendMessages.getDescription("legend.retained.size.by.dominated",
                    "The memory that is retained by the current node. \"Retained memory\" means the amount of memory that would be freed if the current node were to be removed from the heap.<p>In the <b>dominator tree</b>, all objects in the tree only exist on the heap because their parent node holds a reference to them. If you remove the parent reference, the object becomes eligible for garbage collection. If you remove any node in the dominator tree, all its descendants are removed as well. That's why they are said to be <b>dominated</b> by their ancestors.</p>")));
        }
    }

    @Override
    public void addOwnershipLegend(LegendBuilder legendBuilder) {
        if (isContainerGrouping()) {
            // The level 1 and level 2 entries describe top-level rows and their children, and
            // their texts switch only on container grouping.
            legendBuilder.add(LegendEntry.create("Top", LegendMessages.getName("legend.ownership.anchor"), LegendMessages.getDescription("legend.ownership.anchor.level",
                    "A top-level entry represents a <b>framework container</b>, such as a Spring application context or a servlet session. The table columns describe the objects managed by that container and their aggregate retained footprint.")).withLevel(1));
            legendBuilder.add(LegendEntry.create("Nested", LegendMessages.getName("legend.managed.or.dominated.object"), LegendMessages.getDescription("legend.managed.or.dominated.object",
                    "The immediate children of a framework container are its <b>managed objects</b>, not objects dominated by the container.<p>Expanding a managed object opens its dominator tree, where deeper descendants are objects retained by their ancestors.</p>")).withLevel(2));
        } else {
            legendBuilder.add(LegendEntry.create("Top", LegendMessages.getName("legend.element.in.object.set"), LegendMessages.getDescription("legend.element.in.object.set",
                    "The top-level entries represent the <b>objects in the current object set</b>. The table columns only apply to these entries.<p>When you expand a top-level object, you open a <b>dominator tree</b> that is not part of the table structure.</p>")).withLevel(1));
            legendBuilder.add(LegendEntry.create("Nested", LegendMessages.getName("legend.dominated.object"), LegendMessages.getDescription("legend.dominated.object",
                    "Objects at the top level can be expanded to show a dominator tree of <b>retained objects</b>.<p>The tree shows objects that would be removed from the heap if the top-level object were removed. Together, these objects make up for the <b>retained size</b> of the top-level object.</p><p>This property holds for any node in the tree, meaning that removing any node will remove all of its descendants.</p>")).withLevel(2));
        }
    }

    @Override
    public void collectNodes(DefaultMutableTreeNode defaultMutableTreeNode, Set<Object> set) {
        super.collectNodes(defaultMutableTreeNode, set);
        // The share model adds its nodes only when this renderer is the legend owner.
        if (getLegendOwner() == this) {
            shareModel.collectNodes(defaultMutableTreeNode, set);
        }
        // The transitive legend key is requested when the size cell text contains the transitive
        // reference label. It is never requested under class grouping, where the
        // cumulated-reference icon is used instead.
        if (!isClassGrouping() && getCellTexts()[getSizeColumn()].contains(ReferenceType.TRANSITIVE.getLabel())) {
            set.add(TRANSITIVE_KEY);
        }
    }

    @Override
    public void addTransitiveLegend(LegendBuilder legendBuilder) {
        // These two icons fill the {0} and {1} slots of the message format below.
        ActionIcon menuIcon = Dialogs.loadIcon("context_menu.svg");
        ActionIcon buttonIcon = Dialogs.loadIcon("toolbar_button.svg");
        legendBuilder.add(LegendEntry.create(TRANSITIVE_KEY, LegendMessages.getName("legend.intermediate.nodes.removed"), LegendMessages.getFormat("legend.intermediate.nodes.removed",
                "For a <b>transitive reference</b>, the reference structure in the heap and in the dominator tree are different. The target of the reference has been moved up because it is <b>retained by multiple reference chains</b> and the property of the dominator tree requires that each object is retained by its parent.<p>To see the <b>actual reference chain</b> for a transitive reference, select the node as well as its parent node and choose \"{0}\" from the context menu. Then, select both blue objects and click on \"{1}\".</p>")
                .format(menuIcon, buttonIcon)));
    }

}
