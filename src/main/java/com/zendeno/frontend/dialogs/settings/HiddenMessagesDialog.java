/*
 * Shows the messages the user has hidden (those whose isShown is false) as a check-box list, and
 * turns the checked ones back on when the dialog is confirmed. Each time the dialog is made
 * visible, setVisible rebuilds the list from the configuration's message map and binds a new
 * check-list model to it. applySettings then reads the checked entries from that model, marks them
 * shown and saves the configuration in the background. The model is created only in
 * setVisible(true), so the dialog must have been shown before applySettings runs.
 */
package com.zendeno.frontend.dialogs.settings;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.DialogOwner;
import com.welneria.framework.gui.HintLabel;
import com.welneria.framework.gui.ListScrollPane;
import com.welneria.framework.gui.list.CheckListModel;
import com.install4j.runtime.alert.AlertOptionPane;
import com.jidesoft.swing.CheckBoxList;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.messages.HiddenMessage;
import com.zendeno.frontend.dialogs.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class HiddenMessagesDialog extends BaseDialog {
    private CheckBoxList messageList;
    private ListScrollPane listScrollPane;
    /**
     * Replaced each time the dialog is shown, and null until the first showing.
     */
    private CheckListModel<HiddenMessage> hiddenModel;

    public HiddenMessagesDialog(DialogOwner owner) {
        super(owner);
        setupDialog();
    }

    @Override
    protected String getDialogTitle() {
        return Messages.getString("show.hidden.messages.title");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        messageList = new CheckBoxList();
        // The scroll pane is placed in the layout and is also handed to the hint label as the
        // component the hint refers to.
        listScrollPane = new ListScrollPane(messageList);
    }

    @Override
    protected JComponent createContent() {
        // One growing column with a wrap after each cell; the second row grows, so the list takes
        // any extra height.
        JPanel panel = new JPanel(new MigLayout("wrap", "[grow]", "[][grow]"));
        // "split 2" puts this label and the hint label added next into the same first-row cell.
        panel.add(new JLabel(Messages.getString("show.hidden.messages.label")), "split 2");
        // The {0} placeholder receives the text of the don't-show-again check box, so the
        // description names it exactly as the warning dialogs show it.
        panel.add(new HintLabel(
                Messages.getHtmlFormat("hidden.messages.description",
                        "Warning messages can be disabled by clicking the <tt>{0}</tt> checkbox in the warning dialog."
                                + "<p>To enable these warning messages again, select them below and exit the dialog with the OK button.</p>")
                        .format(AlertOptionPane.getDontShowAgainMessage()),
                new JComponent[]{listScrollPane}));
        panel.add(listScrollPane, "grow");
        return panel;
    }

    @Override
    protected int getPreferredWidth() {
        return 400;
    }

    @Override
    protected int getPreferredHeight() {
        return 300;
    }

    @Override
    protected void applySettings() {
        super.applySettings();
        // Only checked entries are re-enabled; unchecked ones stay hidden, and if nothing is
        // checked, only the save below happens.
        for (HiddenMessage hiddenMessage : hiddenModel.getSelectedItems())
            hiddenMessage.setShown(true);
        ProfilerConfig.getInstance().saveAsync();
    }

    @Override
    public void setVisible(boolean visible) {
        // Reloads before the dialog appears, so messages hidden since the last opening are listed.
        if (visible)
            loadHiddenMessages();
        super.setVisible(visible);
    }

    private void loadHiddenMessages() {
        List<HiddenMessage> list = new ArrayList<>();
        // Keeps only entries whose isShown is false; if every message is shown, the list is empty.
        for (HiddenMessage hiddenMessage : ProfilerConfig.getInstance().getSettings().getMessages().values())
            if (!hiddenMessage.isShown())
                list.add(hiddenMessage);
        // getSelectedItems in applySettings reads the checked state from this model.
        hiddenModel = new CheckListModel<>(list, messageList);
        messageList.setModel(hiddenModel);
    }
}
