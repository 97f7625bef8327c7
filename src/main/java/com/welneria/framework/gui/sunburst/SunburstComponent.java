/*
 * Draws items as ring segments around a grey centre disc and keeps the zoom state: the current
 * items, the segment that acts as centre, and a stack of earlier item lists and centres.
 * updateView turns the items into a SegmentTree of absolute angles, adding child rings through
 * buildNode in tree mode, then refreshes the list and repaints. The chart maps a mouse position
 * back to a ring and an angle to find a node, which drives selection, zooming, tool tips and the
 * popup. initialize must run before the component is shown, because painting and clicks use the
 * selector it creates.
 */
package com.welneria.framework.gui.sunburst;

import com.welneria.framework.gui.ColorIcon;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.popup.PopupBuilder;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * A sunburst chart: the items are the innermost ring around a centre that stands for their
 * parent, and in tree mode each selectable segment is surrounded by the segments of its children,
 * up to a number of rings. A click on a selectable segment zooms into it, a click on the centre
 * zooms out again. Beside the chart, a list shows the items. Subclasses say how a segment is
 * built into its children and what its popup offers.
 */
public abstract class SunburstComponent<T extends AngularSegment> extends JPanel {
    private static final Color INSTANCE_COLOR = new Color(0x85c1e9);
    /**
     * Ring 1 plus up to three outer rings in tree mode, each RING_WIDTH pixels wide outside the
     * centre disc; for example, ring 2 spans radii 90 to 130.
     */
    private static final int RINGS = 4;
    /**
     * In degrees. Example: of 10 equal items each spans 36 degrees and can be zoomed; of 200, each
     * spans 1.8 and cannot.
     */
    private static final double MIN_EXTENT = 2;
    private static final int CENTER_RADIUS = 50;
    private static final int RING_WIDTH = 40;

    /**
     * Read only when the content panel is built.
     */
    private final boolean chartOnly;
    /**
     * zoomInto pushes onto it and zoomOut pops from it; empty means the top level is shown.
     */
    private final List<RootData<T>> zoomStack = new ArrayList<>();
    private final JList<T> list = new JList<>();
    private final JLabel listTitle = new JLabel();
    private final Chart chart = new Chart();
    private List<T> items = new ArrayList<>();
    /**
     * null at the top level; the centre's tool tip then shows getSetLabel, and the list title is
     * getRowTitle(null).
     */
    private T root;
    /**
     * Replaced by every updateView; hit tests and painting read the current tree.
     */
    private SegmentTree segmentTree = new SegmentTree();
    private SegmentSelector<T> selector;
    /**
     * The node under the last popup trigger, null when that hit no segment; getZoomAction reads
     * it.
     */
    private SegmentTree.Node popupNode;

    /**
     * The children of a segment and the segment as the new centre.
     */
    public static class RootData<T> {
        private final List<T> items;
        private final T root;

        public RootData(List<T> items, T root) {
            this.items = items;
            this.root = root;
        }

        public List<T> getItems() {
            return items;
        }

        public T getRoot() {
            return root;
        }
    }

    /**
     * @param chartOnly whether the list of the items is left out
     */
    protected SunburstComponent(boolean chartOnly) {
        super(new BorderLayout());
        this.chartOnly = chartOnly;
    }

    public static Icon getInstanceIcon() {
        return new ColorIcon(INSTANCE_COLOR);
    }

    public static Icon getClassIcon(Color color) {
        return new ColorIcon(color);
    }

    public static Color getInstanceColor() {
        return INSTANCE_COLOR;
    }

    /**
     * Builds the component; subclasses call it once their fields are set.
     */
    protected void initialize() {
        // The selector must exist before the chart paints or takes a click, since both call it.
        selector = createSelector();
        list.setCellRenderer(createCellRenderer());
        add(createContentPanel(), BorderLayout.CENTER);
    }

    /**
     * Whether the children of segments are shown in outer rings.
     */
    protected boolean isTreeMode() {
        return false;
    }

    /**
     * Called for each zoom and, in tree mode, on every updateView for each selectable node of
     * rings 1 to 3; the start and extent of the returned items are fractions of that node's angle.
     */
    protected abstract RootData<T> buildNode(SegmentTree.Node entry);

    /**
     * Whether a segment can be zoomed into and shows its children.
     */
    protected boolean isNodeSelectable(SegmentTree.Node entry) {
        return entry.extentAngle >= MIN_EXTENT;
    }

    /**
     * What the centre stands for before any zoom.
     */
    protected abstract String getSetLabel();

    protected ListCellRenderer<T> createCellRenderer() {
        DefaultListCellRenderer renderer = new DefaultListCellRenderer();
        // One DefaultListCellRenderer is reused for every cell; it gets the row label as its
        // value, then a colour square of the segment as its icon.
        return (list, value, index, isSelected, cellHasFocus) -> {
            JLabel label = (JLabel)renderer.getListCellRendererComponent(list, getRowLabel(value), index, isSelected, cellHasFocus);
            label.setIcon(new ColorIcon(value.getColor()));
            return label;
        };
    }

    /**
     * Adds the actions of a segment's popup; here, zooming out while zoomed in.
     */
    protected void configureActions(PopupBuilder popup, SegmentTree.Node entry) {
        // Offered only when there is a level to go back to.
        if (!zoomStack.isEmpty()) {
            popup.addAction(new AbstractAction(MessageBundle.get("sunburst.zoom.out.action")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    zoomOut();
                }
            }, PopupBuilder.DEFAULT_GROUP);
        }
    }

    /**
     * Zooms into the segment whose popup was opened last.
     */
    public Action getZoomAction() {
        // Captured now, so the action zooms into this popup's segment even after a later popup
        // replaces popupNode.
        SegmentTree.Node node = popupNode;
        AbstractAction action = new AbstractAction(MessageBundle.get("sunburst.zoom.in.action")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                zoomInto(node);
            }
        };
        // Disabled when the popup was not over a segment or the segment is too narrow.
        action.setEnabled(node != null && isNodeSelectable(node));
        return action;
    }

    protected void setItems(List<T> list) {
        // The given list is kept as it is and becomes the new ring 1.
        items = list;
        updateView();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The centres and items zoomed out of, innermost last.
     */
    public List<RootData<T>> getZoomStack() {
        // The live stack, so callers see the current zoom state and changes they make to it.
        return zoomStack;
    }

    protected abstract SegmentSelector<T> createSelector();

    protected JPanel createContentPanel() {
        // Two columns: the chart fills the growing left column across both rows, while the right
        // column, fixed at 250 pixels, holds the title above the growing list.
        JPanel panel = new JPanel(new MigLayout("wrap 2, insets 5", "[grow, fill][250!, fill]", "[][grow, fill]"));
        // Without the list, the chart spans both columns and both rows.
        panel.add(chart, chartOnly ? "span 2 2, grow" : "spany 2, grow");
        if (!chartOnly) {
            panel.add(listTitle);
            panel.add(new JScrollPane(list), "grow");
        }
        return panel;
    }

    protected abstract String getRowTitle(AngularSegment segment);

    protected abstract String getRowLabel(AngularSegment segment);

    /**
     * Lays out the rings anew from the items and shows them.
     */
    public void updateView() {
        // A fresh tree each time, so the nodes of earlier items drop out of hit tests.
        segmentTree = new SegmentTree();
        // Ring 1 covers the full 360 degrees starting at 90, twelve o'clock. Example: an item with
        // start 0.25 and extent 0.5 runs from 180 to 360 degrees.
        List<SegmentTree.Node> ring = segmentTree.addRing(items, 1, 90, 360);
        // The tree-mode condition is checked on each pass, so outside tree mode only ring 1 is
        // built; otherwise rings 2 to 4 come from the selectable nodes of the ring before.
        for (int i = 2; i <= RINGS && isTreeMode(); i++) {
            List<SegmentTree.Node> next = new ArrayList<>();
            for (SegmentTree.Node node : ring) {
                if (isNodeSelectable(node)) {
                    // Example: a parent from 90 spanning 60 degrees with a child of start 0.5 and
                    // extent 0.5 places the child from 120 to 150 degrees.
                    next.addAll(segmentTree.addRing(buildNode(node).getItems(), i, node.startAngle, node.extentAngle));
                }
            }
            ring = next;
        }
        // The list shows the current ring-1 items only, not the child rings.
        list.setListData(new Vector<>(items));
        listTitle.setText(getRowTitle(root));
        chart.repaint();
    }

    private void zoomInto(SegmentTree.Node node) {
        // The current items and centre are pushed before being replaced, so zoomOut can restore
        // them; setItems then lays the rings out afresh.
        RootData<T> data = buildNode(node);
        zoomStack.add(new RootData<>(items, root));
        root = data.getRoot();
        setItems(data.getItems());
    }

    private void zoomOut() {
        // Both callers offer zooming out only while the stack holds a level; removeLast on an
        // empty list throws.
        RootData<T> data = zoomStack.removeLast();
        root = data.getRoot();
        setItems(data.getItems());
    }

    private class Chart extends JComponent {
        Chart() {
            setName("sunburstChart");
            // Room for the centre and four rings on each side plus a 10-pixel margin: 2 * (50 + 4
            // * 40) + 20 = 440 pixels square.
            setPreferredSize(new Dimension(2 * (CENTER_RADIUS + RINGS * RING_WIDTH) + 20, 2 * (CENTER_RADIUS + RINGS * RING_WIDTH) + 20));
            // A non-null tool tip registers the chart with the tool tip manager, so
            // getToolTipText(MouseEvent) is asked for each position.
            setToolTipText("");
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Platforms raise the popup trigger on press or on release, so both are
                    // checked.
                    if (e.isPopupTrigger()) {
                        showPopup(e);
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        showPopup(e);
                    }
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() != MouseEvent.BUTTON1) {
                        return;
                    }
                    SegmentTree.Node node = nodeAt(e.getX(), e.getY());
                    // A left click on the centre zooms out while zoomed in; a double click on a
                    // selectable segment zooms in; anything else selects the node, or clears the
                    // selection with null outside all segments. The first click of a double click
                    // has already selected the node.
                    if (node == null && isCenter(e.getX(), e.getY()) && !zoomStack.isEmpty()) {
                        zoomOut();
                    } else if (node != null && e.getClickCount() == 2 && isNodeSelectable(node)) {
                        zoomInto(node);
                    } else {
                        selector.select(node);
                        repaint();
                    }
                }
            };
            addMouseListener(mouse);
        }

        private void showPopup(MouseEvent e) {
            // Stored even when null, so a zoom action made afterwards is disabled.
            popupNode = nodeAt(e.getX(), e.getY());
            if (popupNode != null) {
                PopupBuilder popup = new PopupBuilder();
                configureActions(popup, popupNode);
                popup.build().show(this, e.getX(), e.getY());
            }
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            SegmentTree.Node node = nodeAt(event.getX(), event.getY());
            if (node != null) {
                return node.segment.getDescription().toHtml();
            }
            // Over the centre, the tool tip describes the zoomed-into segment, or shows the set
            // label at the top level; elsewhere there is none.
            return isCenter(event.getX(), event.getY()) ? (root == null ? getSetLabel() : root.getDescription().toHtml()) : null;
        }

        private boolean isCenter(int x, int y) {
            return Math.hypot(x - getWidth() / 2.0, y - getHeight() / 2.0) < CENTER_RADIUS;
        }

        private SegmentTree.Node nodeAt(int x, int y) {
            double dx = x - getWidth() / 2.0;
            // y is flipped so that a positive dy points up, matching the counter-clockwise angles
            // of Arc2D.
            double dy = getHeight() / 2.0 - y;
            double radius = Math.hypot(dx, dy);
            if (radius < CENTER_RADIUS) {
                return null;
            }
            // Example: radius 100 gives (100 - 50) / 40 = 1.25, truncated to 1, plus 1, so ring 2.
            // Beyond the outermost ring the number matches no node, and find returns null.
            int ring = (int)((radius - CENTER_RADIUS) / RING_WIDTH) + 1;
            double angle = Math.toDegrees(Math.atan2(dy, dx));
            // angles run from the start at twelve o'clock, 90 degrees, once around
            while (angle < 90) {
                // atan2 gives -180 to 180 degrees; lifting it into 90 to 450 matches the node
                // angles. Example: -90, straight down, becomes 270, and 45 becomes 405.
                angle += 360;
            }
            return segmentTree.find(ring, angle);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // A copy, so the hints, colours and stroke set here stay off the caller's graphics; it
            // is disposed at the end.
            Graphics2D g2 = (Graphics2D)g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            double cx = getWidth() / 2.0;
            double cy = getHeight() / 2.0;
            T selected = selector.getSelected();
            for (SegmentTree.Node node : segmentTree.getNodes()) {
                double outer = CENTER_RADIUS + node.ring * RING_WIDTH;
                double inner = outer - RING_WIDTH;
                // A pie slice to the outer radius, minus the disc inside the inner radius, leaves
                // the segment's piece of its ring.
                Area area = new Area(new Arc2D.Double(cx - outer, cy - outer, 2 * outer, 2 * outer, node.startAngle, node.extentAngle, Arc2D.PIE));
                area.subtract(new Area(new Ellipse2D.Double(cx - inner, cy - inner, 2 * inner, 2 * inner)));
                // The selected segment is filled in a darker shade.
                g2.setColor(node.segment == selected ? node.segment.getColor().darker() : node.segment.getColor());
                g2.fill(area);
                // A one-pixel outline in the background colour separates neighbouring segments.
                g2.setColor(getBackground());
                g2.setStroke(new BasicStroke(1));
                g2.draw(area);
            }
            g2.setColor(Color.LIGHT_GRAY);
            // The centre disc is filled after the rings, on top of them.
            g2.fill(new Ellipse2D.Double(cx - CENTER_RADIUS, cy - CENTER_RADIUS, 2 * CENTER_RADIUS, 2 * CENTER_RADIUS));
            g2.dispose();
        }
    }

}
