package com.welneria.framework.gui;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A label followed by a link that runs an action when it is clicked.
 */
public class LinkButton extends JPanel {
    private final StyledLabel label = new StyledLabel();
    private final JLabel link = new JLabel();

    private LinkButton() {
        // No insets, so the panel lines up with its neighbours; rel sets the related gap between
        // label and link.
        super(new MigLayout("insets 0", "[]rel[]"));
        add(label);
        add(link);
    }

    /**
     * The link has the text and the name and runs the action; the label starts with the icon.
     */
    public static LinkButton create(Icon icon, String linkText, String name, ActionListener action) {
        LinkButton button = new LinkButton();
        button.label.setIcon(icon);
        // An anchor with an empty href draws the text as a link; the link text is inserted as
        // HTML.
        button.link.setText("<html><a href=\"\">" + linkText + "</a></html>");
        button.link.setName(name);
        button.link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Only mouse clicks run the action; the label has no keyboard activation.
        button.link.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The event's source is the whole LinkButton, not the inner label, and its command
                // is the name.
                action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, name));
            }
        });
        return button;
    }

    /**
     * The label as plain text.
     */
    public void setLabel(String text) {
        // Style ranges are cleared so that styles from earlier styled text do not apply to the new
        // text.
        label.clearStyleRanges();
        label.setText(text);
    }

    /**
     * The label in the styled label markup ("{text:style}").
     */
    public void setStyledLabel(String styledText) {
        // Old ranges are cleared first, so only the styles in the new markup apply.
        label.clearStyleRanges();
        StyledLabelBuilder.setStyledText(label, styledText);
    }
}
