package com.welneria.framework.gui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog with a header, a content component and an OK and a Cancel button below. Both buttons and
 * the window's close box ask {@link #closeRequested()}, which closes the dialog.
 */
public abstract class ContentDialog extends FrameworkDialog {
    private JButton okButton;
    private JButton cancelButton;

    public ContentDialog(Window owner) {
        super(owner);
    }

    /**
     * Builds the dialog; a subclass calls it at the end of its constructor.
     */
    protected void initDialog() {
        setTitle(getTitleText());
        // The close box does nothing by itself; it goes through closeRequested, which a subclass
        // can override to keep the dialog open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeRequested();
            }
        });
        // Only the middle row grows, so extra height goes to the content while the header and
        // buttons keep theirs.
        JPanel contentPane = new JPanel(new MigLayout("wrap", "[grow]", "[][grow][]"));
        contentPane.add(createHeader(), "growx");
        contentPane.add(createContent(), "grow");
        // The buttons must exist before they are added to the bottom row.
        setupButtons();
        // The ok and cancel tags let MigLayout order the two buttons as the platform does.
        contentPane.add(okButton, "split 2, tag ok");
        contentPane.add(cancelButton, "tag cancel");
        setContentPane(contentPane);
        getRootPane().setDefaultButton(okButton);
        // Fixed size with no pack, so the preferred width and height must fit the content.
        setSize(getPreferredWidth(), getPreferredHeight());
        setLocationRelativeTo(getOwner());
    }

    protected abstract String getTitleText();

    protected abstract JPanel createHeader();

    protected abstract JComponent createContent();

    protected void setupButtons() {
        okButton = createOkButton();
        cancelButton = new JButton(MessageBundle.get("cancel.action"));
        // OK does no more than Cancel here, unless the button from createOkButton carries its own
        // listener.
        okButton.addActionListener(e -> closeRequested());
        cancelButton.addActionListener(e -> closeRequested());
    }

    protected abstract JButton createOkButton();

    protected JButton getCancelButton() {
        return cancelButton;
    }

    protected void closeRequested() {
        dispose();
    }

    protected abstract int getPreferredWidth();

    protected abstract int getPreferredHeight();
}
