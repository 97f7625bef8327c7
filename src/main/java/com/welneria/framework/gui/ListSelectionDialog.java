package com.welneria.framework.gui;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * A modal dialog in which the user selects one item of a list and confirms it with OK. A header
 * above the list and a footer beside the buttons are shown when they are given. Subclasses add
 * controls below the list and decide when OK is enabled.
 */
public class ListSelectionDialog<T> extends FrameworkDialog {
    private final String header;
    private final DefaultListModel<T> model = new DefaultListModel<>();
    private JList<T> list;
    private JButton okButton;
    /**
     * Starts true; only OK sets it to false, and each show resets it.
     */
    private boolean cancelled = true;

    public ListSelectionDialog(Window owner, String header, String title, String footer, int width, int height) {
        super(owner);
        this.header = header;
        setTitle(title);
        // Called from the constructor, before a subclass's own fields are set, so overrides must
        // not depend on those fields.
        initComponents();
        addListeners();
        // The last row, the appended [], holds the footer and the buttons.
        JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow, fill]", getLayoutConstraints() + "[]"));
        addControls(panel);
        JButton cancelButton = new JButton(MessageBundle.get("cancel.action"));
        cancelButton.addActionListener(e -> dispose());
        // An empty label keeps the split cell growing, so the buttons stay at the right.
        panel.add(new JLabel(footer == null ? "" : footer), "split, growx");
        panel.add(okButton, "sg button, tag ok");
        panel.add(cancelButton, "sg button, tag cancel");
        setContentPane(panel);
        getRootPane().setDefaultButton(okButton);
        // Escape closes the dialog the same way Cancel does.
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setSize(width, height);
        setLocationRelativeTo(owner);
    }

    /**
     * Typing a prefix selects the next item that starts with it, unless this is false.
     */
    protected boolean isSearchEnabled() {
        return true;
    }

    protected void initComponents() {
        list = new JList<>(model) {
            @Override
            public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
                // Returning -1 means no match, which turns off type-ahead selection.
                return isSearchEnabled() ? super.getNextMatch(prefix, startIndex, bias) : -1;
            }
        };
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        okButton = new JButton(MessageBundle.get("ok.action"));
    }

    protected void addListeners() {
        okButton.addActionListener(e -> {
            cancelled = false;
            dispose();
        });
        // The OK button is updated on every change of selection.
        list.addListSelectionListener(e -> okButton.setEnabled(isOptionsEnabled()));
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click confirms only while OK is enabled, so the isOptionsEnabled rule
                // applies to it too.
                if (e.getClickCount() == 2 && okButton.isEnabled()) {
                    okButton.doClick();
                }
            }
        });
    }

    /**
     * The row constraints of the header, if any, and of the list; subclasses add the rows of their
     * controls.
     */
    protected String getLayoutConstraints() {
        // With a header this gives "[][grow, fill]", and without one "[grow, fill]"; the
        // constructor appends "[]".
        return (header == null ? "" : "[]") + "[grow, fill]";
    }

    protected void addControls(JPanel panel) {
        if (header != null) {
            panel.add(new JLabel(header));
        }
        panel.add(new ListScrollPane(list));
    }

    /**
     * Called each time before the dialog is shown.
     */
    protected void onShow() {
        okButton.setEnabled(isOptionsEnabled());
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Reset so that cancelling after an earlier OK still counts as cancelled.
            cancelled = true;
            // The state of OK is set before the modal show blocks.
            onShow();
        }
        super.setVisible(visible);
    }

    /**
     * Whether OK can be pressed; by default when an item is selected.
     */
    protected boolean isOptionsEnabled() {
        return getSelectedItem() != null;
    }

    /**
     * The OK button, which confirms the options of the dialog.
     */
    protected JButton getOptionsButton() {
        return okButton;
    }

    protected JList<T> getList() {
        return list;
    }

    public T getSelectedItem() {
        return list.getSelectedValue();
    }

    /**
     * Replaces the items of the list; the first one is selected.
     */
    public void setContainers(List<T> items) {
        model.clear();
        model.addAll(items);
        // Index -1 clears the selection when the list is empty; a selection change also updates OK
        // through the listener.
        list.setSelectedIndex(items.isEmpty() ? -1 : 0);
    }

    /**
     * True unless the dialog was closed with OK.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The same role as DialogOwner.getWindow, although this class does not implement that
     * interface.
     */
    public Window getWindow() {
        return this;
    }
}
