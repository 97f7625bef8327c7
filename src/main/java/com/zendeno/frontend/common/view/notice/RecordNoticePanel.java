package com.zendeno.frontend.common.view.notice;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.common.view.table.detail.DataTableView;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The card a data view shows while it has no data: the view's title and a line that says how to
 * get data, with the button of the action in place of the "*" in the text.
 */
public class RecordNoticePanel<T> extends JPanel {

    public RecordNoticePanel(DataTableView<T> view, BaseAction action, String label) {
        super(new MigLayout("align center center"));
        // The title is shown in bold on a row of its own.
        JLabel title = new JLabel(view.getViewKind().getTitle());
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        add(title, "wrap");
        // Splits at the first "*" only: "Click * to start" gives "Click " and " to start". Without
        // a "*", the button follows the whole text.
        String[] parts = label.split("\\*", 2);
        // "split" keeps the text and the button on one row.
        add(new JLabel(parts[0]), "split");
        add(new JButton(action));
        if (parts.length > 1) {
            add(new JLabel(parts[1]));
        }
    }
}
