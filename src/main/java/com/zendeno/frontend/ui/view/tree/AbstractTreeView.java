package com.zendeno.frontend.ui.view.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of rows of type R with their columns: each row shows its node and "column: value" for
 * the columns that have a value.
 */
public abstract class AbstractTreeView<R> extends JPanel {
    /**
     * The cast picks the TreeModel constructor, since null alone matches several; reload sets the
     * model.
     */
    private final JTree tree = new JTree((TreeModel)null);

    protected AbstractTreeView(String id) {
        super(new BorderLayout());
        setName(id);
    }

    protected abstract TreeTableModel getTreeModel();

    /**
     * Whether the top level rows show their children at first.
     */
    protected abstract boolean isExpandedByDefault();

    /**
     * Builds the view; the model must be there.
     */
    public void initialize() {
        tree.setRootVisible(false);
        // With the root hidden, handles are the only way to open the top level rows.
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // The label shows the row text, not the node itself, so its columns appear on the
                // same line.
                return super.getTreeCellRendererComponent(tree, getRowText(value), selected, expanded, leaf, row, hasFocus);
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
        reload();
    }

    private String getRowText(Object node) {
        TreeTableModel model = getTreeModel();
        List<String> columns = new ArrayList<>();
        // String.valueOf gives "null" for a null node instead of throwing.
        columns.add(String.valueOf(node));
        for (int i = 0; i < model.getColumnCount(); i++) {
            // Columns without a value are left out: node "main" with Time "5 ms" and Calls null
            // shows "main    Time: 5 ms".
            String value = model.getValueAt(node, i);
            if (value != null) {
                columns.add(model.getColumnName(i) + ": " + value);
            }
        }
        return String.join("    ", columns);
    }

    /**
     * Shows the model's tree anew.
     */
    public void reload() {
        // The model sends no change events, so clearing and setting it again is what makes the
        // tree drop old rows and show a changed tree.
        tree.setModel(null);
        tree.setModel(getTreeModel());
        if (isExpandedByDefault()) {
            // from the last row up, so that only the top level rows are expanded
            for (int i = tree.getRowCount() - 1; i >= 0; i--) {
                tree.expandRow(i);
            }
        }
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * The selected row, null if none.
     */
    @SuppressWarnings("unchecked")
    public R getSelectedRow() {
        TreePath path = tree.getSelectionPath();
        // The cast is unchecked, so a node that is not an R fails in the caller, not here.
        return path == null ? null : (R)path.getLastPathComponent();
    }
}
