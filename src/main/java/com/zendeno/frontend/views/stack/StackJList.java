package com.zendeno.frontend.views.stack;

import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Messages;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A list of the frames of a stack, with line numbers if the session records them.
 */
public class StackJList extends JList<ListModelHelper.Entry> {
    /**
     * The list lives inside this scroll pane, so getScrollPane is what goes into a layout.
     */
    private final JScrollPane scrollPane = new JScrollPane(this);

    public StackJList(MainPanel mainPanel) {
        // This is read once at construction, so a later change in the session is not shown.
        boolean lineNumbers = mainPanel.getListedSession().isLineNumbers();
        setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                ListModelHelper.Entry entry = (ListModelHelper.Entry)value;
                // A line number is shown only if above 0, as in "Foo.bar:42". Others show just
                // class and method.
                String text = entry.frame().className() + "." + entry.frame().methodName() + (lineNumbers && entry.frame().line() > 0 ? ":" + entry.frame().line() : "");
                // Letting the default renderer set the text and colours first keeps selection and
                // focus looks. The icon is then set on it.
                super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
                setIcon(entry.icon());
                return this;
            }
        });
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Whether the stacks are those at the moment of the event rather than those of a dump; the
     * list's tool tip says which.
     */
    public void setExactStacks(boolean exactStacks) {
        setToolTipText(Messages.get(exactStacks ? "stack.at.event.tooltip" : "stack.at.dump.tooltip"));
    }
}
