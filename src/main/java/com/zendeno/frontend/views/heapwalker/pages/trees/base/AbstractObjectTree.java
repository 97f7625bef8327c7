/*
 * Wraps a view's JTree so that it paints through the view's renderer, shows per-row tool tips and
 * copies rows. The constructor installs this object as the cell renderer and registers the tree
 * for tool tips. It also binds Ctrl+C to copying and wraps the tree in a scroll pane from the
 * factory. Each row is painted by the view's renderer, after which its icon is replaced by the one
 * getIcon picks. Copied rows come from addRowValues, joined by tabs and newlines onto the system
 * clipboard.
 */
package com.zendeno.frontend.views.heapwalker.pages.trees.base;

import com.welneria.framework.gui.widgets.ComponentFactory;
import com.zendeno.core.heap.HeapSnapshot;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.frontend.ui.table.bars.legend.LegendBuilder;
import com.zendeno.frontend.ui.table.bars.legend.LegendEntry;
import com.zendeno.frontend.views.heapwalker.LegendMessages;
import com.zendeno.frontend.views.heapwalker.pages.trees.TreeIcons;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.HeapTreeNode;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.ObjectTreeRenderer;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.TreeRowNode;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.StringJoiner;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The tree of an object tree view as the user sees it: it paints with the view's renderer, with
 * the icons this tree picks, and copies the values of the selected rows, one line each.
 */
public abstract class AbstractObjectTree implements TreeCellRenderer {
    public static final Icon CLASS_ICON = TreeIcons.CLASS_ICON;
    private final ObjectTreeView view;
    private final TreeCellRenderer renderer;
    private final JComponent component;

    protected AbstractObjectTree(ObjectTreeView view, ComponentFactory componentFactory, TreeCellRenderer renderer) {
        this.view = view;
        this.renderer = renderer;
        JTree tree = view.getTreeComponent();
        tree.setCellRenderer(this);
        // The shared ToolTipManager shows tool tips only for registered components, so without
        // this the tips set per row would never appear.
        ToolTipManager.sharedInstance().registerComponent(tree);
        // Keyed by the ObjectTreeRenderer class; ObjectTreeRenderer.getLegendOwner reads it back
        // to find the renderer whose legend is shown.
        tree.putClientProperty(ObjectTreeRenderer.class, renderer);
        // Goes into the tree's focused input map; the action stored under the same name in the
        // action map then calls copySelection.
        tree.getInputMap().put(KeyStroke.getKeyStroke("ctrl C"), "copy");
        tree.getActionMap().put("copy", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                copySelection();
            }
        });
        component = componentFactory.createScrollPane(tree);
    }

    /**
     * The icon of an object by its kind: class, array or other object.
     */
    public static Icon getIcon(ObjectNode objectNode) {
        // Checked first, so a class object gets CLASS_ICON whatever else its name says; otherwise
        // int[] gives ARRAY_ICON and java.lang.String gives INSTANCE_ICON.
        if (objectNode.getClassName().equals(HeapSnapshot.CLASS_CLASS)) {
            return CLASS_ICON;
        }
        return objectNode.getClassName().endsWith("[]") ? TreeIcons.ARRAY_ICON : TreeIcons.INSTANCE_ICON;
    }

    /**
     * The legend of the object and class nodes, with a hint on expanding each.
     */
    protected static void addNodeLegend(LegendBuilder legendBuilder, String objectHint, String classHint) {
        legendBuilder.add(LegendEntry.create(TreeIcons.INSTANCE_ICON, LegendMessages.getName("legend.object"), objectHint));
        legendBuilder.add(LegendEntry.create(CLASS_ICON, LegendMessages.getName("legend.class"), classHint));
    }

    protected ObjectTreeView getView() {
        return view;
    }

    public JComponent getComponent() {
        return component;
    }

    protected Icon getIcon(Object node) {
        return node instanceof HeapTreeNode heapTreeNode ? getIcon(heapTreeNode.getObject()) : null;
    }

    /**
     * The values of an object's row as they are copied.
     */
    protected void addRowValues(ObjectNode objectNode, ArrayList<Object> values) {
        // This order is the column order of a copied line: display name, shallow size, retained
        // size; values a subclass appends after calling this follow these three.
        values.add(objectNode.getDisplayName(true));
        values.add(objectNode.getShallowSize());
        values.add(objectNode.getRetainedSize());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component component = renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Only an ObjectTreeRenderer can take a replacement icon, and its setRowIcon leaves rows
        // that were painted without an icon iconless.
        if (renderer instanceof ObjectTreeRenderer objectTreeRenderer && value instanceof HeapTreeNode) {
            objectTreeRenderer.setRowIcon(getIcon(value));
        }
        if (component instanceof JComponent rowComponent) {
            // The tip is the node type followed by the attribute map's toString, e.g. object
            // {shallow size=16, retained size=48}; any other value clears the tip.
            rowComponent.setToolTipText(value instanceof TreeRowNode rowNode ? rowNode.getNodeType() + " " + rowNode.getAttributes() : null);
        }
        return component;
    }

    private void copySelection() {
        TreePath[] paths = view.getTreeComponent().getSelectionPaths();
        // getSelectionPaths returns null, not an empty array, when nothing is selected.
        if (paths == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (TreePath path : paths) {
            if (path.getLastPathComponent() instanceof HeapTreeNode node) {
                ArrayList<Object> values = new ArrayList<>();
                addRowValues(node.getObject(), values);
                StringJoiner line = new StringJoiner("\t");
                values.forEach(value -> line.add(String.valueOf(value)));
                text.append(line).append('\n');
            }
        }
        // A selection with no HeapTreeNode rows still replaces the clipboard, with an empty
        // string.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
    }
}
