/*
 * Mouse listener for a JTree. On the platform's popup trigger it selects the row under the pointer
 * and shows a new popup menu there, which the subclass fills for that row's node.
 */
package com.zendeno.frontend.views.common.handler;

import com.zendeno.frontend.views.common.tree.TreeHost;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Opens the context menu of a tree view on the row under the mouse.
 */
public abstract class TreeHandler extends MouseAdapter {
    private final TreeHost root;

    protected TreeHandler(TreeHost root) {
        this.root = root;
    }

    public TreeHost getRoot() {
        return root;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked because platforms differ on which of them is the
        // popup trigger.
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        JTree tree = (JTree)e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // A click away from any row opens nothing.
        if (e.isPopupTrigger() && path != null) {
            tree.setSelectionPath(path);
            JPopupMenu menu = new JPopupMenu();
            // Expects every node of the tree to be a TreeHost.
            addItems(menu, (TreeHost)path.getLastPathComponent());
            menu.show(tree, e.getX(), e.getY());
        }
    }

    protected abstract void addItems(JPopupMenu menu, TreeHost node);
}
