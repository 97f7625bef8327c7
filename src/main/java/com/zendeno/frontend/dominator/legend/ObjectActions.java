/*
 * Holds five actions that act on a single selected node of the dominator tree view; setSelection
 * records the node's object and enables each action to suit it. When triggered, an action hands
 * the object selected at that moment to its performer. The reference and path actions write lines
 * of text into a message dialog titled with the selected object's name, and the new object set
 * action opens a heap walker frame on that object alone. Every query goes through the view's
 * session to its snapshot at the time the action runs.
 */
package com.zendeno.frontend.dominator.legend;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.heap.HeapEntry;
import com.zendeno.core.heap.HeapSnapshot;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.views.heapwalker.HeapWalkerFrame;
import com.zendeno.frontend.views.heapwalker.HeapWalkerSession;
import com.zendeno.frontend.views.heapwalker.NodeSelection;
import com.zendeno.frontend.views.heapwalker.ObjectSet;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * What can be done with the selected object of a dominator tree view: show it alone in a new heap
 * walker, and show the references to and from it and its path to a GC root. The reference
 * actions need a single object; a new object set can also be made of a group's members.
 */
public class ObjectActions {
    private final DominatorTreeView view;
    /**
     * Enabled for any single node, group nodes included.
     */
    private final BaseAction newObjectSetAction = action("new.object.set.action", this::showNewObjectSet);
    /**
     * The lambdas call snapshot() each time they run, so they use the session's current snapshot.
     */
    private final BaseAction incomingReferencesAction = action("incoming.references.action", object -> showReferences("incoming.references.action", snapshot().getIncomingReferences(object)));
    private final BaseAction outgoingReferencesAction = action("outgoing.references.action", object -> showReferences("outgoing.references.action", snapshot().getOutgoingReferences(object)));
    private final BaseAction mergedReferencesAction = action("merged.references.action", this::showMergedReferences);
    private final BaseAction pathToGcRootAction = action("path.to.gc.root.action", this::showPathToGcRoot);
    /**
     * Null unless exactly one node is selected.
     */
    private ObjectNode selected;

    public ObjectActions(DominatorTreeView view) {
        this.view = view;
        // Starts with nothing selected, so every action is disabled until the popup sets a
        // selection.
        setSelection(List.of());
    }

    public void setSelection(List<NodeSelection> selection) {
        // Zero or several nodes give null, which disables every action.
        selected = selection.size() == 1 ? selection.getFirst().node().getObject() : null;
        // Group nodes (ReferenceNode) only allow a new object set; the reference and path actions
        // need a single real object.
        boolean object = selected != null && !(selected instanceof ReferenceNode);
        newObjectSetAction.setEnabled(selected != null);
        incomingReferencesAction.setEnabled(object);
        outgoingReferencesAction.setEnabled(object);
        mergedReferencesAction.setEnabled(object);
        pathToGcRootAction.setEnabled(object);
    }

    public BaseAction getNewObjectSetAction() {
        return newObjectSetAction;
    }

    public BaseAction getIncomingReferencesAction() {
        return incomingReferencesAction;
    }

    public BaseAction getOutgoingReferencesAction() {
        return outgoingReferencesAction;
    }

    public BaseAction getMergedReferencesAction() {
        return mergedReferencesAction;
    }

    public BaseAction getPathToGcRootAction() {
        return pathToGcRootAction;
    }

    private BaseAction action(String key, Consumer<ObjectNode> performer) {
        BaseAction action = new BaseAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the field when the action runs, not when it was made.
                performer.accept(selected);
            }
        };
        action.setText(Messages.getString(key));
        return action;
    }

    private HeapSnapshot snapshot() {
        return view.getSession().getSnapshot();
    }

    private void showNewObjectSet(ObjectNode object) {
        // The new session shares the snapshot, with an object set holding only this object.
        new HeapWalkerFrame(object.getDisplayName(true), new HeapWalkerSession(snapshot(), ObjectSet.of(object))).setVisible(true);
    }

    private void showReferences(String titleKey, List<HeapEntry> references) {
        List<String> lines = new ArrayList<>();
        for (HeapEntry entry : references) {
            lines.add(entry.getLabel() + "  " + entry.getObject().getDisplayName(true));
        }
        show(titleKey, lines);
    }

    private void showMergedReferences(ObjectNode object) {
        // The referring objects are grouped by class, so the dialog shows one line per class.
        List<ObjectNode> referrers = snapshot().getIncomingReferences(object).stream().map(HeapEntry::getObject).toList();
        List<String> lines = new ArrayList<>();
        for (ReferenceNode group : snapshot().groupByClass(referrers)) {
            lines.add(DominatorTreeRenderer.describeObject(group, false));
        }
        show("merged.references.action", lines);
    }

    private void showPathToGcRoot(ObjectNode object) {
        List<String> lines = new ArrayList<>();
        for (ObjectNode node : snapshot().getPathToGcRoot(object)) {
            // lines.size() is read before the line is added, so the indent grows by two spaces per
            // step: 0 for the first node, 2 for the second, 4 for the third.
            lines.add(" ".repeat(2 * lines.size()) + node.getDisplayName(true));
        }
        show("path.to.gc.root.action", lines);
    }

    private void show(String titleKey, List<String> lines) {
        JTextArea text = new JTextArea(String.join("\n", lines));
        text.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(text);
        scrollPane.setPreferredSize(new Dimension(600, 300));
        // The title reads selected, so the selection must still be set while the dialog is built.
        JOptionPane.showMessageDialog(view, scrollPane, selected.getDisplayName(true) + ": " + Messages.getString(titleKey), JOptionPane.PLAIN_MESSAGE);
    }
}
