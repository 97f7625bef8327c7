/*
 * Collapses every row of the tree in the TreeViewBase that contains the component firing the
 * action.
 */
package com.zendeno.frontend.views.common.dataview.model;

import com.zendeno.frontend.Messages;
import com.zendeno.frontend.views.common.treeview.TreeViewBase;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Collapses the tree of the view whose tool bar holds this action.
 */
public class DataViewExtraAction extends DataViewAction {

    public DataViewExtraAction() {
        setText(Messages.get("collapse.all.action"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source must be a Component inside a TreeViewBase.
        TreeViewBase view = (TreeViewBase)SwingUtilities.getAncestorOfClass(TreeViewBase.class, (Component)e.getSource());
        JTree tree = view.getTreeComponent();
        // Going from the last row up keeps the index of every row not yet visited valid while rows
        // below collapse.
        for (int row = tree.getRowCount() - 1; row >= 0; row--) {
            tree.collapseRow(row);
        }
    }
}
