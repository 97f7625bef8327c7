package com.zendeno.frontend.attach;

import com.welneria.framework.gui.BaseDialog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * A dialog that shows an attach list: OK opens the selected JVM, the list's controls sit beside the
 * OK and Cancel buttons, and the buttons follow the list's state.
 */
public abstract class AbstractAttachPanel extends BaseDialog implements PropertyChangeListener {
    protected AbstractAttachPanel(Window owner) {
        super(owner);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                // Focus is requested once the window is open, since before that there is no shown
                // window to focus in.
                getContentComponent().requestFocusInWindow();
            }
        });
    }

    /**
     * The component that has the focus when the dialog opens.
     */
    protected abstract Component getContentComponent();

    /**
     * Adds the list's controls to the row of the OK and Cancel buttons.
     */
    protected abstract void buildContent(JPanel content);

    /**
     * Enables the buttons for the list's state.
     */
    public abstract void updateState(boolean visible);

    @Override
    protected void addButtons(JPanel buttonPanel) {
        // The list's controls are added before OK and Cancel, so they come first in the row.
        buildContent(buttonPanel);
        super.addButtons(buttonPanel);
    }

    @Override
    protected String getDialogTitle() {
        // createContent must return an AttachListPanel, or the cast throws.
        return ((AttachListPanel)createContent()).getTitle();
    }

    @Override
    protected int getPreferredWidth() {
        return -1;
    }

    @Override
    protected int getPreferredHeight() {
        return -1;
    }

    @Override
    protected void okPressed() {
        // OK goes through performOpen, so a subclass that overrides performOpen changes what OK
        // does as well.
        performOpen();
    }

    /**
     * Closes the dialog with OK.
     */
    protected void performOpen() {
        super.okPressed();
    }

    /**
     * An action of the dialog's content opens the selected JVM.
     */
    public void actionPerformed(ActionEvent e) {
        performOpen();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Any property change of the list updates the buttons for the dialog's current visibility.
        updateState(isVisible());
    }
}
