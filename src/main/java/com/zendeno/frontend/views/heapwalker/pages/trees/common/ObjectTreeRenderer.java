package com.zendeno.frontend.views.heapwalker.pages.trees.common;

import com.welneria.framework.gui.cells.CellComponent;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;
import com.zendeno.frontend.ui.table.bars.SizeBarIcons;
import com.zendeno.frontend.ui.table.bars.legend.LegendBuilder;
import com.zendeno.frontend.ui.table.bars.legend.LegendSource;
import com.zendeno.frontend.views.heapwalker.HeapWalkerSession;
import com.zendeno.frontend.views.heapwalker.pages.trees.BarModel;
import com.zendeno.frontend.views.heapwalker.pages.trees.TreeIcons;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.AbstractObjectTree;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.ObjectTreeView;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the rows of a heap walker tree as cells side by side: the row's object with its icon
 * and size bar in the share column, the reference that holds it, and the count of a group. The
 * legend of the tree is built from the keys that the shown rows collect.
 */
public abstract class ObjectTreeRenderer implements TreeCellRenderer, LegendSource {
    protected final Icon referenceIcon = TreeIcons.REFERENCE_ICON;
    private final JTree tree;
    private final RendererConfig config;
    /**
     * One panel and one set of cells are reused for every row, so the returned component shows
     * only the last rendered row.
     */
    private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
    private final CellComponent[] cells;
    private final String[] cellTexts;
    private final List<LegendSource> legendSources = new ArrayList<>();

    /**
     * columns must be greater than the size, count and share column indices, or the cell arrays
     * are indexed out of bounds.
     */
    protected ObjectTreeRenderer(JTree tree, RendererConfig config, int columns) {
        this.tree = tree;
        this.config = config;
        cells = new CellComponent[columns];
        cellTexts = new String[columns];
        for (int i = 0; i < columns; i++) {
            cells[i] = new CellComponent();
            panel.add(cells[i]);
        }
        // Transparent so the tree's background shows through; only selected rows are made opaque
        // while painting.
        panel.setOpaque(false);
    }

    protected abstract int getSizeColumn();

    protected abstract int getCountColumn();

    protected abstract int getShareColumn();

    public CellComponent getLabel(int column) {
        return cells[column];
    }

    protected CellComponent[] getCellComponents() {
        return cells;
    }

    protected String[] getCellTexts() {
        return cellTexts;
    }

    /**
     * Draws the bar before the share column.
     */
    protected void setBarModel(BarModel barModel) {
        cells[getShareColumn()].setDecoration(barModel);
    }

    protected void addLegendSource(LegendSource source) {
        legendSources.add(source);
    }

    /**
     * Keeps the width of the share column's bar free in rows without a bar too, so that the
     * texts line up.
     */
    protected void registerColumnModel(BarModel barModel) {
        // Four more than the bar's width, so the text keeps a gap after the bar.
        cells[getShareColumn()].setDecorationWidth(BarModel.WIDTH + 4);
    }

    protected HeapWalkerSession getSession() {
        // The tree must sit inside a component that implements ObjectTreeView; otherwise the
        // lookup gives null and this throws NullPointerException.
        return ((ObjectTreeView)SwingUtilities.getAncestorOfClass(ObjectTreeView.class, tree)).getSession();
    }

    /**
     * The renderer that the tree paints with, whose legend is shown.
     */
    protected ObjectTreeRenderer getLegendOwner() {
        // Null when no renderer is stored on the tree under this class key; any other value stored
        // there makes the cast fail.
        return (ObjectTreeRenderer)tree.getClientProperty(ObjectTreeRenderer.class);
    }

    /**
     * Whether group rows show their count of objects.
     */
    protected boolean showsSummary() {
        return false;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Rows fill the cells from their object; any other value clears all texts and shows its
        // string in the share column, "null" for null.
        if (value instanceof TreeRowNode rowNode) {
            updateRow(rowNode);
        } else {
            Arrays.fill(cellTexts, "");
            cellTexts[getShareColumn()] = String.valueOf(value);
        }
        // The config can hide the selection, so selected rows are then painted like the others.
        boolean shownSelected = selected && config.isSelectionVisible();
        for (int i = 0; i < cells.length; i++) {
            cells[i].setText(cellTexts[i]);
            // Looked up on each call, so look-and-feel changes apply to the next paint.
            cells[i].setForeground(UIManager.getColor(shownSelected ? "Tree.selectionForeground" : "Tree.textForeground"));
        }
        panel.setOpaque(shownSelected);
        // Always set, but painted only when the panel is opaque, that is for shown selections.
        panel.setBackground(UIManager.getColor("Tree.selectionBackground"));
        return panel;
    }

    /**
     * Fills the cells for a row; the first cell's text is the subclass's to set.
     */
    protected void updateRow(TreeRowNode row) {
        ObjectNode object = row.getObject();
        boolean reference = row instanceof ReferenceEntryNode;
        // Reference rows show the reference label and icon in this column; other rows clear both
        // so a reused cell keeps nothing from the previous row.
        cellTexts[getSizeColumn()] = reference ? ((ReferenceEntryNode)row).getEntry().getLabel() : "";
        cells[getSizeColumn()].setIcon(reference ? referenceIcon : null);
        // The count appears only when summaries are on and the object is a ReferenceNode.
        cellTexts[getCountColumn()] = showsSummary() && object instanceof ReferenceNode group ? String.valueOf(group.getInstanceCount()) : "";
        StringBuilder label = new StringBuilder();
        appendLabel(object, label);
        cellTexts[getShareColumn()] = label.toString();
        cells[getShareColumn()].setIcon(getRowIcon(row));
    }

    /**
     * Replaces the icon of the rendered row, if it shows one.
     */
    public void setRowIcon(Icon icon) {
        // Only a row that already shows an icon gets the new one, so this must follow rendering
        // the row.
        if (cells[getShareColumn()].getIcon() != null) {
            cells[getShareColumn()].setIcon(icon);
        }
    }

    protected Icon getRowIcon(TreeRowNode node) {
        return AbstractObjectTree.getIcon(node.getObject());
    }

    protected void appendLabel(ObjectNode objectNode, StringBuilder stringBuilder) {
        stringBuilder.append(objectNode.getDisplayName(true));
    }

    /**
     * Renders the node so that the legend keys are those of its row.
     */
    @Override
    public void collectNodes(DefaultMutableTreeNode node, Set<Object> keys) {
        // updateRow writes into the shared cells, so each legend source reads the state of this
        // row; nodes that are not rows add no keys.
        if (node instanceof TreeRowNode row) {
            updateRow(row);
            for (LegendSource source : legendSources) {
                source.collectNodes(node, keys);
            }
        }
    }

    /**
     * The legend for the rows that collected the keys.
     */
    public LegendBuilder buildLegend(Set<Object> keys) {
        LegendBuilder legendBuilder = new LegendBuilder();
        addDominatorLegend(legendBuilder);
        // The size legend appears only if some row showed the retained icon.
        if (keys.contains(SizeBarIcons.RETAINED_ICON)) {
            addSizeLegend(legendBuilder);
        }
        // The ownership legend is always added; the transitive one only when some collected key is
        // a String.
        addOwnershipLegend(legendBuilder);
        if (keys.stream().anyMatch(String.class::isInstance)) {
            addTransitiveLegend(legendBuilder);
        }
        return legendBuilder;
    }

    /**
     * Empty hooks; subclasses add their legend entries here.
     */
    public void addDominatorLegend(LegendBuilder legendBuilder) {
    }

    public void addSizeLegend(LegendBuilder legendBuilder) {
    }

    public void addOwnershipLegend(LegendBuilder legendBuilder) {
    }

    public void addTransitiveLegend(LegendBuilder legendBuilder) {
    }
}
