/*
 * Shows a call tree comparison as a two-column tree table, with a details panel that follows the
 * selection and a legend below. The view is its own TreeTableModel and hands an inner,
 * expanded-by-default tree view the ComparisonNode root and children. update rebuilds the root
 * from the call tree's root pair, so it must run only after both snapshots have been applied; each
 * node then builds its children lazily. For allocation metrics, a checkbox toggles live totals in
 * the settings and runs update again.
 */
package com.zendeno.frontend.comparison.tree.base.calltree;

import com.zendeno.config.settings.probes.ProbeSettings;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.ComparisonMessages;
import com.zendeno.frontend.components.details.comparison.ComparisonDetailsPanel;
import com.zendeno.frontend.ui.view.AbstractView;
import com.zendeno.frontend.ui.view.DataView;
import com.zendeno.frontend.ui.view.ViewContainer;
import com.zendeno.frontend.ui.view.metric.MetricType;
import com.zendeno.frontend.ui.view.tree.AbstractTreeView;
import com.zendeno.frontend.ui.view.tree.TreeTableModel;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The view of a call tree comparison: the tree with the change of each node's value and count,
 * the details of the selected node and a legend. Allocation views can show totals instead of the
 * values of the nodes themselves.
 */
public abstract class CallTreeView extends AbstractView<ComparisonFrame> implements TreeTableModel {
    private final CallTreeBase callTree;
    /**
     * All nodes of this view share this one object, which is how they reach the view and its call
     * tree.
     */
    private final NodeOptions options = new NodeOptions(this);
    private final AbstractTreeView<ComparisonNode> treeView;
    private ComparisonNode root;

    public CallTreeView(ViewContainer<ComparisonFrame> owner, CallTreeBase callTree) {
        super(owner);
        this.callTree = callTree;
        treeView = new AbstractTreeView<>("callTree") {
            @Override
            protected TreeTableModel getTreeModel() {
                return CallTreeView.this;
            }

            @Override
            protected boolean isExpandedByDefault() {
                return true;
            }
        };
        // The tree view must be initialized before getTree is used below.
        treeView.initialize();
        // The abstract getters called in this constructor run before a subclass's own fields are
        // set, so they must not rely on them.
        ComparisonDetailsPanel details = getDetailsFactory().create();
        treeView.getTree().addTreeSelectionListener(e -> {
            ComparisonNode node = treeView.getSelectedRow();
            // With no selection, the details panel gets null for the name and for both changes.
            details.show(node == null ? null : node.toString(), node == null ? null : node.getValueChange(), node == null ? null : node.getCountChange());
        });
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeView, details), BorderLayout.CENTER);

        JPanel legend = new JPanel(new BorderLayout());
        legend.add(new JLabel("<html>+ " + getPositiveChangeLegend() + "<br>- " + getNegativeChangeLegend() + "<br>" + getCountAbbreviation() + ": " + getCountLegend() + "</html>"), BorderLayout.CENTER);
        if (isAllocationMetric()) {
            JCheckBox totals = new JCheckBox(ComparisonMessages.getString("live.totals.check"), getSettings().isLiveTotalsEnabled());
            // Toggling stores the new setting and rebuilds the tree from the root pair, since
            // update replaces the root.
            totals.addActionListener(e -> {
                getSettings().setLiveTotalsEnabled(totals.isSelected());
                update();
            });
            legend.add(totals, BorderLayout.NORTH);
        }
        add(legend, BorderLayout.SOUTH);
    }

    public abstract MetricType getMetricType();

    public abstract DataView.DetailsFactory<? extends ComparisonDetailsPanel> getDetailsFactory();

    public abstract String getNegativeChangeLegend();

    public abstract String getPositiveChangeLegend();

    public abstract boolean isAllocationMetric();

    public abstract String getCountLegend();

    public abstract String getCountAbbreviation();

    public abstract String getComparisonCountLabel();

    /**
     * The settings of the view's kind of data.
     */
    public abstract ProbeSettings getSettings();

    public CallTreeBase getCallTreeModel() {
        return callTree;
    }

    public DataView getDataView() {
        return callTree;
    }

    /**
     * The root of the compared trees, null before both snapshots have given theirs.
     */
    @Override
    public ComparisonNode getRoot() {
        return root;
    }

    @Override
    public void update() {
        super.update();
        // A new root drops every node's lazily built children, so they are recomputed; reload then
        // makes the tree view read the model again.
        root = callTree.createNode(callTree.getRootPair(), options);
        treeView.reload();
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Indices refer to the node's filtered child list, which leaves out nodes without samples,
        // so getChild and getChildCount agree.
        return ((ComparisonNode)parent).getChildren().get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((ComparisonNode)parent).getChildren().size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? ComparisonMessages.getString("change.column") : getComparisonCountLabel();
    }

    @Override
    public String getValueAt(Object node, int column) {
        ComparisonNode comparisonNode = (ComparisonNode)node;
        if (column == 0) {
            // A first value of 0 gives the signed change without a percentage.
            return comparisonNode.getValueChange().format(getMetricType());
        }
        // A filtered-out node gets an empty cell. Otherwise, counts of 40 and 50 give a change of
        // 10 with a plus sign and (+25.0 %).
        return comparisonNode.isFilteredOut() ? null : comparisonNode.getCountChange().format(MetricType.COUNT);
    }
}
