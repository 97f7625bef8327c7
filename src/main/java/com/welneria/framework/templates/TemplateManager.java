/*
 * Shows a dialog over a list of named templates in which the user picks one to open or to save to,
 * renames or deletes templates, or, when saving, enters a new name. showDialog resets the changed
 * flag, builds the inner dialog on a copy of the list and returns the dialog's selection field
 * once setVisible returns. The dialog keeps that field current: it starts as a cancelled result,
 * each rename or delete replaces it with another cancelled result holding the changed list, and
 * the OK and add buttons replace it with a final result and close the dialog. Subclasses supply
 * every title, message and icon.
 */
package com.welneria.framework.templates;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.FrameworkDialog;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.InputDialogBuilder;
import com.welneria.framework.gui.ListScrollPane;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.YesNoChoice;
import com.welneria.framework.naming.Nameable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The dialog for opening and saving named templates. Templates can be renamed and deleted in it;
 * when saving, a new name can be added. Subclasses give the texts and the icon.
 */
public abstract class TemplateManager<T extends Nameable> {
    private final OwnerFrame owner;
    /**
     * Set by any rename or delete in the current dialog; reset at the start of each showDialog.
     */
    private boolean templateListChanged;

    protected TemplateManager(OwnerFrame owner) {
        this.owner = owner;
    }

    protected abstract String getTypeName(boolean plural);

    protected abstract String getDeleteMessage(int length);

    protected abstract Icon getIcon();

    protected abstract String getNameExistsMessage();

    protected abstract String getShowTitle();

    protected abstract String getOpenTitle();

    protected abstract String getSaveTitle();

    public abstract String getAddActionName();

    public abstract String getAddDescription();

    public abstract String getRenameDescription();

    public abstract String getInputHeader();

    public abstract String getInputTitle();

    /**
     * Whether the last dialog renamed or deleted templates.
     */
    public boolean isTemplateListChanged() {
        return templateListChanged;
    }

    /**
     * Shows the modal dialog on a copy of the list; a cancelled dialog gives a selection that is
     * canceled but has the template list as the dialog left it.
     */
    public TemplateSelection<T> showDialog(TemplateAction action, List<T> templates) {
        templateListChanged = false;
        // Only the list is copied: the templates are the same objects, so a rename sets the new
        // name on the caller's template even if the dialog is then cancelled.
        TemplateDialog dialog = new TemplateDialog(action, new ArrayList<>(templates));
        dialog.setVisible(true);
        return dialog.selection;
    }

    private class TemplateDialog extends FrameworkDialog {
        private final DefaultListModel<T> listModel = new DefaultListModel<>();
        private final JList<T> list = new JList<>(listModel);
        private TemplateSelection<T> selection;

        TemplateDialog(TemplateAction action, List<T> templates) {
            super(owner);
            setTitle(action == TemplateAction.OPEN ? getOpenTitle() : getSaveTitle());
            listModel.addAll(templates);
            // Until something replaces it, closing the window or pressing Cancel returns this
            // cancelled result with the list as given.
            selection = new TemplateSelection<>(true, null, null, templates());

            JButton okButton = new JButton(MessageBundle.get("ok.action"));
            // OK is enabled only with exactly one row selected, so the selected value is not null
            // here.
            okButton.addActionListener(event -> close(list.getSelectedValue(), list.getSelectedValue().getName()));
            JButton cancelButton = new JButton(MessageBundle.get("cancel.action"));
            cancelButton.addActionListener(event -> dispose());
            JButton addButton = new JButton(getAddActionName());
            addButton.setToolTipText(getAddDescription());
            addButton.addActionListener(event -> {
                String name = askName("");
                if (name != null) {
                    // A null template with the entered name tells the caller to save as a new
                    // template.
                    close(null, name);
                }
            });
            JButton renameButton = new JButton(MessageBundle.get("rename.action"));
            renameButton.setToolTipText(getRenameDescription());
            renameButton.addActionListener(event -> rename());
            JButton deleteButton = new JButton(MessageBundle.get("delete.action"));
            deleteButton.addActionListener(event -> delete());
            list.addListSelectionListener(event -> {
                // OK and rename act on one template, delete on any number of them.
                okButton.setEnabled(list.getSelectedIndices().length == 1);
                renameButton.setEnabled(list.getSelectedIndices().length == 1);
                deleteButton.setEnabled(!list.isSelectionEmpty());
            });
            // The listener fires only on a selection change, so the buttons' starting state is set
            // by hand.
            list.clearSelection();
            okButton.setEnabled(false);
            renameButton.setEnabled(false);
            deleteButton.setEnabled(false);

            // One column with as many rows as buttons; placed at NORTH of the column panel, the
            // buttons keep their preferred height instead of stretching.
            JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
            if (action == TemplateAction.SAVE) {
                buttons.add(addButton);
            }
            buttons.add(renameButton);
            buttons.add(deleteButton);
            JPanel buttonColumn = new JPanel(new BorderLayout());
            buttonColumn.add(buttons, BorderLayout.NORTH);
            JPanel closeButtons = new JPanel(new GridLayout(1, 0, 5, 0));
            closeButtons.add(okButton);
            closeButtons.add(cancelButton);
            JPanel south = new JPanel(new BorderLayout());
            south.add(closeButtons, BorderLayout.EAST);

            JLabel header = new JLabel(getShowTitle(), getIcon(), JLabel.LEADING);
            JPanel content = new JPanel(new BorderLayout(5, 10));
            content.setBorder(GuiUtils.createEmptyBorder(10, 10, 10, 10));
            content.add(header, BorderLayout.NORTH);
            content.add(new ListScrollPane(list), BorderLayout.CENTER);
            content.add(buttonColumn, BorderLayout.EAST);
            content.add(south, BorderLayout.SOUTH);
            setContentPane(content);
            getRootPane().setDefaultButton(okButton);
            setSize(450, 350);
            setLocationRelativeTo(owner);
        }

        private List<T> templates() {
            List<T> templates = new ArrayList<>();
            // A snapshot in list order, so later changes to the model do not alter a selection
            // already made.
            listModel.elements().asIterator().forEachRemaining(templates::add);
            return templates;
        }

        private void close(T selected, String name) {
            selection = new TemplateSelection<>(false, selected, name, templates());
            dispose();
        }

        /**
         * The name entered, which no other template may have; null if the user cancels.
         */
        private String askName(String initialValue) {
            return new InputDialogBuilder(this).title(getInputTitle()).label(getInputHeader()).initialValue(initialValue)
                    .validator((name, dialog) -> {
                        // A template keeping its own name is accepted: renaming A and confirming A
                        // passes although A exists, while renaming A to an existing B fails with a
                        // message.
                        boolean exists = templates().stream().anyMatch(template -> template.getName().equals(name) && !name.equals(initialValue));
                        if (exists) {
                            FrameworkApplication.getInstance().showMessage(dialog, getInputTitle(), getNameExistsMessage(), JOptionPane.ERROR_MESSAGE);
                        }
                        // An empty name is refused too, but without a message.
                        return !name.isEmpty() && !exists;
                    }).show();
        }

        private void rename() {
            T template = list.getSelectedValue();
            String name = askName(template.getName());
            if (name != null) {
                template.setName(name);
                // The model holds the same object and is not told of the change, so the list is
                // repainted to show the new name.
                list.repaint();
                templateListChanged();
            }
        }

        private void delete() {
            List<T> selected = list.getSelectedValuesList();
            // The type name is plural when more than one row is to be deleted.
            String title = MessageBundle.get("delete.rows.alert", getTypeName(selected.size() > 1));
            if (FrameworkApplication.getInstance().selectOption(this, title, getDeleteMessage(selected.size()), YesNoChoice.YES, YesNoChoice.NO, JOptionPane.QUESTION_MESSAGE).isYes()) {
                selected.forEach(listModel::removeElement);
                templateListChanged();
            }
        }

        private void templateListChanged() {
            templateListChanged = true;
            // Keeps the result cancelled but with the changed list, so a caller that gets a cancel
            // still learns of the renames and deletions.
            selection = new TemplateSelection<>(true, null, null, templates());
        }
    }
}
