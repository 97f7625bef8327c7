/*
 * Edits the method for complexity recording in three text fields. Each time the dialog is shown it
 * marks itself canceled and fills the fields, and only applySettings clears that flag. A caller
 * therefore checks isCanceled once the dialog closes, then hasChanges, and reads the result from
 * getConfig. getConfig trims the fields and gives a config with no method unless all three are
 * filled.
 */
package com.zendeno.frontend.complexity;

import com.welneria.framework.gui.BaseDialog;
import com.zendeno.config.method.ComplexityConfig;
import com.zendeno.config.method.MethodKey;
import com.zendeno.core.model.CallNode;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.calltree.CallTreeView;
import com.zendeno.frontend.views.cpu.ComplexityMessages;

import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Chooses the method that complexity recording records, by its class, name and JVM signature;
 * without one of them, recording is off.
 */
public class ComplexityConfigDialog extends BaseDialog {
    private final MainPanel mainPanel;
    private final JTextField classField = new JTextField();
    private final JTextField methodField = new JTextField();
    private final JTextField signatureField = new JTextField();
    /**
     * True unless applySettings has run since the dialog was last shown.
     */
    private boolean canceled;

    public ComplexityConfigDialog(MainPanel mainPanel) {
        super(SwingUtilities.getWindowAncestor(mainPanel));
        this.mainPanel = mainPanel;
        setupDialog();
    }

    /**
     * Showing the dialog starts from the session's current settings or, while no method is
     * configured, from the method selected in the call tree.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Reset on every show, so a confirmation from an earlier showing does not carry over.
            canceled = true;
            MethodKey method = mainPanel.getSessionConf().getComplexityConfig().getMethodKey();
            CallNode selected = mainPanel.getViewRegistry().getViewManager().getView(CallTreeView.class).getSelectedNode();
            // The selected node is used only when the session has no method; a selection without
            // method info leaves the fields empty.
            if (method == null && selected != null && selected.getMethod() != null) {
                // The selected method's descriptor goes into the signature field.
                method = new MethodKey(selected.getMethod().getClassName(), selected.getMethod().getMethodName(), selected.getMethod().getDescriptor());
            }
            classField.setText(method == null ? "" : method.getClassName());
            methodField.setText(method == null ? "" : method.getMethodName());
            signatureField.setText(method == null ? "" : method.getSignature());
        }
        // The fields are filled before the superclass shows the window.
        super.setVisible(visible);
    }

    @Override
    protected String getDialogTitle() {
        return ComplexityMessages.get("complexity.config.title");
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow, fill]"));
        panel.add(new JLabel(ComplexityMessages.get("complexity.config.class.label")));
        panel.add(classField);
        panel.add(new JLabel(ComplexityMessages.get("complexity.config.method.label")));
        panel.add(methodField);
        panel.add(new JLabel(ComplexityMessages.get("complexity.config.signature.label")));
        panel.add(signatureField);
        panel.add(new JLabel(ComplexityMessages.get("complexity.config.hint.label")), "span 2");
        return panel;
    }

    @Override
    protected int getPreferredWidth() {
        return 520;
    }

    @Override
    protected int getPreferredHeight() {
        return 220;
    }

    @Override
    protected void applySettings() {
        canceled = false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean hasChanges() {
        // Compares the key built from the current field texts with the session's key. Edits that
        // trim to the same key count as no change. So does leaving a field blank when the session
        // had no method, because both keys are then null.
        return !Objects.equals(getConfig().getMethodKey(), mainPanel.getSessionConf().getComplexityConfig().getMethodKey());
    }

    public ComplexityConfig getConfig() {
        String className = classField.getText().trim();
        String methodName = methodField.getText().trim();
        String signature = signatureField.getText().trim();
        // If any trimmed field is empty, the key is null. For example, with the class and method
        // filled but the signature blank, the config has no method.
        return new ComplexityConfig(className.isEmpty() || methodName.isEmpty() || signature.isEmpty() ? null : new MethodKey(className, methodName, signature));
    }
}
