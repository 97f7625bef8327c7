package com.zendeno.frontend.views.heapwalker.pages.trees;

import com.welneria.framework.gui.cells.CellComponent;
import com.zendeno.frontend.ui.table.bars.SizeBarIcons;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A size bar drawn before a row's text: its length is the row's size out of a total, and a darker
 * part of it is the share of the size that is a subclass's to say. An icon may stand before it.
 */
public abstract class BarModel implements CellComponent.Decoration {
    public static final int WIDTH = 60;
    /**
     * getChildCount always reports this, so the bar is always drawn unless a subclass overrides
     * getChildCount.
     */
    private static final int PARTS = 2;
    private static final Color RETAINED = new Color(0x9ec5f0);
    private static final Color SHARE = new Color(0x3572b0);

    private Icon icon;
    private long total;

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * The number of parts the bar has, 0 for none.
     */
    public int getChildCount() {
        return PARTS;
    }

    protected abstract long getTotalSize();

    /**
     * The darker part of a bar that is the given number of pixels long.
     */
    protected abstract int getShare(int length);

    /**
     * The width the bar takes, with its icon.
     */
    @Override
    public int getWidth() {
        // 60 for the bar and 4 of spacing, plus the icon's width and 2 when there is an icon. With
        // a 16-pixel icon that is 82.
        return getChildCount() == 0 ? 0 : WIDTH + 4 + (icon == null ? 0 : icon.getIconWidth() + 2);
    }

    @Override
    public void paint(Graphics g, int x, int y, int height) {
        if (getChildCount() == 0) {
            return;
        }
        if (icon != null) {
            icon.paintIcon(null, g, x, y + (height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + 2;
        }
        // Scaled to WIDTH and capped there. For example, a size of 250 out of a total of 1000
        // gives 15 pixels. A total of 0 or less draws no fill.
        int length = total > 0 ? (int)Math.min(WIDTH, Math.round((double)WIDTH * getTotalSize() / total)) : 0;
        // The bar takes the middle half of the row's height.
        int barY = y + height / 4;
        g.setColor(Color.GRAY);
        g.drawRect(x, barY, WIDTH, height / 2);
        g.setColor(RETAINED);
        g.fillRect(x + 1, barY + 1, length, height / 2 - 1);
        g.setColor(SHARE);
        // Drawn over the lighter fill from the same left edge, so the darker part should not be
        // longer than length.
        g.fillRect(x + 1, barY + 1, getShare(length), height / 2 - 1);
    }

    /**
     * The legend keys of the bar's parts, if the bar is shown.
     */
    public void collectNodes(DefaultMutableTreeNode node, Set<Object> keys) {
        if (getChildCount() > 0) {
            keys.add(SizeBarIcons.SHALLOW_ICON);
            keys.add(SizeBarIcons.RETAINED_ICON);
        }
    }
}
