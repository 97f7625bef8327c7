package com.welneria.framework.gui.tree;

import javax.swing.tree.DefaultTreeModel;

/**
 * A tree model whose items are grouped under a path of group nodes.
 */
public class TreeModelBase extends DefaultTreeModel {

    public TreeModelBase() {
        super(new RootNode(""));
    }

    /**
     * The group at the end of the path of labels, below the root; missing groups are added, with
     * events to the tree when reload is set. The path ends at the first empty label.
     */
    public ExplorerNode ensureNode(String[] path, boolean reload) {
        ExplorerNode node = (ExplorerNode)root;
        for (String label : path) {
            if (label.isEmpty()) {
                break;
            }
            node = ensureChild(node, label, reload);
        }
        return node;
    }

    private ExplorerNode ensureChild(ExplorerNode parent, String label, boolean reload) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof GroupNode group && label.equals(group.toString())) {
                return group;
            }
        }
        GroupNode group = new GroupNode(label);
        if (reload) {
            insertNodeInto(group, parent, parent.getChildCount());
        } else {
            parent.add(group);
        }
        return group;
    }
}
