/*
 * Shows a method call graph as an interactive Swing diagram that the user grows from chosen
 * methods by adding callers and callees, and can prune, search, zoom and relayout. setGraph
 * installs a CallGraph and marks every MethodEdge as undrawn. buildGraph and populateGraph then
 * add nodes and edges on demand, recording each addition in a ChangeApplier that applyChanges
 * replays. Three maps tie drawn nodes and edges to their MethodNode and MethodEdge data, and the
 * Boolean algo data on each MethodEdge tells whether it is drawn. After each change, node colors
 * are scaled to the heaviest node and edge colors to the heaviest counted edge of each node, and
 * the view is laid out and fit.
 */
package com.zendeno.frontend.callgraph;

import a.c.r;
import a.j.bo;
import a.j.dr;
import a.j.gt;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.FrameworkIcons;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.MenuButton;
import com.welneria.framework.gui.ToolbarUtils;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.util.TextUtils;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.zendeno.agent.probe.structures.Measurement;
import com.zendeno.agent.util.iteration.ElementCursor;
import com.zendeno.agent.util.primitive.LongAction;
import com.zendeno.agent.util.primitive.LongCursor;
import com.zendeno.agent.util.primitive.LongElementArrayList;
import com.zendeno.agent.util.primitive.LongElementHashSet;
import com.zendeno.agent.util.primitive.LongElementList;
import com.zendeno.agent.util.primitive.LongElementSet;
import com.zendeno.agent.util.primitive.LongElements;
import com.zendeno.agent.util.primitive.LongKeyAction;
import com.zendeno.agent.util.primitive.LongKeyMap;
import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.common.format.time.TimeScale;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.base.view.ExportParameter;
import com.zendeno.frontend.base.view.MethodFormatter;
import com.zendeno.frontend.base.view.ValueFormatter;
import com.zendeno.frontend.base.view.ViewFrontend;
import com.zendeno.frontend.base.view.display.DisplayMode;
import com.zendeno.frontend.base.view.graph.ExpansionAction;
import com.zendeno.frontend.base.view.graph.ExpansionState;
import com.zendeno.frontend.base.view.graph.GraphChanges;
import com.zendeno.frontend.base.view.graph.GraphOptionsAction;
import com.zendeno.frontend.base.view.graph.GraphView;
import com.zendeno.frontend.base.view.graph.MenuModeAction;
import com.zendeno.frontend.base.view.graph.NodeAction;
import com.zendeno.frontend.base.view.graph.ZoomAction;
import com.zendeno.frontend.base.view.graph.ZoomFitAction;
import com.zendeno.frontend.base.view.graph.ZoomSelectionAction;
import com.zendeno.frontend.base.view.graph.layout.LayoutModeListener;
import com.zendeno.frontend.base.view.params.ThreadSelectionFormat;
import com.zendeno.frontend.base.view.params.ThreadStatusParameter;
import com.zendeno.frontend.base.view.source.keys.SourceKeys;
import com.zendeno.frontend.data.base.threads.ThreadSelection;
import com.zendeno.frontend.resources.CodeIcons;
import com.zendeno.frontend.views.graph.CallGraphOptions;
import com.zendeno.frontend.views.cpu.ComplexityMessages;
import com.zendeno.frontend.views.graph.callgraph.actions.CollapseAction;
import com.zendeno.frontend.views.graph.callgraph.actions.ExpandAction;
import com.zendeno.frontend.views.graph.callgraph.actions.MetricSelectionAction;
import com.zendeno.frontend.views.graph.callgraph.actions.RedrawAction;
import com.zendeno.integrations.data.MethodEdge;
import com.zendeno.integrations.data.MethodNode;
import com.zendeno.integrations.serialization.LongKeyHashMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * The Graph View.
 */
public class CallGraphView extends GraphView implements LayoutModeListener
{
    /**
     * Call graph data set by setGraph. ensureNode returns null while this is null, and every
     * method id of a drawn node is resolved through its node map.
     */
    private CallGraph graphData;
    /**
     * Maps a method id to its drawn node and must stay in step with nodesByGraphNode. ensureNode
     * adds to both maps, and removeGraphNode and ChangeApplier.apply remove from both.
     * updateNodeWeights walks its keys and entries, so it colors exactly the drawn nodes.
     */
    private LongKeyHashMap<r> nodeIdToGraphNode = new LongKeyHashMap<r>();
    /**
     * Reverse lookup from a drawn node to its MethodNode, used by tooltips, find,
     * getSelectedMethod and getNodeKey. A node missing here is treated as unknown and skipped.
     */
    private HashMap<r, MethodNode<MethodInfo>> nodesByGraphNode = new HashMap<r, MethodNode<MethodInfo>>();
    /**
     * Maps a drawn edge to the MethodEdge it shows. updateEdgeColors, getEdgeText and getHoverText
     * read values through it, so addEdge and ChangeApplier.apply register every edge they create
     * here.
     */
    private HashMap<a.c.f, MethodEdge<MethodInfo>> edgesByGraphEdge = new HashMap<a.c.f, MethodEdge<MethodInfo>>();
    private CallGraphOptions options;
    private CallGraphFrontend frontend;
    /**
     * When true, node heat uses each method's total value; when false, its self value.
     */
    private boolean totalMode = false;
    /**
     * When true, node heat is scaled to the largest weight in the whole data, so colors stay
     * comparable as nodes are added. When false, only drawn nodes set the maximum.
     */
    private boolean scaleToAllNodes = false;
    /**
     * When set, each value in a node label is followed by its average per call in brackets, but
     * only when the count is positive.
     */
    private boolean showPerCall;
    /**
     * Shared label options whose newline separator spreads the method text over lines.
     * appendMethod overwrites the aggregation level from the options panel each time a label is
     * built.
     */
    private MethodFormatter.Options labelFormat = new MethodFormatter.Options().aggregationLevel(GroupingKind.METHOD).showClassName(true).showArguments(true).separator("\n");

    /**
     * Color of the hottest nodes and edges, used as the last entry of both heatColors and
     * edgeColors.
     */
    private static final Color hotColor = new LightOrDarkColor(new Color(219, 51, 36), new Color(165, 37, 28));

    /**
     * Eleven fill colors, from the default node color at index 0 up to hotColor at index 10.
     * colorFor maps a weight ratio between 0.0 and 1.0 onto these indices in steps of one tenth.
     */
    private static final Color[] heatColors = new Color[] {
            DEFAULT_NODE_COLOR,
            new LightOrDarkColor(new Color(224, 201, 192), new Color(81, 78, 80)),
            new LightOrDarkColor(new Color(224, 182, 167), new Color(85, 76, 77)),
            new LightOrDarkColor(new Color(223, 166, 148), new Color(94, 71, 71)),
            new LightOrDarkColor(new Color(223, 149, 129), new Color(103, 67, 66)),
            new LightOrDarkColor(new Color(222, 134, 113), new Color(112, 63, 60)),
            new LightOrDarkColor(new Color(222, 122, 99), new Color(121, 59, 55)),
            new LightOrDarkColor(new Color(222, 104, 81), new Color(129, 54, 50)),
            new LightOrDarkColor(new Color(221, 88, 65), new Color(138, 50, 44)),
            new LightOrDarkColor(new Color(220, 71, 50), new Color(147, 46, 39)),
            hotColor,
    };

    /**
     * Three edge colors chosen by edgeColor: index 0 for ordinary edges, index 1 for heavier ones,
     * and index 2, hotColor, for the heaviest when a node has three or more counted edges.
     */
    private static final Color[] edgeColors = new Color[] {
            new LazyUiManagerColor("Label.foreground", Color.DARK_GRAY, null), new Color(162, 75, 81),
            hotColor
    };

    private ExpandAction expandAction = new ExpandAction(this);
    private CollapseAction collapseAction = new CollapseAction(this);
    private RedrawAction redrawAction = new RedrawAction(this);
    private RemoveNodeAction removeNodeAction = new RemoveNodeAction(this);
    private RemoveUnconnectedAction removeUnconnectedAction = new RemoveUnconnectedAction(this);
    private RemoveOthersAction removeOthersAction = new RemoveOthersAction(this);
    private Action showSourceAction = new ShowSourceAction();
    private Action showBytecodeAction = new ShowBytecodeAction();
    private Action findAction = new FindAction();
    /**
     * Zoom in scales by 1/0.75, about 1.333, and zoom out by 0.75, so one step in followed by one
     * step out returns to the same scale.
     */
    private ZoomAction zoomInAction = new ZoomAction(this, 1.0/0.75);
    private ZoomAction zoomOutAction = new ZoomAction(this,
            0.75);
    private ZoomSelectionAction zoomSelectionAction = new ZoomSelectionAction(this);
    private ZoomFitAction zoomFitAction = new ZoomFitAction(this);
    private MetricSelectionAction metricSelectionAction;

    private GraphOptionsAction graphOptionsAction = new GraphOptionsAction(this);

    /**
     * The four layout choices share one MenuModeAction class and differ only in the mode number
     * passed to it. buildMenus puts them in one radio group and selects top to bottom first.
     */
    private MenuModeAction topToBottomLayoutAction = new MenuModeAction(this, 1);
    private MenuModeAction rightToLeftLayoutAction = new MenuModeAction(this, 4);
    private MenuModeAction leftToRightLayoutAction = new MenuModeAction(this, 2);
    private MenuModeAction bottomToTopLayoutAction = new MenuModeAction(this, 3);

    /**
     * Radio group that keeps exactly one layout menu item selected. selectLayoutItem finds the
     * item through its action.
     */
    private ButtonGroup layoutGroup;
    private CallGraphMenu graphMenu;

    /**
     * Button that opens the layout menu. It is created in buildMenus and turned into the toolbar
     * toggle in buildToolbar.
     */
    private MenuButton layoutButton;

    /**
     * Percentage of a node's callee time below which an edge is left out during partial callee
     * expansion. It stays 0 until setCalleeThreshold is called, and at 0 only edges with negative
     * values are left out.
     */
    private float calleeThreshold;
    private CallGraphLayout graphLayout;

    public CallGraphView(CallGraphFrontend frontend)
    {
        super(frontend, 1);
        this.frontend = frontend;
        options = new CallGraphOptions();

        metricSelectionAction = new MetricSelectionAction(this);
        graphLayout = new CallGraphLayout(this);
        setGraphLayout(graphLayout);
        setInteractive(true);
        add(options, BorderLayout.NORTH);

        bo graph = graphView.J();

        gt view = graph.J();
        view.g(view.aE_() * 1.5);
        graph.K().b(a.j.k.b);

        // Binds the Delete key in the graph component's input map to removeNodeAction under the
        // key "remove", so pressing Delete fires that action.
        graphView.w().getInputMap().put(KeyStroke.getKeyStroke("DELETE"), "remove");
        graphView.w().getActionMap().put("remove", removeNodeAction);

        // Must run before buildToolbar, which reads layoutButton created here. Swapping the two
        // calls would leave layoutButton null when the toolbar asks it for a toggle button.
        buildMenus();

        add(buildToolbar(), BorderLayout.WEST);
    }

    /**
     * Casts the superclass frontend view. getFrontendView below is overridden to call this method,
     * and this method calls the superclass version, so the two do not recurse.
     */
    public CallGraphFrontend getFrontend()
    {
        return (CallGraphFrontend) super.getFrontendView();
    }

    public GraphOptionsAction getGraphOptionsAction()
    {
        return graphOptionsAction;
    }

    /**
     * Adds history back and forward to the graph menu after a separator, then builds a layout menu
     * of four radio items. The first choice, top to bottom, is marked both in the radio group and
     * in the graph menu so the two agree.
     */
    private void buildMenus()
    {
        graphMenu = new CallGraphMenu(this);
        graphMenu.addSeparator(MenuBuilder.STANDARD);
        graphMenu.add(getHistory().getBackAction(), MenuBuilder.STANDARD);
        graphMenu.add(getHistory().getForwardAction(), MenuBuilder.STANDARD);

        layoutGroup = new ButtonGroup();
        JMenu layoutMenu = new JMenu();
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(topToBottomLayoutAction)));
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(rightToLeftLayoutAction)));
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(leftToRightLayoutAction)));
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(bottomToTopLayoutAction)));

        layoutButton = new MenuButton(layoutMenu, 0);
        layoutButton.setEnabled(true);
        selectLayoutItem(topToBottomLayoutAction);
        graphMenu.setSelectedMode(topToBottomLayoutAction);
    }

    @Override
    public MenuBuilder getMenuBuilder()
    {
        return graphMenu;
    }

    /**
     * Selects the radio item whose action is the same object as the given one, compared by
     * identity. An action not in the group leaves the selection unchanged.
     */
    private void selectLayoutItem(MenuModeAction action)
    {
        Enumeration<AbstractButton> buttons = layoutGroup.getElements();
        while (buttons.hasMoreElements())
        {
            JRadioButtonMenuItem button = (JRadioButtonMenuItem) buttons.nextElement();
            if (action == button.getAction())
            {
                layoutGroup.setSelected(button.getModel(), true);
                break;
            }
        }
    }

    /**
     * Switches the layout in a fixed order. The mode goes to the layout first, then the radio
     * group and graph menu are synced, the whole root pane is painted at once, and finally
     * applyLayoutMode runs with the action's mode number.
     */
    @Override
    public void setLayoutMode(MenuModeAction action)
    {
        graphLayout.setMode(action);
        selectLayoutItem(action);
        graphMenu.setSelectedMode(action);

        JComponent dockPanel = getRootPane();
        dockPanel.paintImmediately(0, 0, dockPanel.getWidth(), dockPanel.getHeight());

        applyLayoutMode(action.getMode());
    }

    public MetricSelectionAction getMetricSelectionAction()
    {
        return metricSelectionAction;
    }

    /**
     * Builds a one-column toolbar with MigLayout that wraps after each cell and leaves no gap
     * between rows. Buttons are grouped into edit, call tree, zoom, history and layout sections
     * separated by 6-pixel vertical struts.
     */
    private JComponent buildToolbar()
    {
        JPanel toolBar = new JPanel(new MigLayout("insets 0 3 0 3, wrap", "[]", "[]0"));

        toolBar.add(ToolbarUtils.prepare(collapseAction.createButton(false)));
        toolBar.add(ToolbarUtils.prepare(expandAction.createButton(false)));
        toolBar.add(ToolbarUtils.prepare(removeNodeAction.createButton(false)));
        toolBar.add(ToolbarUtils.prepare(removeUnconnectedAction.createButton(false)));

        toolBar.add(createSpacer());
        toolBar.add(ToolbarUtils.prepare(frontend.getShowInCallTreeAction().createButton(false)));

        toolBar.add(createSpacer());
        toolBar.add(ToolbarUtils.prepare(zoomInAction.createButton(false)));
        toolBar.add(ToolbarUtils.prepare(zoomOutAction.createButton(false)));
        toolBar.add(ToolbarUtils.prepare(zoomFitAction.createButton(false)));
        toolBar.add(ToolbarUtils.prepare(zoomSelectionAction.createButton(false)));

        toolBar.add(createSpacer());
        toolBar.add(ToolbarUtils.prepare(getHistory().getBackAction().createButton(false)));
        toolBar.add(ToolbarUtils.prepare(getHistory().getForwardAction().createButton(false)));
        toolBar.add(ToolbarUtils.prepare(graphOptionsAction.createButton(false)));

        toolBar.add(createSpacer());
        JToggleButton layoutToolbarButton = layoutButton.createToggleButton(false);
        layoutToolbarButton.setIcon(layoutIcon);
        layoutToolbarButton.setToolTipText(Messages.get("select.layout.for.reference.graph.description"));
        toolBar.add(ToolbarUtils.prepare(layoutToolbarButton));

        return toolBar;
    }

    private Component createSpacer()
    {
        return Box.createVerticalStrut(6);
    }

    public CallGraphFrontend getFrontendRef()
    {
        return frontend;
    }

    /**
     * Adds export parameters after the superclass ones. The thread selection is always added. Next
     * comes a thread status entry when the measurement is an ExceptionalTimeType, or a metric
     * entry with its name otherwise. The aggregation level comes last, by enum name.
     */
    @Override
    public void addParameters(List list)
    {
        super.addParameters(list);

        Measurement measurement = options.getMeasurement();
        Object threadSelection = options.getThreadSelection();
        GroupingKind aggregationLevel = options.getAggregationLevel();

        list.add(new ExportParameter(Messages.get("thread.selection.parameter.label"), "threadSelection",
                ThreadSelectionFormat.describe(threadSelection), ThreadSelectionFormat.toValue(threadSelection)));

        if (measurement instanceof ExceptionalTimeType)
        {
            ExceptionalTimeType et = (ExceptionalTimeType) measurement;
            ThreadStatusParameter state = new ThreadStatusParameter();
            state.setStatus(et);
            list.add(new ExportParameter(Messages.get("thread.status.parameter.label"), "threadStatus", et.getName(), state));
        }
        else
        {
            list.add(new ExportParameter(Messages.get("metric.parameter.label"), "metric", measurement.getName()));
        }

        list.add(new ExportParameter(Messages.get("aggregation.level.parameter.label"), "aggregationLevel", aggregationLevel.name()));
    }

    /**
     * Empties the drawn graph and all three lookup maps but keeps graphData, so buildGraph can
     * draw from the same data again.
     */
    public void reset()
    {
        updateTitle();
        clearGraph();

        nodeIdToGraphNode.clear();
        nodesByGraphNode.clear();
        edgesByGraphEdge.clear();

        graphView.b(0, 0);
        graphView.F();
    }

    public CallGraphOptions getOptions()
    {
        return options;
    }

    public boolean getTotalMode()
    {
        return totalMode;
    }

    public void setTotalMode(boolean totalMode)
    {
        this.totalMode = totalMode;
    }

    public boolean getScaleToAllNodes()
    {
        return scaleToAllNodes;
    }

    public void setScaleToAllNodes(boolean scaleToAllNodes)
    {
        this.scaleToAllNodes = scaleToAllNodes;
    }

    /**
     * Changes the label format and rebuilds all labels only when the value differs. setTimeUnit
     * and setShowPerCall follow the same rule, so setting the current value does no work.
     */
    public void setShowArguments(boolean showArguments)
    {
        if (getShowArguments() != showArguments)
        {
            labelFormat.showArguments(showArguments);
            refreshLabels();
        }
    }

    public boolean getShowArguments()
    {
        return labelFormat.isShowArguments();
    }

    public void setTimeUnit(TimeScale timeUnit)
    {
        if (getTimeUnit() != timeUnit)
        {
            labelFormat.timeScale(timeUnit);
            refreshLabels();
        }
    }

    public TimeScale getTimeUnit()
    {
        return labelFormat.getTimeScale();
    }

    /**
     * Installs new call graph data. Fresh lookup maps replace the old ones, the options panel and
     * title are updated, the drawn graph is cleared, and every MethodEdge is flagged as undrawn so
     * populateGraph considers it again.
     */
    public void setGraph(CallGraph graphData, GroupingKind aggregationLevel, ThreadSelection threadSelection, Measurement measurement)
    {
        this.graphData = graphData;

        nodeIdToGraphNode = new LongKeyHashMap<r>();
        nodesByGraphNode = new HashMap<r, MethodNode<MethodInfo>>();
        edgesByGraphEdge = new HashMap<a.c.f, MethodEdge<MethodInfo>>();

        // Options and title are Swing state, so they are updated through runOnEdt while the rest
        // of setGraph continues on the calling thread.
        GuiUtils.runOnEdt(() -> {
            options.update(aggregationLevel, threadSelection, measurement);
            updateTitle();
        });
        clearGraph();

        // Resets the drawn flag of every edge in the new data. populateGraph and
        // ChangeApplier.apply only draw edges whose algo data equals FALSE.
        for (MethodEdge edge : graphData.getEdges())
        {
            edge.setAlgoData(Boolean.FALSE);
        }
    }

    /**
     * Expands callers and callees, with partial callee expansion, for the given ids. With exactly
     * one id the view focuses on that node. Otherwise it centers on the graph bounds and shows
     * them with a 50-pixel margin, so a 400 by 300 graph is shown in a 500 by 400 area.
     */
    public void showNodes(LongElements nodeIds)
    {
        buildGraph(nodeIds, true, true, false);
        if (nodeIds.size() == 1)
        {
            focusNodeById(nodeIds.longCursor().nextLong());
        }
        else
        {
            Rectangle graphBounds = graphView.J().a();
            graphView.a(graphBounds.getCenterX(), graphBounds.getCenterY());
            graphView.a((int) graphBounds.getX() - 50, (int) graphBounds.getY() - 50, (int) graphBounds.getWidth() + 100, (int) graphBounds.getHeight() + 100);
        }
        graphView.F();
    }

    /**
     * Expands the given ids. Callers are added when expandCallers is set. Callees are added with a
     * callee threshold, or completely when expandFully is set.
     */
    public void buildGraph(LongElements nodeIds, boolean expandCallers, boolean expandCallees, boolean expandFully)
    {
        // Ids whose callers should be added. It gets every given id only when expandCallers is
        // set.
        LongElementList callerExpansionIds = new LongElementArrayList();
        // Callee expansion mode per id, PARTIAL or FULL, read by the second pass of populateGraph.
        LongKeyHashMap<ExpansionState> nodesToFill = new LongKeyHashMap<ExpansionState>();
        if (expandCallers)
        {
            callerExpansionIds.addValues(nodeIds);
        }

        if (expandCallees)
        {
            nodeIds.forEach((LongAction) nodeId -> {
                // The default is PARTIAL. With expandFully, FULL is chosen only for an already
                // drawn node whose callees are PARTIAL. An id not yet drawn, or a node whose
                // callees are UNEXPANDED or FULL, still gets PARTIAL, so the threshold applies to
                // it.
                ExpansionState calleeExpansion = ExpansionState.PARTIAL;
                if (expandFully)
                {
                    r graphNode = nodeIdToGraphNode.get(nodeId);
                    if (graphNode != null)
                    {
                        gt nodeComponent = graph.l(graphNode);
                        if (nodeComponent instanceof GraphView.NodeRealizer)
                        {
                            GraphView.NodeRealizer nodeUI = (GraphView.NodeRealizer) nodeComponent;
                            if (nodeUI.getCalleesExpansion() == ExpansionState.PARTIAL)
                            {
                                calleeExpansion = ExpansionState.FULL;
                            }
                        }
                    }
                }
                nodesToFill.put(nodeId, calleeExpansion);
            });
        }

        // The graph is filled inside runWithProgress, and all recorded changes are then applied at
        // once. With a single id, that node is set as the one to select before the changes are
        // applied.
        ChangeApplier applier = new ChangeApplier();
        runWithProgress(() -> populateGraph(applier, callerExpansionIds, nodesToFill), Messages.get("generating.graph.label"), nodeIds.size() < 1000);

        if (nodeIds.size() == 1)
        {
            applier.setSelectedNodeId(nodeIds.longCursor().nextLong());
        }
        applyChanges(applier);

        // Colors are recomputed and the view is laid out and fit here, so callers of buildGraph
        // need not refresh again.
        updateNodeWeights();
        fitToView();
    }

    /**
     * Recolors nodes and edges, optionally lays out and fits the view, and then schedules
     * graphView.F on the event queue through invokeLater.
     */
    public void refreshGraph(boolean fit)
    {
        updateNodeWeights();

        if (fit)
        {
            fitToView();
        }
        GuiUtils.invokeLater(graphView::F);
    }

    /**
     * Runs the layout, then shows the bounds from graphView.u() with 50 pixels added on each side.
     * For bounds at (10, 20) of size 300 by 200, the shown area starts at (-40, -30) and is 400 by
     * 300.
     */
    private void fitToView()
    {
        runLayout(true);
        graphView.a(0, 0, 0, 0);
        graphView.G();
        Rectangle size = graphView.u();
        graphView.a((int) size.getX() - 50, (int) size.getY() - 50, (int) size.getWidth() + 100, (int) size.getHeight() + 100);
    }

    /**
     * Adds nodes and edges to the graph in two passes and records every change in the applier. The
     * first pass adds callers for each id in callerExpansionIds. The second adds callees for each entry
     * in nodesToFill. An id whose method is not in the call graph data is skipped, because
     * ensureNode returns null for it.
     */
    private void populateGraph(ChangeApplier applier, LongElementList callerExpansionIds, LongKeyMap<ExpansionState> nodesToFill)
    {
        // Caller pass: each id's node is ensured and recorded before its callers flag changes.
        // Then each undrawn edge ending at this id gets its start node ensured and a graph edge
        // drawn from it.
        callerExpansionIds.forEach((LongAction) nodeId -> {

            r graphNode = ensureNode(nodeId, applier);
            if (graphNode == null)
            {
                return;
            }

            MethodNode<MethodInfo> graphNodeUserObject = graphData.getNodeMap().get(nodeId);

            GraphView.NodeRealizer nodeComponent = getNodeComponent(graph, graphNode);
            applier.recordNode(Long.valueOf(nodeId), nodeComponent);
            nodeComponent.setCallersExpanded(true);

            for (MethodEdge<MethodInfo> graphEdge : graphNodeUserObject.getEdges())
            {
                // Skips edges that are already drawn. Only FALSE counts as undrawn, so an edge
                // whose algo data is null or anything else is skipped too.
                if (!Objects.equals(graphEdge.getAlgoData(), Boolean.FALSE))
                {
                    continue;
                }

                // Only edges whose end node is this id are callers here. The callee pass filters
                // the same edge list by start node instead.
                if (graphEdge.getEndNode().getMethodDescriptor().getId() != nodeId)
                {
                    continue;
                }

                r startGraphNode;
                MethodNode<MethodInfo> startNodeUserObject = graphEdge.getStartNode();
                startGraphNode = ensureNode(startNodeUserObject.getMethodDescriptor().getId(),
                        applier);
                if (startGraphNode == null)
                {
                    continue;
                }
                addEdge(applier, graphNode, graphEdge, startGraphNode);
            }
        });

        // Callee pass: for each id, only undrawn edges starting at that id are considered.
        // ensureNode reuses nodes already created in the caller pass instead of creating them
        // again.
        nodesToFill.forEach((LongKeyAction<ExpansionState>) (nodeId, nodeState) -> {
            r graphNode = ensureNode(nodeId, applier);
            if (graphNode == null)
            {
                return;
            }

            MethodNode<MethodInfo> graphNodeUserObject = graphData.getNodeMap().get(nodeId);

            GraphView.NodeRealizer nodeComponent =
                    getNodeComponent(graph, graphNode);

            // The threshold base is the node's total minus its self value, which is the time spent
            // in its callees. For example, a total of 1000, a self value of 200 and a threshold of 5
            // give 800 * 5 / 100 = 40. In PARTIAL mode an edge below 40 is not drawn, and the node
            // stays PARTIAL so it can be expanded further later.
            long maxValue = graphNodeUserObject.getValue() - graphNodeUserObject.getSelfValue();
            // Starts as FULL and drops to PARTIAL as soon as the threshold leaves out one edge.
            // The node ends FULL only when every undrawn edge starting at it passed the threshold.
            ExpansionState newState = ExpansionState.FULL;

            for (MethodEdge<MethodInfo> graphEdge : graphNodeUserObject.getEdges())
            {
                if (!Objects.equals(graphEdge.getAlgoData(), Boolean.FALSE))
                {
                    continue;
                }

                if (graphEdge.getStartNode().getMethodDescriptor().getId() != nodeId)
                {
                    continue;
                }

                // The threshold applies only in PARTIAL mode. In FULL mode every undrawn edge
                // starting at the node is drawn, whatever its value.
                if (nodeState == ExpansionState.PARTIAL &&
                        graphEdge.getValue() < maxValue * calleeThreshold / 100.0F)
                {
                    newState = ExpansionState.PARTIAL;
                    continue;
                }

                r endGraphNode;
                MethodNode<MethodInfo> endNodeUserObject = graphEdge.getEndNode();
                endGraphNode = ensureNode(endNodeUserObject.getMethodDescriptor().getId(),
                        applier);

                // An end method missing from the data is skipped without lowering newState.
                if (endGraphNode == null)
                {
                    continue;
                }

                addEdge(applier, endGraphNode, graphEdge, graphNode);

            }

            // Unlike the caller pass, the node is recorded after the loop, but still before
            // setCalleesExpansion changes it.
            applier.recordNode(Long.valueOf(nodeId), nodeComponent);
            nodeComponent.setCalleesExpansion(newState);
        });
    }

    /**
     * Flags the MethodEdge as drawn, creates the graph edge from startGraphNode to graphNode,
     * records the MethodEdge as created and registers the graph edge. The last argument is the
     * start of the edge, so the callee pass passes the callee first and the expanded node last.
     */
    private void addEdge(ChangeApplier applier, r graphNode, MethodEdge<MethodInfo> graphEdge, r startGraphNode)
    {
        graphEdge.setAlgoData(Boolean.TRUE);
        a.c.f gedge = graph.a(startGraphNode, graphNode);

        applier.addCreatedEdge(graphEdge);

        edgesByGraphEdge.put(gedge, graphEdge);
    }

    /**
     * The split index is the last newline, which is the one describeNode writes just before the
     * value line.
     */
    @Override
    protected int getLabelSplitIndex(String text)
    {
        return text.lastIndexOf('\n');
    }

    /**
     * Casts the object that graph.l gives for the node to NodeRealizer. Any other type there
     * throws ClassCastException.
     */
    private GraphView.NodeRealizer getNodeComponent(bo graph, r node)
    {
        return (GraphView.NodeRealizer) graph.l(node);
    }

    /**
     * Finds the largest weight, starting from 1 so the later division never divides by zero, then
     * gives each drawn node the heat color for weight divided by that maximum. Weights 200, 500
     * and 1000 give ratios 0.2, 0.5 and 1.0 and pick heatColors indices 2, 5 and 10. If every
     * weight is 0, the maximum stays 1 and all nodes get index 0.
     */
    private void updateNodeWeights()
    {
        long maxWeight = 1;
        long weight;

        if (scaleToAllNodes)
        {
            for (MethodNode methodNode : graphData.getNodes())
            {
                if (totalMode)
                {
                    weight = methodNode.getValue();
                }
                else
                {
                    weight = methodNode.getSelfValue();
                }
                if (weight > maxWeight)
                {
                    maxWeight = weight;
                }
            }
        }
        else
        {
            // Only drawn nodes, the keys of nodeIdToGraphNode, contribute to the maximum in this
            // branch.
            LongCursor iterator = nodeIdToGraphNode.keyValues().longCursor();
            while (iterator.hasNext())
            {
                long nodeId = iterator.nextLong();
                MethodNode methodNode = graphData.getNodeMap().get(nodeId);
                if (totalMode)
                {
                    weight = methodNode.getValue();
                }
                else
                {
                    weight = methodNode.getSelfValue();
                }
                if (weight > maxWeight)
                {
                    maxWeight = weight;
                }
            }
        }

        ElementCursor iterator = nodeIdToGraphNode.entryValues().cursor();
        while (iterator.hasNext())
        {
            LongKeyMap.Entry mapEntry = (LongKeyMap.Entry) iterator.next();
            r graphNode = (r) mapEntry.getValue();
            MethodNode methodNode = graphData.getNodeMap().get(mapEntry.longKey());
            if (totalMode)
            {
                weight = methodNode.getValue();
            }
            else
            {
                weight = methodNode.getSelfValue();
            }
            // The ratio is computed in double so that integer division does not cut it down to 0
            // or 1.
            graph.l(graphNode).a(colorFor((double) weight / (double) maxWeight));
            updateEdgeColors(graph, graphNode);
        }
    }

    /**
     * Makes two passes over the node's edges. The first counts the edges whose edge.c() is this
     * node and finds the largest MethodEdge value among them. The second colors only those edges
     * through edgeColor. The first pass must finish first, because every color depends on both the
     * count and the maximum.
     */
    private void updateEdgeColors(bo graph, r graphNode)
    {
        long maxValue = 0;
        long connections = 0;
        a.c.g iterator = graphNode.j();
        while (iterator.d())
        {
            a.c.f edge = iterator.h();
            if (edge.c() == graphNode)
            {
                connections++;
                MethodEdge mgEdge = edgesByGraphEdge.get(edge);
                if (maxValue < mgEdge.getValue())
                {
                    maxValue = mgEdge.getValue();
                }
            }

            iterator.b();
        }

        iterator = graphNode.j();
        while (iterator.d())
        {
            a.c.f edge = iterator.h();
            if (edge.c() == graphNode)
            {
                graph.k(edge).a(CallGraphView.edgeColor(connections, edgesByGraphEdge.get(
                        edge), maxValue));
            }

            iterator.b();
        }
    }

    /**
     * Picks from edgeColors relative to the largest value. With three or more edges, a value above
     * 66% of the maximum is hot and above 33% is middle. With two edges, above 50% is middle, and
     * a single edge is always plain. With maximum 900 and three edges, 600 is hot, 400 is middle
     * and 200 is plain.
     */
    private static Color edgeColor(long connections, MethodEdge<MethodInfo> mgEdge,
                                   long maxValue)
    {
        if (connections > 2) // 3 or more
        {
            if (mgEdge.getValue() > (long) (0.66 * maxValue))
            {
                return CallGraphView.edgeColors[2];
            }
            if (mgEdge.getValue() > (long) (0.33 * maxValue))
            {
                return CallGraphView.edgeColors[1];
            }
        }
        else if (connections > 1)
        {
            if (mgEdge.getValue() > (long) (0.5 * maxValue))
            {
                return CallGraphView.edgeColors[1];
            }
        }
        return CallGraphView.edgeColors[0];
    }

    /**
     * Rounds the ratio to the nearest tenth to pick one of the eleven heat colors, so 0.44 gives
     * index 4 and 0.46 gives index 5. Any index outside 0 to 10 falls back to the default node
     * color at index 0.
     */
    private Color colorFor(double normalized)
    {
        int index = (int) Math.round(normalized * 10);
        if (index >= heatColors.length || index < 0)
        {
            index = 0;
        }
        return heatColors[index];
    }

    /**
     * Rebuilds the label and then the size of each drawn node from the current label options.
     * Methods in the data that are not drawn are skipped.
     */
    private void refreshLabels()
    {
        bo graph = graphView.J();

        for (MethodNode<MethodInfo> graphNode : graphData.getNodes())
        {
            r node = nodeIdToGraphNode.get(graphNode.getMethodDescriptor().getId());
            if (node != null)
            {
                gt nodeComponent = graph.l(node);
                if (nodeComponent != null)
                {
                    setNodeLabel(nodeComponent, describeNode(graphNode));
                    adjustNodeSize(nodeComponent);
                }
            }
        }
    }

    /**
     * Returns the drawn node for a method id, creating, labeling and sizing it on first use and
     * registering it in both node maps. Returns null when no data is set or the id is not in the
     * data. A non-null applier records the creation, and ChangeApplier.apply passes null so a
     * replay does not record it again.
     */
    private r ensureNode(long nodeId, ChangeApplier applier)
    {
        r graphNode = nodeIdToGraphNode.get(nodeId);
        if (graphNode == null)
        {
            if (graphData == null)
            {
                return null;
            }

            MethodNode<MethodInfo> nodeInfo = graphData.getNodeMap().get(nodeId);
            if (nodeInfo == null)
            {
                return null;
            }

            graphNode = createNode(describeNode(nodeInfo));

            if (applier != null)
            {
                applier.addCreatedNode(nodeInfo.getMethodDescriptor().getId());
            }

            adjustNodeSize(graph.l(graphNode));

            nodeIdToGraphNode.put(nodeId, graphNode);
            nodesByGraphNode.put(graphNode, nodeInfo);
        }
        return graphNode;
    }

    /**
     * Builds the label: method text, a newline, the total and self values, and, for
     * invocation-based measurements with a positive count, the count and its abbreviation. It also
     * corrects the node itself: a negative self value becomes 0, and a total below self is raised
     * to self, so total 100 with self 150 shows 150 for both.
     */
    private String describeNode(MethodNode<MethodInfo> nodeInfo)
    {
        StringBuilder buffer = new StringBuilder();
        appendMethod(buffer, nodeInfo.getMethodDescriptor(), labelFormat);

        if (nodeInfo.getSelfValue() < 0)
        {
            nodeInfo.setSelfValue(0);
        }
        if (nodeInfo.getValue() < nodeInfo.getSelfValue())
        {
            nodeInfo.setValue(nodeInfo.getSelfValue());
        }
        long count = nodeInfo.getCount();

        buffer.append("\n");
        appendValue(buffer, nodeInfo.getValue(), count);
        buffer.append(", ");
        appendValue(buffer, nodeInfo.getSelfValue(), count);

        buffer.append(" self");

        if (count > 0 && options.getMeasurement().isInvocationBased())
        {
            buffer.append(", ");
            buffer.append(count);
            buffer.append(" ");
            buffer.append(getCountAbbreviation());
        }

        return buffer.toString();
    }

    /**
     * Formats the value with the label time scale. With showPerCall and a positive count, it adds
     * the integer average in brackets at automatic scale, so 1000 over 3 calls shows 333. A zero
     * count adds nothing and avoids a division by zero.
     */
    private void appendValue(StringBuilder buffer, long value, long count)
    {
        buffer.append(formatValue(value, labelFormat.getTimeScale()));
        if (showPerCall)
        {
            if (count > 0)
            {
                buffer.append(" [");
                buffer.append(formatValue(value / count, TimeScale.AUTOMATIC));
                buffer.append("]");
            }
        }
    }

    /**
     * A null method stands for filtered calls and gets the filtered calls label. A method without
     * a class name shows only its method name. Otherwise MethodFormatter formats it after the
     * current aggregation level is set on the given options, which also changes those options for
     * later calls.
     */
    private void appendMethod(StringBuilder stringBuffer, MethodInfo mId, MethodFormatter.Options labelFormat)
    {
        if (mId == null)
        {
            stringBuffer.append(ComplexityMessages.getText("filtered.calls.label"));
        }
        else
        {
            String className = mId.getClassName();
            if (className == null)
            {
                stringBuffer.append(mId.getMethodName());
            }
            else
            {
                MethodFormatter.appendMethod(labelFormat.aggregationLevel(getAggregationLevel()), stringBuffer, className, mId);
            }
        }
    }

    /**
     * Scrolls to the drawn node for the id. showNodes calls this after buildGraph has drawn the
     * node.
     */
    private void focusNodeById(long nodeId)
    {
        r graphNode = nodeIdToGraphNode.get(nodeId);
        scrollToNode(graphNode);
    }

    /**
     * Dispatches a node action on the selection. Expansion actions collect the method ids of known
     * selected nodes and expand them with expandFully set. They return early because buildGraph
     * already recolors and fits. The other actions end in refreshGraph, which refits only when the
     * NodeAction asks for it; actions that are not NodeActions always refit.
     */
    @Override
    protected void performNodeAction(r rightClickedNode, LinkedHashSet selectedObjects, Action action)
    {
        if (action instanceof ExpansionAction)
        {
            ExpansionAction expansionAction = (ExpansionAction) action;
            LongElementSet nodeIds = new LongElementHashSet();
            for (Object selectedObject : selectedObjects)
            {
                r graphNode = (r) selectedObject;
                MethodNode<MethodInfo> nodeInfo = nodesByGraphNode.get(graphNode);
                if (nodeInfo != null)
                {
                    nodeIds.addValue(nodeInfo.getMethodDescriptor().getId());
                }
            }
            buildGraph(nodeIds, expansionAction.isExpandCallers(), expansionAction.isExpandCallees(), true);
            return;
        }
        else if (action instanceof RemoveNodeAction)
        {
            ChangeApplier applier = createChangeApplier();
            for (Object selectedObject1 : selectedObjects)
            {
                r graphNode = (r) selectedObject1;
                // The toplevel flag, which marks the removed node's id for selection, is set only
                // when exactly one node is selected.
                removeGraphNode(graphNode, applier, selectedObjects.size() == 1);
            }
            applyChanges(applier);
        }
        else if (action instanceof RemoveUnconnectedAction)
        {
            removeUnconnectedNodes(selectedObjects);
        }
        else if (action instanceof RemoveOthersAction)
        {
            removeOtherNodes(selectedObjects);
        }

        refreshGraph(action instanceof NodeAction ? ((NodeAction) action).shouldFitView() : true);
    }

    protected ChangeApplier createChangeApplier()
    {
        return new ChangeApplier();
    }

    /**
     * Removes one drawn node and all its edges, recording each change in the applier. A node not
     * in nodesByGraphNode returns at once, so a node listed twice or already removed is ignored.
     */
    protected void removeGraphNode(r rightClickedNode, ChangeApplier applier, boolean toplevel)
    {
        MethodNode<MethodInfo> nodeInfo = nodesByGraphNode.remove(rightClickedNode);
        if (nodeInfo == null)
        {
            return;
        }
        else
        {
            applier.recordNode(nodeInfo.getMethodDescriptor().getId(), graph.l(rightClickedNode));
        }

        // For each edge, the edge is removed from the graph and the node at its other end is
        // recorded. When the edge's condition holds, that node's callers flag is cleared or its
        // callee expansion is reset to UNEXPANDED. The MethodEdge is reported as removed and
        // flagged FALSE so a later expansion can draw it again.
        a.c.g iterator = rightClickedNode.j();
        while (iterator.d())
        {
            a.c.f edge = iterator.h();
            graph.c(edge);
            if (edge.c() == rightClickedNode)
            {
                if (edge.d().b() == 0)
                {
                    GraphView.NodeRealizer component = getNodeComponent(graph, edge.d());
                    applier.recordNode(edge.d(), component);
                    component.setCallersExpanded(false);
                }
            }
            else
            {
                if (edge.c().c() == 0)
                {
                    GraphView.NodeRealizer component = getNodeComponent(graph, edge.c());
                    applier.recordNode(edge.c(), component);
                    component.setCalleesExpansion(ExpansionState.UNEXPANDED);
                }
            }

            MethodEdge<MethodInfo> graphEdge = edgesByGraphEdge.remove(edge);
            applier.addRemovedEdge(graphEdge);
            graphEdge.setAlgoData(Boolean.FALSE);

            iterator.b();
        }

        // The node itself is deleted only after its edges, and its id leaves nodeIdToGraphNode
        // last.
        deleteNode(rightClickedNode);

        long methodId = nodeInfo.getMethodDescriptor().getId();
        nodeIdToGraphNode.remove(methodId);
        if (toplevel)
        {
            applier.setSelectedNodeId(methodId);
        }
    }

    /**
     * Node actions are enabled whenever onMethod is true. Show source, show bytecode and show in
     * call tree also need exactly one selected node.
     */
    @Override
    protected void updateActionStates(boolean onMethod)
    {
        boolean singleSelection = onMethod && getSelectedNodes().size() == 1;

        expandAction.setEnabled(onMethod);
        collapseAction.setEnabled(onMethod);
        redrawAction.setEnabled(onMethod);

        showSourceAction.setEnabled(singleSelection);
        showBytecodeAction.setEnabled(singleSelection);

        removeNodeAction.setEnabled(onMethod);
        removeUnconnectedAction.setEnabled(onMethod);
        removeOthersAction.setEnabled(onMethod);
        this.frontend.getShowInCallTreeAction().updateState(singleSelection);
    }

    public RemoveUnconnectedAction getRemoveUnconnectedAction()
    {
        return removeUnconnectedAction;
    }

    public RemoveOthersAction getRemoveOthersAction()
    {
        return removeOthersAction;
    }

    public ZoomAction getZoomInAction()
    {
        return zoomInAction;
    }

    public ZoomAction getZoomOutAction()
    {
        return zoomOutAction;
    }

    public ZoomSelectionAction getZoomSelectionAction()
    {
        return zoomSelectionAction;
    }

    public ZoomFitAction getZoomFitAction()
    {
        return zoomFitAction;
    }

    public ExpandAction getExpandAction()
    {
        return expandAction;
    }

    public CollapseAction getCollapseAction()
    {
        return collapseAction;
    }

    public RemoveNodeAction getRemoveNodeAction()
    {
        return removeNodeAction;
    }

    /**
     * Values are shown as plain numbers only when the view's plain value mode is on and the
     * measurement is RUNNING. Every other case is formatted as time with the given scale.
     */
    private String formatValue(long value, TimeScale timeUnit)
    {
        StringBuilder buffer = new StringBuilder();

        if (getFrontend().getViewOptions().isPlainValueMode() && options.getMeasurement() == ExceptionalTimeType.RUNNING)
        {
            ValueFormatter.appendPlain(buffer, value);
        }
        else
        {
            ValueFormatter.appendTime(buffer, value, DisplayMode.TIME, timeUnit);
        }

        return buffer.toString();
    }

    /**
     * Runs the redraw action directly, with an event whose source is this view, whose id is 0 and
     * whose command is null.
     */
    @Override
    protected void triggerRedraw()
    {
        redrawAction.actionPerformed(new ActionEvent(this, 0, null));
    }

    @Override
    protected String getViewTitle()
    {
        return ComplexityMessages.getText("call.graph.view.title");
    }

    /**
     * Appends the method as one dotted line without arguments, built from labelFormat.copy() so
     * the shared options keep their newline separator and argument setting. Unknown nodes add
     * nothing.
     */
    @Override
    protected void appendNodeText(StringBuilder textBuffer, r graphNode)
    {
        MethodNode<MethodInfo> nodeInfo = nodesByGraphNode.get(graphNode);
        if (nodeInfo == null)
        {
            return;
        }
        StringBuilder methodSignatureBuffer = new StringBuilder();
        appendMethod(methodSignatureBuffer, nodeInfo.getMethodDescriptor(), labelFormat.copy()
                .showArguments
                (false).separator("."));

        TextUtils.append(textBuffer, methodSignatureBuffer.toString(), false, false);
    }

    /**
     * The edge text is the value at automatic time scale, plus the count and its abbreviation when
     * the count is positive. Edges without a MethodEdge get null.
     */
    @Override
    protected String getEdgeText(a.c.f edge)
    {
        MethodEdge<MethodInfo> graphEdge = edgesByGraphEdge.get(edge);
        if (graphEdge != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append(formatValue(graphEdge.getValue(), TimeScale.AUTOMATIC));
            if (graphEdge.getCount() > 0)
            {
                buffer.append(", ").append(graphEdge.getCount()).append(" ").append(getCountAbbreviation());
            }
            return buffer.toString();
        }
        return null;
    }

    /**
     * Builds an HTML tooltip. An edge under the event gets its value, count and both endpoint
     * methods. Otherwise a known node gets text only when arguments are shown, or when hotspot
     * mode is on at METHOD level. Every other case returns null.
     */
    @Override
    protected String getHoverText(dr event)
    {
        a.c.f edge = event.o();

        MethodEdge<MethodInfo> graphEdge = edgesByGraphEdge.get(edge);
        if (graphEdge != null)
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("<html>").append(formatValue(graphEdge.getValue(), TimeScale.AUTOMATIC));
            if (graphEdge.getCount() > 0)
            {
                buffer.append(", ").append(graphEdge.getCount()).append(" ").append(getCountAbbreviation());
            }
            appendEdgeEndpoint(buffer, edge, true, "<br>" + ComplexityMessages.getText("from.method.label") + " ");
            appendEdgeEndpoint(buffer, edge, false, "<br>" + ComplexityMessages.getText("to.method.label") + " ");
            return buffer.toString();
        }
        else
        {
            r node = event.m();
            if (node != null)
            {
                MethodNode<MethodInfo> nodeInfo = nodesByGraphNode.get(node);
                boolean appendHotspot = frontend.isHotspotMode() && getAggregationLevel() == GroupingKind.METHOD;

                if (nodeInfo != null && (getShowArguments() || appendHotspot))
                {
                    StringBuilder buffer = new StringBuilder("<html>");
                    if (getShowArguments())
                    {
                        nodeInfo = nodesByGraphNode.get(node);
                        StringBuilder methodText = new StringBuilder();
                        // Method text without arguments or package is escaped, because the tooltip
                        // is HTML and method text may contain < or >.
                        appendMethod(methodText, nodeInfo.getMethodDescriptor(), labelFormat.copy().showArguments(false).showPackageName(false));
                        buffer.append(escapeHtml(methodText.toString()));
                    }
                    if (appendHotspot)
                    {
                        MethodInfo mId = nodeInfo.getMethodDescriptor();
                        // A line break separates the two parts only when both are present.
                        if (getShowArguments())
                        {
                            buffer.append("<br>");
                        }
                        appendSignature(buffer, mId);
                    }
                    return buffer.toString();
                }
            }
        }
        return null;
    }

    public GroupingKind getAggregationLevel()
    {
        return options.getAggregationLevel();
    }

    /**
     * Appends the method name and its verbose parameter list. With several parameters, each goes
     * on its own line indented by four non-breaking spaces, with commas kept; a verbose list "int,
     * String" gives lines "int," and "String". It also closes the html tag, so it must be the last
     * text added to the tooltip.
     */
    private void appendSignature(StringBuilder buffer, MethodInfo mId)
    {
        buffer.append(escapeHtml(mId.getMethodName())).append("(");
        String sig =
                SignatureParser.getVerbose(mId.getDescriptor());
        if (sig.indexOf(',') > -1)
        {
            for (StringTokenizer st = new StringTokenizer(sig, ","); st.hasMoreTokens();)
            {
                buffer.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;").append(st.nextToken().trim());
                if (st.hasMoreTokens())
                {
                    buffer.append(",");
                }
            }
        }
        else
        {
            buffer.append(sig);
        }
        buffer.append(")</html>");
    }

    /**
     * Replaces only < and > with entities; all other characters pass through unchanged.
     */
    private static String escapeHtml(String unescaped)
    {
        return unescaped.replace("<", "&lt;").replace(">", "&gt;");
    }

    public Action getShowSourceAction()
    {
        return showSourceAction;
    }

    public Action getShowBytecodeAction()
    {
        return showBytecodeAction;
    }

    public MenuModeAction getTopToBottomLayoutAction()
    {
        return topToBottomLayoutAction;
    }

    public MenuModeAction getRightToLeftLayoutAction()
    {
        return rightToLeftLayoutAction;
    }

    public MenuModeAction getLeftToRightLayoutAction()
    {
        return leftToRightLayoutAction;
    }

    public MenuModeAction getBottomToTopLayoutAction()
    {
        return bottomToTopLayoutAction;
    }

    /**
     * Returns the method of the selected node. Returns null when nothing is selected or the node
     * has no entry in nodesByGraphNode.
     */
    public MethodInfo getSelectedMethod()
    {
        MethodNode<MethodInfo> nodeInfo = nodesByGraphNode.get(getSelectedNode());
        if (nodeInfo == null)
        {
            return null;
        }
        return nodeInfo.getMethodDescriptor();
    }

    public Action getFindAction()
    {
        return findAction;
    }

    /**
     * Selects the drawn nodes whose method's name contains the text and scrolls to the first one.
     */
    public void find(String text)
    {
        // The old selection is cleared first so only the new matches end up selected. The match is
        // case-sensitive because it uses String.contains.
        graph.unselectAll();
        for (r node : graph.getNodes())
        {
            MethodNode<MethodInfo> nodeInfo = nodesByGraphNode.get(node);
            if (nodeInfo != null && nodeInfo.getMethodDescriptor().getName().contains(text))
            {
                selectNode(node, false);
            }
        }
        if (getSelectedNode() != null)
        {
            scrollToNode(getSelectedNode());
        }
    }

    private class FindAction extends BaseAction
    {
        public FindAction()
        {
            putValue(Action.NAME, Messages.get("graph.find.action"));
            putValue(Action.SHORT_DESCRIPTION, Messages.get("graph.find.description"));
            Dialogs.loadIcon("find.svg").applyTo(this);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // showInputDialog returns null when the dialog is cancelled, and then nothing is
            // searched.
            String text = JOptionPane.showInputDialog(CallGraphView.this, Messages.get("graph.find.message"), Messages.get("graph.find.action"), JOptionPane.QUESTION_MESSAGE);
            if (text != null)
            {
                find(text);
            }
        }
    }

    private class ShowSourceAction extends BaseAction
    {
        public ShowSourceAction()
        {
            putValue(Action.NAME, Messages.get("show.source.action"));
            CodeIcons.SOURCE.applyTo(this);
            putValue(ACCELERATOR_KEY, SourceKeys.SHOW_SOURCE);
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Without a selected method the action does nothing. Otherwise it opens the source
            // through the application for the main panel and marks this view as navigated.
            MethodInfo mId = getSelectedMethod();
            if (mId == null)
            {
                return;
            }
            MainPanel mainPanel = (MainPanel) getFrontend().getMainPanel();
            FrontendApplication.getInstance().showSource(mainPanel, mId);
            CallGraphView.this.setNavigated(true);
        }
    }

    private class ShowBytecodeAction extends BaseAction
    {
        public ShowBytecodeAction()
        {
            putValue(Action.NAME, Messages.get("show.bytecode.action"));
            CodeIcons.BYTECODE.applyTo(this);
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Same flow as ShowSourceAction, but it opens the bytecode of the selected method.
            MethodInfo mId = getSelectedMethod();
            if (mId == null)
            {
                return;
            }
            MainPanel mainPanel = (MainPanel) getFrontend().getMainPanel();
            FrontendApplication.getInstance().showBytecode(mainPanel, mId);
            CallGraphView.this.setNavigated(true);
        }
    }

    /**
     * After removing unconnected nodes the view is not refit, because shouldFitView returns false.
     * The removal itself is done by removeUnconnectedNodes, which performNodeAction calls.
     */
    public static class RemoveUnconnectedAction extends NodeAction
    {
        private static final ActionIcon recycleIcon = Dialogs.loadIcon("recycle.svg");

        public RemoveUnconnectedAction(GraphView parent)
        {
            super(parent);
            putValue(Action.NAME, ComplexityMessages.getText("remove.unconnected.nodes.action"));
            recycleIcon.applyTo(this);
            putValue(Action.SHORT_DESCRIPTION, ComplexityMessages.getText("remove.unconnected.nodes.description"));
        }

        @Override
        public boolean shouldFitView()
        {
            return false;
        }
    }

    /**
     * Keeps the current view after removal, like RemoveUnconnectedAction. The constructor also
     * puts the shared instance under the Delete key.
     */
    public static class RemoveNodeAction extends NodeAction
    {
        public RemoveNodeAction(GraphView parent)
        {
            super(parent);
            putValue(Action.NAME, Messages.get("remove.node.action"));
            FrameworkIcons.DELETE.applyTo(this);
            putValue(Action.SHORT_DESCRIPTION, Messages.get("remove.node.from.graph.description"));
        }

        @Override
        public boolean shouldFitView()
        {
            return false;
        }
    }

    /**
     * Does not override shouldFitView, so whether the view is refit after removing the other nodes
     * depends on NodeAction.
     */
    public static class RemoveOthersAction extends NodeAction
    {
        public RemoveOthersAction(GraphView parent)
        {
            super(parent);
            putValue(Action.NAME, Messages.get("remove.all.but.selected.nodes.action"));
            putValue(Action.SHORT_DESCRIPTION, Messages.get("remove.all.but.selected.nodes.description"));
        }
    }

    public float getCalleeThreshold()
    {
        return calleeThreshold;
    }

    public void setCalleeThreshold(float calleeThreshold)
    {
        this.calleeThreshold = calleeThreshold;
    }

    /**
     * The superclass closes first, and only then is the frontend told the view was closed.
     */
    @Override
    public void onClose()
    {
        super.onClose();
        frontend.viewClosed();
    }

    public boolean getShowPerCall()
    {
        return showPerCall;
    }

    public void setShowPerCall(boolean showPerCall)
    {
        if (this.showPerCall != showPerCall)
        {
            this.showPerCall = showPerCall;
            refreshLabels();
        }
    }

    /**
     * Draws the node through showNodes and then selects it if it was drawn. An id missing from the
     * data draws nothing and selects nothing.
     */
    public void showNode(long nodeId)
    {
        showNodes(LongElementSet.of(nodeId));
        r graphNode = nodeIdToGraphNode.get(nodeId);
        if (graphNode != null)
        {
            selectNode(graphNode, true);
        }
    }

    /**
     * Counts are labeled as invocations for invocation-based measurements and as events otherwise.
     */
    private String getCountAbbreviation()
    {
        if (options.getMeasurement().isInvocationBased())
        {
            return Messages.get("invocations.abbreviation");
        }
        return Messages.get("events.abbreviation");
    }

    /**
     * The superclass gets a ChangeApplier here. removeNode casts back to ChangeApplier, so any
     * changes passed to removeNode must come from this method.
     */
    @Override
    protected GraphChanges createChanges()
    {
        return createChangeApplier();
    }

    @Override
    protected void removeNode(r rightClickedNode, GraphChanges changes, boolean toplevel)
    {
        removeGraphNode(rightClickedNode, (ChangeApplier) changes, toplevel);
    }

    @Override
    public ViewFrontend getFrontendView()
    {
        return getFrontend();
    }

    /**
     * Replays recorded graph changes against this view's maps and graph. getNodeKey keys nodes by
     * method id, and apply resolves those ids through nodeIdToGraphNode, so only the ids need to
     * match the current drawing.
     */
    public class ChangeApplier extends GraphChanges
    {
        protected Long getNodeId(r node)
        {
            MethodNode<MethodInfo> nodeInfo = nodesByGraphNode.get(node);
            if (nodeInfo != null)
            {
                return nodeInfo.getMethodDescriptor().getId();
            }
            return null;
        }

        /**
         * Applies changes in a fixed order: create nodes, create edges, remove edges, remove
         * nodes, modify nodes, then recolor, fit and reselect. Nodes come first so new edges find
         * both ends. Edges are removed before nodes because that step looks up each edge's end in
         * nodesByGraphNode, which node removal empties. The result maps node ids to snapshots
         * taken before each removal or modification.
         */
        @Override
        protected Map apply(List nodesToCreate, List nodesToRemove,
                        List edgesToCreate, List edgesToRemove, Map nodesToModify)
        {
            for (Iterator it = nodesToCreate.iterator(); it.hasNext(); )
            {
                Long nodeId = (Long) it.next();
                // Passing a null applier keeps the replay from recording the node creation again.
                ensureNode(nodeId.longValue(), (ChangeApplier) null);
            }

            // edgesToCreate
            Iterator<MethodEdge> edgeIterator = edgesToCreate.iterator();
            while (edgeIterator.hasNext())
            {
                MethodEdge mgEdge = edgeIterator.next();
                // An edge that is already drawn is not drawn a second time.
                if (!Objects.equals(mgEdge.getAlgoData(), Boolean.FALSE))
                {
                    continue;
                }

                r sourceNode = nodeIdToGraphNode.get(
                        ((MethodInfo) mgEdge.getStartNode().getMethodDescriptor()).getId());
                r destNode = nodeIdToGraphNode.get(
                        ((MethodInfo) mgEdge.getEndNode().getMethodDescriptor()).getId());

                // An edge is drawn only when both end methods are drawn. Otherwise its flag stays
                // FALSE.
                if (sourceNode != null && destNode != null)
                {
                    mgEdge.setAlgoData(Boolean.TRUE);
                    a.c.f gedge = graph.a(sourceNode, destNode);
                    edgesByGraphEdge.put(gedge, mgEdge);
                }
            }

            // edgesToRemove
            edgeIterator = edgesToRemove.iterator();
            while (edgeIterator.hasNext())
            {
                MethodEdge mgEdge = edgeIterator.next();
                r sourceNode = nodeIdToGraphNode.get(
                        ((MethodInfo) mgEdge.getStartNode().getMethodDescriptor()).getId());
                if (sourceNode != null)
                {
                    // Scans the edges from sourceNode.l() and removes each edge whose end node
                    // maps to the MethodEdge's end method id.
                    a.c.g outEdgeCursor = sourceNode.l();
                    while (outEdgeCursor.d())
                    {
                        a.c.f gedge = outEdgeCursor.h();

                        Long destNodeId = nodesByGraphNode.get(gedge.d()).getMethodDescriptor().getId();
                        if (Objects.equals(destNodeId, ((MethodInfo) mgEdge.getEndNode().getMethodDescriptor()).getId()))
                        {
                            // no longer part of the graph
                            mgEdge.setAlgoData(Boolean.FALSE);
                            edgesByGraphEdge.remove(gedge);
                            graph.c(gedge);
                        }

                        outEdgeCursor.b();
                    }
                }
            }

            Map result = new HashMap();

            // removeNodes
            Iterator<Long> nodeIterator = nodesToRemove.iterator();
            while (nodeIterator.hasNext())
            {
                Long nodeId = nodeIterator.next();
                r graphNode = nodeIdToGraphNode.remove(nodeId.longValue());
                if (graphNode != null)
                {
                    Object o = graph.l(graphNode);
                    if (o instanceof GraphView.NodeRealizer)
                    {
                        GraphView.NodeRealizer nodeComponent = (GraphView.NodeRealizer) o;
                        // The node's snapshot is stored before the node is deleted from the graph.
                        result.put(nodeId, nodeComponent.getSnapshot());
                    }

                    nodesByGraphNode.remove(graphNode);
                    graph.c(graphNode);
                }
            }


            if (nodesToModify != null)
            {
                for (Iterator iterator = nodesToModify.entrySet().iterator(); iterator.hasNext(); )
                {
                    Map.Entry mapEntry = (Map.Entry) iterator.next();
                    r node = nodeIdToGraphNode.get(((Long) mapEntry.getKey())
                            .longValue());
                    if (node != null)
                    {
                        Object o = graph.l(node);
                        if (o instanceof GraphView.NodeRealizer)
                        {
                            GraphView.NodeRealizer nodeComponent = (GraphView.NodeRealizer) o;

                            GraphView.NodeState newNodeState =
                                    (GraphView.NodeState) mapEntry.getValue();
                            // The snapshot from before the change is stored first, then callee
                            // expansion and the callers flag are set from the recorded NodeState.
                            result.put(mapEntry.getKey(), nodeComponent.getSnapshot());

                            nodeComponent.setCalleesExpansion(newNodeState.getCalleesExpansion());
                            nodeComponent.setCallersExpanded(newNodeState.isCallersExpanded());
                        }
                    }
                }
            }

            updateNodeWeights();
            fitToView();
            // The id set through setSelectedNodeId is selected again only when that node is still
            // drawn after the changes.
            if (selectedNodeId != null)
            {
                r selectedNode =
                        nodeIdToGraphNode.get(((Long) selectedNodeId).longValue());
                if (selectedNode != null)
                {
                    selectNode(selectedNode, true);
                }
            }

            graphView.F();

            return result;
        }

        /**
         * Returns the node's method id, or null when the node has no entry in nodesByGraphNode.
         */
        @Override
        protected Object getNodeKey(r node)
        {
            return getNodeId(node);
        }
    }
}
