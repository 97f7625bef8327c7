package com.zendeno.frontend.common.view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A view that shows one of several named cards, for example its data or a notice that explains
 * how to get data.
 */
public abstract class CardView extends JPanel {
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cards = new JPanel(cardLayout);
    /**
     * Null until showCard is first called; the constructor does not show the initial card.
     */
    private String shownCard;

    public record Card(String name) {
    }

    protected CardView() {
        super(new BorderLayout());
        add(cards, BorderLayout.CENTER);
    }

    protected abstract Card getInitialCard();

    public void addCard(Component card, String name) {
        cards.add(card, name);
    }

    public void showCard(String name) {
        // CardLayout ignores an unknown name, but shownCard still records it.
        cardLayout.show(cards, name);
        shownCard = name;
    }

    public String getShownCard() {
        return shownCard;
    }
}
