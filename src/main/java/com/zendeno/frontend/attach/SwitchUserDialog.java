/*
 * Lets the user choose between the current user and root and returns the choice as a TargetUser.
 * getSelectedUser shows the dialog and maps the selected radio option.
 */
package com.zendeno.frontend.attach;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.RadioButtonGroup;
import com.welneria.framework.gui.WrappingLabel;
import com.zendeno.attach.container.TargetUser;
import com.zendeno.frontend.Messages;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SwitchUserDialog extends BaseDialog implements UserSwitcher {
    private RadioButtonGroup<SwitchUserOption> userSelector;

    public SwitchUserDialog(Window owner) {
        super(owner);
        setupDialog();
    }

    @Override
    public TargetUser getSelectedUser() {
        // The answer is read after setVisible returns. A canceled dialog gives null, and any
        // option other than CURRENT_USER maps to ROOT.
        setVisible(true);
        if (!wasCanceled()) {
            if (userSelector.getSelected() == SwitchUserOption.CURRENT_USER)
                return TargetUser.CURRENT_USER;
            else
                return TargetUser.ROOT;
        }
        return null;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        userSelector = new RadioButtonGroup<>(SwitchUserOption.values());
    }

    @Override
    protected String getDialogTitle() {
        return com.zendeno.frontend.Messages.get("switch.user.title");
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new WrappingLabel(Messages.get("switch.user.info.label")), "spanx, growx, wrap para");
        userSelector.addTo(panel, "spanx");
        return panel;
    }

    @Override
    protected int getPreferredWidth() {
        return 400;
    }

    @Override
    protected int getPreferredHeight() {
        return -1;
    }

    /**
     * Labels are looked up from Messages once, when the enum is initialized. toString returns
     * them, so the radio buttons show the message text.
     */
    public enum SwitchUserOption {
        CURRENT_USER(Messages.get("local.switch.user.current")),
        ROOT(Messages.get("local.switch.user.root"));

        private final String label;

        private SwitchUserOption(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
