package com.zendeno.frontend.base.view.graph;

import a.c.f;
import a.c.g;
import a.c.r;
import a.j.GraphComponent;
import a.j.bo;
import a.j.dr;
import a.j.gt;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.ProgressRunner;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.util.StringUtils;
import com.welneria.framework.util.TextUtils;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.base.view.ExportParameter;
import com.zendeno.frontend.base.view.ViewFrontend;
import com.zendeno.frontend.base.view.graph.layout.GraphLayouter;
import com.zendeno.frontend.base.view.graph.layout.LayoutModeListener;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the views that draw a graph: the drawn graph and its component, node labels and sizes,
 * selection, the context menu, layout and zoom, hover texts, and the history of changes that the
 * back and forward actions walk.
 */
public abstract class GraphView extends JPanel implements LayoutModeListener {
    public static final Color DEFAULT_NODE_COLOR = new Color(224, 220, 214);
    public static final ActionIcon layoutIcon = Dialogs.loadIcon("layout.svg");

    /**
     * Space between a node's label and its border on each side; it also insets the divider line of
     * a split label.
     */
    private static final int NODE_PADDING = 8;
    /**
     * Blank border added on every side of the exported image, in pixels.
     */
    private static final int EXPORT_MARGIN = 20;

    protected final GraphComponent graphView = new GraphComponent();
    protected final bo graph = graphView.J();

    private final ViewFrontend frontend;
    private final GraphHistory history = new GraphHistory();
    private final OutputActions outputActions = new OutputActions(this);
    private GraphLayouter graphLayout;
    private int layoutMode;
    private boolean interactive;
    private boolean navigated;
    private boolean showEdgeLabels = true;

    /**
     * @param layoutMode the layout mode the graph is laid out with until another one is applied
     */
    public GraphView(ViewFrontend frontend, int layoutMode) {
        super(new BorderLayout());
        this.frontend = frontend;
        this.layoutMode = layoutMode;
        // Used as the default realizer of the graph; GraphChanges.recordNode casts node realizers
        // to NodeRealizer.
        NodeRealizer defaultRealizer = new NodeRealizer();
        defaultRealizer.a(DEFAULT_NODE_COLOR);
        graph.setDefaultNodeRealizer(defaultRealizer);
        add(graphView, BorderLayout.CENTER);

        // While navigated is set, no hover text is shown.
        graphView.setHoverTextProvider(event -> navigated ? null : getHoverText(event));
        // Any selection change ends the navigated state and enables or disables the node actions.
        graphView.addSelectionListener(() -> {
            navigated = false;
            updateActionStates(!graph.getSelectedNodes().isEmpty());
        });
        graphView.addPopupListener(event -> {
            // A view that is not interactive shows no context menu.
            if (interactive) {
                getMenuBuilder().createPopupMenu().show(graphView, event.getMouseEvent().getX(), event.getMouseEvent().getY());
            }
        });
    }

    public ViewFrontend getFrontendView() {
        return frontend;
    }

    public void setGraphLayout(GraphLayouter graphLayout) {
        this.graphLayout = graphLayout;
    }

    /**
     * An interactive view shows its context menu on the nodes.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public GraphHistory getHistory() {
        return history;
    }

    /**
     * The actions that export and print the graph.
     */
    public OutputActions getOutputActions() {
        return outputActions;
    }

    /**
     * Lays the graph out again in the given mode and shows all of it.
     */
    public void applyLayoutMode(int mode) {
        layoutMode = mode;
        runLayout(false);
        graphView.G();
        graphView.F();
    }

    public void updateTitle() {
        setName(getViewTitle());
    }

    /**
     * Removes all nodes and forgets the history, whose changes refer to them.
     */
    public void clearGraph() {
        graph.clear();
        history.clear();
    }

    /**
     * Runs the task; unless inline is set, it runs on a worker thread while a modal dialog shows
     * the message. The task throws no checked exceptions.
     */
    public void runWithProgress(Runnable task, String message, boolean inline) {
        if (inline) {
            task.run();
            return;
        }
        try {
            // Executors.callable wraps the task so that it returns null.
            ProgressRunner.runWithProgress(Executors.callable(task), message, SwingUtilities.getWindowAncestor(frontend.getMainPanel()));
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged; a checked exception from the runner is
            // wrapped, so callers need no throws clause.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes changes that were made to the graph and recorded: applies them, which refreshes the
     * view, and adds them to the history.
     */
    public void applyChanges(GraphChanges changes) {
        // Keys of the nodes drawn now; a node the changes cannot map adds a null key.
        Set<Object> presentKeys = new HashSet<>();
        for (r node : graph.getNodes()) {
            presentKeys.add(changes.getNodeKey(node));
        }
        // Must run after the graph was changed, because complete treats recorded nodes missing
        // from this set as removed.
        changes.complete(presentKeys);
        history.add(changes);
    }

    /**
     * Sets the edge labels and places the nodes with the graph layout.
     */
    public void runLayout(boolean repaint) {
        for (f edge : graph.getEdges()) {
            // Edge labels are set again on every layout, so a change of showEdgeLabels takes
            // effect here; with labels off, every edge label is cleared.
            graph.k(edge).setLabelText(showEdgeLabels ? getEdgeText(edge) : null);
        }
        // setGraphLayout must have been called before the first layout.
        graphLayout.layout(graph, layoutMode);
        if (repaint) {
            graphView.F();
        }
    }

    public boolean isShowEdgeLabels() {
        return showEdgeLabels;
    }

    public void setShowEdgeLabels(boolean showEdgeLabels) {
        this.showEdgeLabels = showEdgeLabels;
    }

    public void setNodeLabel(gt realizer, String text) {
        realizer.setLabelText(text);
        if (realizer instanceof NodeRealizer nodeRealizer) {
            // Only a NodeRealizer keeps the split index; any other realizer just gets the text.
            nodeRealizer.splitIndex = getLabelSplitIndex(text);
        }
    }

    /**
     * Makes the node large enough for its label, but not narrower than the default node.
     */
    public void adjustNodeSize(gt realizer) {
        Dimension2D labelSize = realizer.getLabelSize();
        // Example: a 60 by 14 label gives a node at least 76 wide and exactly 30 high.
        realizer.g(Math.max(graph.J().aE_(), labelSize.getWidth() + 2 * NODE_PADDING));
        realizer.setHeight(labelSize.getHeight() + 2 * NODE_PADDING);
    }

    public r createNode(String label) {
        r node = graph.createNode();
        setNodeLabel(graph.l(node), label);
        return node;
    }

    public void scrollToNode(r node) {
        gt realizer = graph.l(node);
        graphView.a(realizer.getCenterX(), realizer.getCenterY());
        graphView.F();
    }

    /**
     * The first selected node, or null.
     */
    public r getSelectedNode() {
        List<r> selected = graph.getSelectedNodes();
        // The order of getSelectedNodes decides which node counts as first.
        return selected.isEmpty() ? null : selected.get(0);
    }

    public List<r> getSelectedNodes() {
        return graph.getSelectedNodes();
    }

    /**
     * Selects the node, when exclusive is set as the only one.
     */
    public void selectNode(r node, boolean exclusive) {
        if (exclusive) {
            graph.unselectAll();
        }
        graph.l(node).setSelected(true);
        // A node is now selected, so the node actions are enabled.
        updateActionStates(true);
        graphView.F();
    }

    public void deleteNode(r node) {
        graph.c(node);
    }

    /**
     * Set when the user went from the graph to another window, for example to the source; hover
     * texts stay hidden until the selection changes.
     */
    public void setNavigated(boolean navigated) {
        this.navigated = navigated;
    }

    /**
     * Removes the nodes that no chain of edges, in either direction, connects to the given ones.
     */
    public void removeUnconnectedNodes(Set<r> nodes) {
        // Breadth-first search from the given nodes along edges in both directions; connected.add
        // returns false for a node already seen, so each node is queued once and cycles end.
        Set<r> connected = new HashSet<>(nodes);
        Deque<r> queue = new ArrayDeque<>(nodes);
        while (!queue.isEmpty()) {
            for (g cursor = queue.poll().j(); cursor.d(); cursor.b()) {
                f edge = cursor.h();
                for (r neighbour : new r[] {edge.c(), edge.d()}) {
                    if (connected.add(neighbour)) {
                        queue.add(neighbour);
                    }
                }
            }
        }
        // The given nodes are always kept, even when they have no edges.
        removeAllBut(connected);
    }

    /**
     * Removes all nodes except the given ones.
     */
    public void removeOtherNodes(Set<r> nodes) {
        removeAllBut(nodes);
    }

    private void removeAllBut(Set<r> kept) {
        GraphChanges changes = createChanges();
        // Iterates over a copy because removing nodes changes the graph's node list.
        for (r node : List.copyOf(graph.getNodes())) {
            if (!kept.contains(node)) {
                // toplevel is false because these removals are part of one bulk change.
                removeNode(node, changes, false);
            }
        }
        // All removals become one history entry, so a single back restores them all.
        applyChanges(changes);
    }

    /**
     * Appends the prefix and then, as HTML in bold, the text of the edge's source or target node.
     */
    protected void appendEdgeEndpoint(StringBuilder buffer, f edge, boolean source, String prefix) {
        buffer.append(prefix);
        StringBuilder nodeText = new StringBuilder();
        appendNodeText(nodeText, source ? edge.c() : edge.d());
        TextUtils.append(buffer, nodeText.toString(), true, true);
    }

    /**
     * Multiplies the zoom factor, keeping the centre of the view.
     */
    public void zoom(double factor) {
        graphView.setZoom(graphView.getZoom() * factor);
        graphView.F();
    }

    public void zoomToFit() {
        graphView.G();
        graphView.F();
    }

    /**
     * Zooms to the bounds of the selected nodes; does nothing without a selection.
     */
    public void zoomToSelection() {
        Rectangle2D bounds = null;
        // Collects the union of the bounds of all selected nodes.
        for (r node : graph.getSelectedNodes()) {
            Rectangle2D nodeBounds = graph.l(node).getBounds();
            if (bounds == null) {
                bounds = nodeBounds;
            } else {
                bounds.add(nodeBounds);
            }
        }
        if (bounds != null) {
            graphView.fitRectangle(bounds);
            graphView.F();
        }
    }

    /**
     * Writes an HTML page with the view's title and parameters and, next to it, a PNG image of the
     * graph that the page shows.
     */
    public void export(File htmlFile) throws IOException {
        Rectangle bounds = graph.a();
        // Example: a 300 by 200 graph gives a 340 by 240 image.
        bounds.grow(EXPORT_MARGIN, EXPORT_MARGIN);
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // TYPE_INT_RGB has no alpha, so the background is filled white before the graph is
        // painted.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, bounds.width, bounds.height);
        // Moves the corner of the grown rectangle to the image origin, so the margin shows on
        // every side.
        g.translate(-bounds.x, -bounds.y);
        graphView.paintGraph(g);
        g.dispose();
        // Same base name and folder as the page: graph.html gives graph.png, and the page links it
        // by this relative name.
        String imageName = htmlFile.getName().replaceFirst("\\.html$", "") + ".png";
        // The image is written before the page, so a failure here leaves no page.
        ImageIO.write(image, "png", new File(htmlFile.getParentFile(), imageName));

        List<ExportParameter> parameters = new ArrayList<>();
        addParameters(parameters);
        StringBuilder html = new StringBuilder("<html><head><title>");
        TextUtils.append(html, getViewTitle(), true, false);
        html.append("</title></head><body><h1>");
        TextUtils.append(html, getViewTitle(), true, false);
        html.append("</h1><table>\n");
        for (ExportParameter parameter : parameters) {
            html.append("<tr id=\"").append(parameter.getKey()).append("\"><td>");
            TextUtils.append(html, parameter.getLabel(), true, false);
            html.append("</td><td>");
            TextUtils.append(html, parameter.getValue(), true, false);
            html.append("</td></tr>\n");
        }
        html.append("</table><img src=\"").append(imageName).append("\"></body></html>\n");
        Files.writeString(htmlFile.toPath(), html);
    }

    /**
     * Called when the view is closed; drops the graph and the history.
     */
    public void onClose() {
        clearGraph();
    }

    /**
     * Adds the parameters of the view to an export; the base view has none of its own.
     */
    public void addParameters(List list) {
    }

    /**
     * The index in a node label where the name ends and the values start, or -1 if the label is
     * not split. The name is drawn in bold.
     */
    protected int getLabelSplitIndex(String text) {
        // Subclasses return an index to split labels; -1 means no divider line is drawn.
        return -1;
    }

    /**
     * Runs a node action on the selected nodes.
     */
    protected abstract void performNodeAction(r rightClickedNode, LinkedHashSet selectedObjects, Action action);

    /**
     * Enables the actions; onMethod tells whether a node is selected.
     */
    protected abstract void updateActionStates(boolean onMethod);

    /**
     * Builds the graph again, after its options changed.
     */
    protected abstract void triggerRedraw();

    protected abstract String getViewTitle();

    /**
     * The entries of the context menu.
     */
    public abstract MenuBuilder getMenuBuilder();

    protected abstract void appendNodeText(StringBuilder textBuffer, r graphNode);

    /**
     * The label of an edge, or null for none.
     */
    protected abstract String getEdgeText(f edge);

    /**
     * The HTML hover text for the node or edge under the mouse, or null for none.
     */
    protected abstract String getHoverText(dr event);

    protected abstract GraphChanges createChanges();

    /**
     * Removes a node with its edges and records that in the changes; toplevel is set when the user
     * removed just this node.
     */
    protected abstract void removeNode(r node, GraphChanges changes, boolean toplevel);

    /**
     * How far the callers and callees of a drawn node are shown.
     */
    public static class NodeState {
        private final ExpansionState calleesExpansion;
        private final boolean callersExpanded;

        public NodeState(ExpansionState calleesExpansion, boolean callersExpanded) {
            this.calleesExpansion = calleesExpansion;
            this.callersExpanded = callersExpanded;
        }

        public ExpansionState getCalleesExpansion() {
            return calleesExpansion;
        }

        public boolean isCallersExpanded() {
            return callersExpanded;
        }
    }

    /**
     * The realizer of every node of a graph view: it carries the expansion state and draws the
     * name part of the label in bold.
     */
    public static class NodeRealizer extends gt {
        /**
         * A new node starts with both its callees and its callers collapsed.
         */
        private ExpansionState calleesExpansion = ExpansionState.UNEXPANDED;
        private boolean callersExpanded;
        private int splitIndex = -1;

        public NodeRealizer() {
        }

        private NodeRealizer(NodeRealizer other) {
            super(other);
            // The copy keeps the split index, so a copied node still draws its divider.
            splitIndex = other.splitIndex;
        }

        @Override
        public gt createCopy() {
            return new NodeRealizer(this);
        }

        public ExpansionState getCalleesExpansion() {
            return calleesExpansion;
        }

        public void setCalleesExpansion(ExpansionState calleesExpansion) {
            this.calleesExpansion = calleesExpansion;
        }

        public void setCallersExpanded(boolean callersExpanded) {
            this.callersExpanded = callersExpanded;
        }

        /**
         * Returns a separate NodeState, so later changes to the realizer do not alter what
         * GraphChanges recorded.
         */
        public NodeState getSnapshot() {
            return new NodeState(calleesExpansion, callersExpanded);
        }

        /**
         * Draws the node and, for a split label, a line between the name and the values.
         */
        @Override
        public void paint(Graphics2D g) {
            super.paint(g);
            if (splitIndex >= 0) {
                String text = getLabelText();
                LineMetrics metrics = getLabelFont().getLineMetrics(text, g.getFontRenderContext());
                int nameLines = StringUtils.countChar('\n', text.substring(0, splitIndex)) + 1;
                int lines = StringUtils.countChar('\n', text) + 1;
                // For a label centred on the node: with 5 lines, 2 of them the name, and a line
                // height of 12, y = centre + 12 * (2 - 2.5) = centre - 6, the bottom of the name's
                // second line.
                double y = getCenterY() + metrics.getHeight() * (nameLines - lines / 2.0);
                g.setColor(Color.GRAY);
                g.setStroke(new BasicStroke(1));
                // The line is inset by NODE_PADDING at both ends.
                g.draw(new Line2D.Double(getCenterX() - aE_() / 2 + NODE_PADDING, y, getCenterX() + aE_() / 2 - NODE_PADDING, y));
            }
        }
    }
}
