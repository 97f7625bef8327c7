package com.zendeno.frontend.attach;

import com.welneria.framework.gui.FrameworkDialog;
import com.zendeno.attach.JvmDescriptor;
import com.zendeno.attach.remote.ShellPaths;
import com.zendeno.frontend.Messages;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Lets the user pick a JVM on this machine to attach to.
 */
public class AttachDialog extends FrameworkDialog implements AttachCardHost {
    private final LocalAttachPanel panel;
    private JvmDescriptor selectedJvm;

    public AttachDialog(Window owner) {
        super(owner);
        panel = new LocalAttachPanel(this);
        setTitle(panel.getTitle());
        JButton openButton = new JButton(Messages.get("open.action"));
        JButton cancelButton = new JButton(Messages.get("cancel.action"));
        openButton.addActionListener(event -> onOpenRequested());
        cancelButton.addActionListener(event -> dispose());
        JPanel content = new JPanel(new MigLayout("wrap 1", "[grow, fill]", "[grow, fill][]"));
        content.add(panel);
        content.add(openButton, "split, tag ok");
        content.add(cancelButton, "tag cancel");
        setContentPane(content);
        getRootPane().setDefaultButton(openButton);
        pack();
        setLocationRelativeTo(owner);
    }

    @Override
    public void onOpenRequested() {
        selectedJvm = panel.getSelectedJvm();
        if (selectedJvm != null) {
            dispose();
        }
    }

    /**
     * The JVM chosen with the open button, null when the dialog was canceled.
     */
    public JvmDescriptor getSelectedJvm() {
        return selectedJvm;
    }

    public ShellPaths getAttachSource() {
        return panel.getAttachSource();
    }
}
