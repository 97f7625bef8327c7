package com.zendeno.frontend.ui.view;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A view in a window's view container. It shows its data again on update, or a message instead
 * of the data when there is none to show.
 */
public abstract class AbstractView<F> extends JPanel {
    private final ViewContainer<F> container;
    private final JLabel message = new JLabel();

    protected AbstractView(ViewContainer<F> container) {
        super(new BorderLayout());
        this.container = container;
        // Hidden until showMessage; an override of update that does not call super keeps a shown
        // message over the data.
        message.setVisible(false);
        add(message, BorderLayout.NORTH);
    }

    /**
     * Comes from the container, so all views in one window give the same frame.
     */
    public F getFrame() {
        return container.getFrame();
    }

    /**
     * Shows the data anew; called on the event dispatch thread.
     */
    public void update() {
        message.setVisible(false);
    }

    public void showMessage(String text) {
        message.setText(text);
        message.setVisible(true);
    }
}
