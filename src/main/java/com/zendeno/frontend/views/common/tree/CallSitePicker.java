/*
 * Lets the user pick one call site from a list in an application-modal dialog. The caller fills
 * the list with setSelections and shows the dialog, which blocks until OK or Cancel hides it, then
 * reads isCancelled and getSelected. Each fill sets the cancelled flag back to true, so closing
 * the window any other way than the buttons counts as cancelled.
 */
package com.zendeno.frontend.views.common.tree;

import com.zendeno.core.model.NodeSelection;
import com.zendeno.frontend.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A modal dialog that asks which of several call sites to open.
 */
public class CallSitePicker extends JDialog {
    private final JList<NodeSelection> list = new JList<>();
    /**
     * True unless the last close was OK with a row selected; callers check it before reading
     * getSelected.
     */
    private boolean cancelled;

    public CallSitePicker(Component owner) {
        super(SwingUtilities.getWindowAncestor(owner), Messages.get("call.sites.title"), ModalityType.APPLICATION_MODAL);
        JButton ok = new JButton(Messages.get("ok.action"));
        ok.addActionListener(e -> close(false));
        JButton cancel = new JButton(Messages.get("cancel.action"));
        cancel.addActionListener(e -> close(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setSize(500, 300);
        setLocationRelativeTo(owner);
    }

    private void close(boolean cancel) {
        // OK with nothing selected also counts as cancelled, so a caller that checks isCancelled
        // first does not get a null selection.
        cancelled = cancel || list.getSelectedValue() == null;
        setVisible(false);
    }

    public void setSelections(List<NodeSelection> selections) {
        list.setListData(selections.toArray(new NodeSelection[0]));
        // Preselects the first entry so OK works at once; on an empty list, index 0 is out of
        // range and JList selects nothing.
        list.setSelectedIndex(0);
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public NodeSelection getSelected() {
        return list.getSelectedValue();
    }
}
