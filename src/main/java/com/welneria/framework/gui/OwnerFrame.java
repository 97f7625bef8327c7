package com.welneria.framework.gui;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A top-level frame of the application that owns dialogs and alerts; its content is the component it hosts.
 */
public class OwnerFrame extends JFrame {
    /**
     * Set by whichever owner frame last gained focus; it may since have been hidden, which
     * getActiveFrame checks.
     */
    private static OwnerFrame lastActive;

    private JComponent content;

    public OwnerFrame(String title) {
        super(title);
        addWindowFocusListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowGainedFocus(java.awt.event.WindowEvent e) {
                lastActive = OwnerFrame.this;
            }
        });
    }

    /**
     * The frame that is active, or else the one that was active last, or else any visible one.
     */
    public static OwnerFrame getActiveFrame() {
        OwnerFrame visible = null;
        for (Frame frame : getFrames()) {
            if (frame instanceof OwnerFrame && frame.isVisible()) {
                if (frame.isActive()) {
                    return (OwnerFrame)frame;
                }
                // Keeps the last visible one in getFrames order, used only when no frame is active
                // and lastActive is hidden or null.
                visible = (OwnerFrame)frame;
            }
        }
        // Null when no owner frame is visible at all.
        return lastActive != null && lastActive.isVisible() ? lastActive : visible;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(JComponent content) {
        this.content = content;
        setContentPane(content);
    }
}
