package com.welneria.framework.gui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A small information icon that shows a hint about some components as its tool tip; the components
 * get the hint as their accessible description.
 */
public class HintLabel extends JLabel {

    public HintLabel(String hint, JComponent[] components) {
        super(UIManager.getIcon("OptionPane.informationIcon"));
        // Text already in HTML is used as it is; plain text has its newlines turned into br tags.
        String html = hint.startsWith("<html>") ? hint : "<html>" + hint.replace("\n", "<br>") + "</html>";
        setToolTipText(html);
        for (JComponent component : components) {
            // Screen readers get the plain hint, not the HTML version.
            component.getAccessibleContext().setAccessibleDescription(hint);
        }
    }

    /**
     * The hint followed by a pointer to the help topic with more on it.
     */
    public static String withHelpTopic(String hint, String topicKey) {
        // The newline becomes a line break when HintLabel shows the hint.
        return hint + "\n" + MessageBundle.get("help.topic.hint", topicKey);
    }
}
