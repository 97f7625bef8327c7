/*
 * A scrolling single-selection list of JVMs for an attach list panel. Each row reads "[pid N]
 * name", or "[container pid N] name" in a container, with "<unknown>" for an empty name. A double
 * click on a selected row asks the panel's owner to open it. setItems replaces the rows and
 * selects again the JVM that was selected before, matched by id.
 */
package com.zendeno.frontend.attach;

import com.zendeno.attach.JvmDescriptor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The list of JVMs of an attach list; a double click opens the JVM. In a container the process ids
 * are those of the container.
 */
public class ProcessSelector extends JScrollPane {
    private final DefaultListModel<JvmDescriptor> model = new DefaultListModel<>();
    private final JList<JvmDescriptor> list = new JList<>(model);

    public ProcessSelector(AttachListPanel panel, boolean inContainer) {
        setViewportView(list);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> jList, Object value, int index, boolean selected, boolean focused) {
                JvmDescriptor jvm = (JvmDescriptor)value;
                // For example, id 42 inside a container gives the row "[container pid 42] "
                // followed by the name.
                String pid = inContainer ? "container pid " + jvm.getId() : "pid " + jvm.getId();
                String name = jvm.getName().isEmpty() ? "<unknown>" : jvm.getName();
                return super.getListCellRendererComponent(jList, "[" + pid + "] " + name, index, selected, focused);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click with no selection does not request an open.
                if (e.getClickCount() == 2 && getSelected() != null) {
                    panel.getOwner().onOpenRequested();
                }
            }
        });
    }

    /**
     * Shows the JVMs and keeps the selected one selected if it is still there.
     */
    public void setItems(List<JvmDescriptor> jvms) {
        // Read before the clear, because emptying the model also empties the list's selection.
        JvmDescriptor selected = getSelected();
        model.clear();
        model.addAll(jvms);
        // The match is by id, so a new descriptor of the same process is selected again. If
        // several rows match, the last one stays selected. If no row matches, nothing is selected.
        for (int i = 0; selected != null && i < model.size(); i++) {
            if (model.get(i).getId().equals(selected.getId())) {
                list.setSelectedIndex(i);
            }
        }
    }

    public List<JvmDescriptor> getItems() {
        // Returns a new list, so changing it leaves the shown rows as they are.
        return Collections.list(model.elements());
    }

    public JvmDescriptor getSelected() {
        return list.getSelectedValue();
    }

    public JList<JvmDescriptor> getList() {
        return list;
    }

    public void refreshDisplay() {
        list.repaint();
    }
}
