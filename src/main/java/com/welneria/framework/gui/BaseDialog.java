package com.welneria.framework.gui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * A modal dialog with content and OK/Cancel buttons; OK applies the settings and closes it, Cancel and
 * Escape close it without applying. Subclasses call setupDialog at the end of their constructor.
 */
public abstract class BaseDialog extends FrameworkDialog implements DialogOwner {
    /**
     * Starts true, so closing by Escape, Cancel or the close box counts as canceled.
     */
    private boolean canceled = true;
    private JButton okButton;
    private JButton cancelButton;

    protected BaseDialog(Window owner) {
        super(owner);
    }

    protected BaseDialog(DialogOwner owner) {
        // Opens on the owner's window, so the owner must not be null.
        this(owner.getWindow());
    }

    @Override
    public Window getWindow() {
        // Dialogs opened on this one are owned by it.
        return this;
    }

    protected void setupDialog() {
        // The buttons are created before initComponents and addListeners, because those methods
        // and their overrides use them.
        okButton = new JButton(MessageBundle.get("ok.action"));
        cancelButton = new JButton(MessageBundle.get("cancel.action"));
        initComponents();
        addListeners();
        setTitle(getDialogTitle());
        // Escape disposes the dialog without applying, the same as Cancel.
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);

        JPanel buttonPanel = new JPanel(new MigLayout("insets 0", "push[sg button][sg button]"));
        addButtons(buttonPanel);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(GuiUtils.createEmptyBorder(10, 10, 10, 10));
        panel.add(createContent(), BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(panel);
        // Pack first, so getWidth and getHeight hold the layout's size for any dimension without a
        // preferred value.
        pack();
        // a width or height below 1 is left to the layout
        setSize(getPreferredWidth() > 0 ? getPreferredWidth() : getWidth(), getPreferredHeight() > 0 ? getPreferredHeight() : getHeight());
        // Centred only after the final size is set, so the position matches that size.
        setLocationRelativeTo(getOwner());
    }

    protected abstract String getDialogTitle();

    /**
     * Creates the components that createContent lays out.
     */
    protected void initComponents() {
    }

    /**
     * Connects the components that initComponents has created.
     */
    protected void addListeners() {
        // An override that adds listeners must call super, or OK and Cancel do nothing.
        okButton.addActionListener(e -> okPressed());
        cancelButton.addActionListener(e -> dispose());
    }

    /**
     * Adds the buttons below the content: OK and Cancel.
     */
    protected void addButtons(JPanel buttonPanel) {
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
    }

    protected abstract JComponent createContent();

    protected abstract int getPreferredWidth();

    protected abstract int getPreferredHeight();

    /**
     * Called when the dialog is closed with OK.
     */
    protected void applySettings() {
    }

    protected void okPressed() {
        applySettings();
        // Set only after applySettings returns, so an exception there leaves the dialog open and
        // canceled.
        canceled = false;
        dispose();
    }

    protected JButton getOkButton() {
        return okButton;
    }

    /**
     * True unless the dialog was closed with OK.
     */
    public boolean wasCanceled() {
        return canceled;
    }
}
