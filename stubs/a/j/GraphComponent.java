// Stand-in for the graph view component of the bundled graph library (a.j), written from the callers of GraphView.graphView.
package a.j;

import a.c.f;
import a.c.r;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Draws a graph with Java2D under a zoom factor and a view origin. A left click selects the node
 * under the mouse (with Ctrl it toggles it), a drag on empty space moves the view, the wheel
 * zooms. Hover texts come from a provider, clicks and popup triggers go to listeners.
 */
public class GraphComponent extends JComponent
{
    private static final double EDGE_HIT_DISTANCE = 4;

    private final bo graph;
    private double zoom = 1;
    private double viewX;
    private double viewY;
    private Rectangle worldRect = new Rectangle();
    private boolean fitPending;
    private Function<dr, String> hoverTextProvider;
    private final List<Consumer<dr>> clickListeners = new ArrayList<>();
    private final List<Consumer<dr>> popupListeners = new ArrayList<>();
    private final List<Runnable> selectionListeners = new ArrayList<>();

    public GraphComponent()
    {
        this(new bo());
    }

    public GraphComponent(bo graph)
    {
        this.graph = graph;
        setOpaque(true);
        setBackground(Color.WHITE);
        setFocusable(true);
        ToolTipManager.sharedInstance().registerComponent(this);
        MouseHandler handler = new MouseHandler();
        addMouseListener(handler);
        addMouseMotionListener(handler);
        addMouseWheelListener(handler);
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                if (fitPending)
                {
                    fitRectangle(worldRect);
                }
            }
        });
    }

    /** The graph drawn here. */
    public bo J()
    {
        return graph;
    }

    /** The component that draws the graph and takes the input. */
    public JComponent w()
    {
        return this;
    }

    /** Sets the world point shown at the top left corner. */
    public void b(int x, int y)
    {
        viewX = x;
        viewY = y;
    }

    /** Repaints the view. */
    public void F()
    {
        repaint();
    }

    /** Shows the given world point at the centre of the view. */
    public void a(double centerX, double centerY)
    {
        viewX = centerX - getWidth() / 2.0 / zoom;
        viewY = centerY - getHeight() / 2.0 / zoom;
    }

    /** Sets the world rectangle: the area the view may be moved over. */
    public void a(int x, int y, int width, int height)
    {
        worldRect = new Rectangle(x, y, width, height);
    }

    /** Takes the graph bounds as the world rectangle and zooms so that they fill the view. */
    public void G()
    {
        worldRect = graph.a();
        fitRectangle(worldRect);
    }

    /** The world rectangle. */
    public Rectangle u()
    {
        return new Rectangle(worldRect);
    }

    public double getZoom()
    {
        return zoom;
    }

    /** Sets the zoom factor and keeps the centre of the view. */
    public void setZoom(double zoom)
    {
        Point2D center = getCenter();
        this.zoom = zoom;
        a(center.getX(), center.getY());
    }

    public Point2D getCenter()
    {
        return new Point2D.Double(viewX + getWidth() / 2.0 / zoom, viewY + getHeight() / 2.0 / zoom);
    }

    /**
     * Zooms and moves the view so that the given world rectangle fills it, zooming in to at most 1.
     * Before the view has a size, the world rectangle is fitted once it gets one.
     */
    public void fitRectangle(Rectangle2D rect)
    {
        fitPending = getWidth() == 0 || getHeight() == 0;
        if (rect.getWidth() > 0 && rect.getHeight() > 0 && !fitPending)
        {
            zoom = Math.min(1, Math.min(getWidth() / rect.getWidth(), getHeight() / rect.getHeight()));
        }
        a(rect.getCenterX(), rect.getCenterY());
    }

    public Point2D toWorld(Point point)
    {
        return new Point2D.Double(viewX + point.getX() / zoom, viewY + point.getY() / zoom);
    }

    /** The topmost node at a world point, or null. */
    public r nodeAt(Point2D worldPoint)
    {
        List<r> nodes = graph.getNodes();
        for (int i = nodes.size() - 1; i >= 0; i--)
        {
            if (graph.l(nodes.get(i)).getBounds().contains(worldPoint))
            {
                return nodes.get(i);
            }
        }
        return null;
    }

    /** An edge passing near a world point, or null. */
    public f edgeAt(Point2D worldPoint)
    {
        for (f edge : graph.getEdges())
        {
            if (graph.k(edge).getLine(graph.l(edge.c()), graph.l(edge.d())).ptSegDist(worldPoint) <= EDGE_HIT_DISTANCE / zoom)
            {
                return edge;
            }
        }
        return null;
    }

    public void setHoverTextProvider(Function<dr, String> hoverTextProvider)
    {
        this.hoverTextProvider = hoverTextProvider;
    }

    /** Listens to mouse clicks; the event's mouse event tells the click count. */
    public void addClickListener(Consumer<dr> listener)
    {
        clickListeners.add(listener);
    }

    public void addPopupListener(Consumer<dr> listener)
    {
        popupListeners.add(listener);
    }

    public void addSelectionListener(Runnable listener)
    {
        selectionListeners.add(listener);
    }

    /**
     * Draws the graph in world coordinates: edges first, then nodes. A node or edge that another
     * thread is adding or removing just now, and so has no realizer, is left out.
     */
    public void paintGraph(Graphics2D g)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (f edge : graph.getEdges())
        {
            EdgeRealizer realizer = graph.k(edge);
            gt source = graph.l(edge.c());
            gt target = graph.l(edge.d());
            if (realizer != null && source != null && target != null)
            {
                realizer.paint(g, source, target);
            }
        }
        for (r node : graph.getNodes())
        {
            gt realizer = graph.l(node);
            if (realizer != null)
            {
                realizer.paint(g);
            }
        }
    }

    /** Moves the view back when its centre left a non-empty world rectangle. */
    private void keepCenterInWorld()
    {
        if (!worldRect.isEmpty())
        {
            Point2D center = getCenter();
            a(Math.max(worldRect.getMinX(), Math.min(worldRect.getMaxX(), center.getX())),
                    Math.max(worldRect.getMinY(), Math.min(worldRect.getMaxY(), center.getY())));
        }
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.scale(zoom, zoom);
        g2.translate(-viewX, -viewY);
        paintGraph(g2);
        g2.dispose();
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
        return hoverTextProvider == null ? null : hoverTextProvider.apply(eventAt(e));
    }

    private dr eventAt(MouseEvent e)
    {
        Point2D worldPoint = toWorld(e.getPoint());
        r node = nodeAt(worldPoint);
        return new dr(node, node == null ? edgeAt(worldPoint) : null, e);
    }

    private void fire(List<Consumer<dr>> listeners, dr event)
    {
        for (Consumer<dr> listener : listeners)
        {
            listener.accept(event);
        }
    }

    private class MouseHandler extends MouseAdapter
    {
        private Point dragStart;

        @Override
        public void mousePressed(MouseEvent e)
        {
            requestFocusInWindow();
            dr event = eventAt(e);
            r node = event.m();
            if (node == null)
            {
                graph.unselectAll();
                dragStart = SwingUtilities.isLeftMouseButton(e) ? e.getPoint() : null;
            }
            else if (e.isControlDown())
            {
                graph.l(node).setSelected(!graph.l(node).isSelected());
            }
            else if (!graph.l(node).isSelected())
            {
                graph.unselectAll();
                graph.l(node).setSelected(true);
            }
            selectionListeners.forEach(Runnable::run);
            repaint();
            if (e.isPopupTrigger())
            {
                fire(popupListeners, event);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            dragStart = null;
            if (e.isPopupTrigger())
            {
                fire(popupListeners, eventAt(e));
            }
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            fire(clickListeners, eventAt(e));
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
            if (dragStart != null)
            {
                viewX -= (e.getX() - dragStart.getX()) / zoom;
                viewY -= (e.getY() - dragStart.getY()) / zoom;
                dragStart = e.getPoint();
                keepCenterInWorld();
                repaint();
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e)
        {
            Point2D before = toWorld(e.getPoint());
            zoom *= Math.pow(1.1, -e.getPreciseWheelRotation());
            viewX = before.getX() - e.getX() / zoom;
            viewY = before.getY() - e.getY() / zoom;
            repaint();
        }
    }
}
