/*
 * Shows the object set's objects with the largest retained sizes both as a tree and as a sunburst,
 * with toolbar controls for the filter, the order and the grouping. Each of those controls calls
 * rebuild, which makes a new root, puts it into the model and resets the sunburst so that it is
 * drawn again from the new top level. Rows are loaded lazily: expanding an unloaded row, or asking
 * for its segments, calls load. load records the row in expandingRow and runs
 * biggestObjects.loadSuccessors; applyResponse and handleEntry then add the children to that row
 * only. The tree's popup acts on the clicked node through ObjectActions.
 */
package com.zendeno.frontend.dominator.legend;

import com.welneria.framework.gui.ProgressRunner;
import com.welneria.framework.gui.popup.PopupBuilder;
import com.welneria.framework.gui.sunburst.SunburstComponent;
import com.welneria.framework.gui.widgets.ComponentFactory;
import com.zendeno.core.communication.results.SuccessorsResponse;
import com.zendeno.core.framework.container.ContainerObject;
import com.zendeno.core.heap.HeapEntry;
import com.zendeno.core.heap.HeapSnapshot;
import com.zendeno.core.heap.ObjectNode;
import com.zendeno.core.heap.ReferenceNode;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.ui.table.bars.legend.LegendEntry;
import com.zendeno.frontend.views.heapwalker.HeapWalkerSession;
import com.zendeno.frontend.views.heapwalker.NodeSelection;
import com.zendeno.frontend.views.heapwalker.ObjectFilter;
import com.zendeno.frontend.views.heapwalker.TreeState;
import com.zendeno.frontend.views.heapwalker.details.DetailProvider;
import com.zendeno.frontend.views.heapwalker.pages.trees.TreeLevelPolicy;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.ObjectTreeView;
import com.zendeno.frontend.views.heapwalker.pages.trees.base.TreeElementNode;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.HeapTreeNode;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.ReferenceEntryNode;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.RendererConfig;
import com.zendeno.frontend.views.heapwalker.pages.trees.common.TreeRowNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The heap walker's biggest objects: the objects of the object set with the largest retained
 * sizes, each expandable to the objects it dominates, grouped as the grouping options say.
 */
public class DominatorTreeView extends JPanel implements ObjectTreeView, RendererConfig {
    /**
     * Segment colors that colorOf picks by the kind of object; anything that matches none of the
     * kinds gets the sunburst's instance color.
     */
    public static final Color CLASS_LOADER_COLOR = new Color(0xc9a0dc);
    public static final Color OWNERSHIP_ANCHOR_COLOR = new Color(0xf0b27a);
    public static final Color CLASS_COLOR = new Color(0x7fb3d5);
    public static final Color OBJECT_ARRAY_COLOR = new Color(0x82e0aa);
    public static final Color PRIMITIVE_ARRAY_COLOR = new Color(0xf7dc6f);
    public static final Color SMALL_OBJECTS_COLOR = new Color(0xd5d8dc);
    /**
     * A child whose share of its parent's size is below one percent is merged into the smaller
     * objects segment, unless showAll is set.
     */
    private static final float MIN_SEGMENT_SHARE = 0.01f;
    /**
     * Matches only one-dimensional primitive arrays: "int[]" matches, but "int[][]" does not and
     * gets OBJECT_ARRAY_COLOR because it still ends with "[]".
     */
    private static final Pattern PRIMITIVE_ARRAY = Pattern.compile("(boolean|byte|char|short|int|long|float|double)\\[]");
    /**
     * The sort box passes the selected index, not the text, to comparator.setColumn, so the order
     * of these entries decides which column each label picks.
     */
    private static final String[] SORT_COLUMNS = {Messages.getString("sort.retained.size"), Messages.getString("sort.name"), Messages.getString("sort.count")};

    private final HeapWalkerSession session;
    private final JTree tree = new JTree();
    private final GroupingOptionsPanel groupingPanel = new GroupingOptionsPanel();
    /**
     * Starts from the grouping panel's initial options, so the grouping button's first label and
     * the first rebuild use them.
     */
    private final DetailProvider detailProvider = new DetailProvider((GroupBy)groupingPanel.getOptions());
    private final BiggestObjectsTreeModel treeModel;
    private final BiggestObjectsView biggestObjects;
    private final DominatorTreeRenderer renderer;
    /**
     * One comparator orders both the top level in rebuild and the successors in applyResponse, so
     * a change of the sort column applies to both.
     */
    private final ObjectValueComparator comparator = new ObjectValueComparator(this);
    private final JTextField filterField = new JTextField(15);
    private final ObjectActions objectActions = new ObjectActions(this);
    private final SunburstPanel sunburstPanel;
    private final JTabbedPane tabs = new JTabbedPane();
    /**
     * Empty text at first; it is replaced each time the filter field fires an action.
     */
    private ObjectFilter objectFilter = new ObjectFilter("");
    /**
     * The row whose successors are being loaded; handleEntry adds entries only when their parent
     * is this row's object.
     */
    private TreeRowNode expandingRow;
    /**
     * Whether the sunburst already shows the current top level; rebuild clears it so the top
     * segments are computed again.
     */
    private boolean sunburstShown;

    public DominatorTreeView(HeapWalkerSession session) {
        super(new BorderLayout());
        this.session = session;
        treeModel = new BiggestObjectsTreeModel(this);
        tree.setModel(treeModel);
        biggestObjects = new BiggestObjectsView(this);
        // The root row is hidden when biggestObjects reports root nodes, and shown otherwise.
        tree.setRootVisible(!biggestObjects.hasRootNodes());
        tree.setShowsRootHandles(true);
        // rows of one height, so that expanding an object with many children measures no rows
        tree.setRowHeight(Math.max(16, tree.getFontMetrics(tree.getFont()).getHeight()));
        // A large model relies on the fixed row height set above.
        tree.setLargeModel(true);
        renderer = new DominatorTreeRenderer(this, this);
        LegendTreeModel treeComponent = new LegendTreeModel(this, new ComponentFactory(), renderer);
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) {
                // Loads each row only once; load returns after the children are in the row, so the
                // expansion shows them.
                if (event.getPath().getLastPathComponent() instanceof TreeRowNode row && !row.isLoaded()) {
                    load(row);
                }
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) {
            }
        });
        JButton groupingButton = new JButton(detailProvider.getGrouping().toString());
        JPopupMenu groupingPopup = new JPopupMenu();
        groupingPopup.add(groupingPanel);
        // Opens the grouping options just below the button.
        groupingButton.addActionListener(event -> groupingPopup.show(groupingButton, 0, groupingButton.getHeight()));
        groupingPanel.addOptionsListener(options -> {
            // The grouping is set before rebuild, because rebuild reads it back from
            // detailProvider.
            detailProvider.setGrouping((GroupBy)options);
            groupingButton.setText(options.toString());
            rebuild();
        });
        filterField.setName("objectFilter");
        filterField.addActionListener(event -> {
            // The filter is applied only when the field fires its action, as on Enter, and not on
            // each key typed.
            objectFilter = new ObjectFilter(filterField.getText());
            rebuild();
        });
        JComboBox<String> sortBox = new JComboBox<>(SORT_COLUMNS);
        sortBox.addActionListener(event -> {
            comparator.setColumn(sortBox.getSelectedIndex());
            rebuild();
        });
        JButton legendButton = new JButton(Messages.getString("legend.button"));
        legendButton.addActionListener(event -> showLegend());

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new JLabel(Messages.getString("object.filter.label") + " "));
        toolBar.add(filterField);
        toolBar.addSeparator();
        toolBar.add(new JLabel(Messages.getString("sort.by.label") + " "));
        toolBar.add(sortBox);
        toolBar.addSeparator();
        toolBar.add(groupingButton);
        toolBar.addSeparator();
        toolBar.add(legendButton);
        add(toolBar, BorderLayout.NORTH);
        sunburstPanel = new SunburstPanel(this);
        tabs.addTab(Messages.getString("biggest.objects.label"), treeComponent.getComponent());
        tabs.addTab(Messages.getString("sunburst.tab"), sunburstPanel);
        // Fires on every tab change; showSunburst does nothing unless the sunburst tab is selected
        // and not yet filled.
        tabs.addChangeListener(event -> showSunburst());
        add(tabs, BorderLayout.CENTER);
        // The popup trigger is checked on both press and release, since the platform decides which
        // of the two events is the trigger.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        // Builds the first top level; the sunburst is filled now only if its tab is already
        // selected.
        rebuild();
    }

    @Override
    public HeapWalkerSession getSession() {
        return session;
    }

    @Override
    public DetailProvider getDetailProvider() {
        return detailProvider;
    }

    @Override
    public JTree getTreeComponent() {
        return tree;
    }

    @Override
    public boolean isSelectionVisible() {
        return true;
    }

    public ObjectFilter getObjectFilter() {
        return objectFilter;
    }

    public GroupingOptionsPanel getGroupingPanel() {
        return groupingPanel;
    }

    public ObjectActions getObjectActions() {
        return objectActions;
    }

    /**
     * The segments of the children of a row, out of the row's retained size.
     *
     * @param showAll whether children too small to see get segments of their own; if not, they are
     *                summed up in one segment of smaller objects
     */
    public List<SunburstNode> createChildSegments(HeapTreeNode node, boolean showAll) {
        // Loads the children first, so the sunburst can go into a row that was never expanded in
        // the tree; a leaf has nothing to load.
        if (node instanceof TreeRowNode row && !row.isLoaded() && !row.isLeaf()) {
            load(row);
        }
        // Each child is measured against the row's own retained size, and every child is counted.
        return createSegments(node, node.getObject().getRetainedSize(), showAll, child -> true);
    }

    /**
     * The segments of the top level: objects retained by another object of the top level are left
     * out, since they are part of that object's segment.
     */
    private List<SunburstNode> createTopSegments() {
        // Plain objects of the top level are collected; group rows (ReferenceNode) are left out of
        // the list and so always get a segment.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        List<ObjectNode> objects = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            ObjectNode object = ((HeapTreeNode)root.getChildAt(i)).getObject();
            if (!(object instanceof ReferenceNode)) {
                objects.add(object);
            }
        }
        // retained starts as all plain objects of the top level; removing the outermost ones
        // leaves those held inside another top-level object, which the predicate below then hides.
        Set<ObjectNode> retained = new HashSet<>(objects);
        session.getSnapshot().getOutermost(objects).forEach(retained::remove);
        // The top level is measured against the whole object set's retained size.
        return createSegments(root, session.getObjectSet().getRetainedSize(), false, child -> !retained.contains(child.getObject()));
    }

    private List<SunburstNode> createSegments(DefaultMutableTreeNode parent, long parentSize, boolean showAll, Predicate<HeapTreeNode> shown) {
        List<SunburstNode> segments = new ArrayList<>();
        // The fraction of the ring used so far, from 0 to 1; each segment begins where the last
        // one ended.
        float start = 0;
        long smallerSize = 0;
        int smallerCount = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            HeapTreeNode child = (HeapTreeNode)parent.getChildAt(i);
            if (!shown.test(child)) {
                continue;
            }
            long size = child.getObject().getRetainedSize();
            // The extent is capped at what is left of the ring, so the total never passes 1, and a
            // parent of size 0 gives extent 0 rather than a division by zero. Example: parent 1000
            // and child 300 give 0.3; a child of 5 gives 0.005 and falls under the one percent
            // share.
            float extent = Math.min(1 - start, parentSize > 0 ? (float)size / parentSize : 0);
            // With showAll set, even a zero extent gets a segment of its own.
            if (!showAll && extent < MIN_SEGMENT_SHARE) {
                smallerSize += size;
                smallerCount++;
            } else {
                segments.add(new SunburstNode(child, size, parentSize, this, start, extent, colorOf(child.getObject())));
                // start only moves for segments that are drawn, so the merged small children end
                // up together after them.
                start += extent;
            }
        }
        // Example: three children of 2 bytes under a parent of 1000 give one segment with size 6
        // and extent 0.006, placed at the end; a parent of size 0 gets no such segment.
        if (smallerCount > 0 && parentSize > 0) {
            DefaultMutableTreeNode smaller = new DefaultMutableTreeNode(Messages.getString("smaller.objects.label", smallerCount));
            segments.add(new SunburstNode(smaller, smallerSize, parentSize, this, start, Math.min(1 - start, (float)smallerSize / parentSize), SMALL_OBJECTS_COLOR));
        }
        return segments;
    }

    private static Color colorOf(ObjectNode object) {
        // The order of the checks matters: containers come first, then groups by their class
        // loader flag, then array class names.
        if (object instanceof ContainerObject) {
            return OWNERSHIP_ANCHOR_COLOR;
        } else if (object instanceof ReferenceNode group) {
            return group.isClassLoader() ? CLASS_LOADER_COLOR : CLASS_COLOR;
        } else if (PRIMITIVE_ARRAY.matcher(object.getClassName()).matches()) {
            return PRIMITIVE_ARRAY_COLOR;
        } else if (object.getClassName().endsWith("[]")) {
            return OBJECT_ARRAY_COLOR;
        }
        return SunburstComponent.getInstanceColor();
    }

    /**
     * Shows the top level in the sunburst once its tab is shown.
     */
    private void showSunburst() {
        // The flag keeps later tab switches from computing the top segments again.
        if (tabs.getSelectedComponent() == sunburstPanel && !sunburstShown) {
            sunburstShown = true;
            sunburstPanel.restoreState(new TreeState(createTopSegments(), new ArrayList<>()));
        }
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // Clicks outside any row, or on a node that is not a HeapTreeNode such as the root, show
        // no popup.
        if (path != null && path.getLastPathComponent() instanceof HeapTreeNode node) {
            // The clicked row becomes the selection, so the tree shows which node the popup's
            // actions work on.
            tree.setSelectionPath(path);
            // Setting the selection enables each action according to the kind of node.
            objectActions.setSelection(List.of(NodeSelection.of(node)));
            PopupBuilder popup = new PopupBuilder();
            popup.addAction(objectActions.getNewObjectSetAction(), PopupBuilder.DEFAULT_GROUP);
            popup.addAction(objectActions.getIncomingReferencesAction(), PopupBuilder.DEFAULT_GROUP);
            popup.addAction(objectActions.getOutgoingReferencesAction(), PopupBuilder.DEFAULT_GROUP);
            popup.addAction(objectActions.getMergedReferencesAction(), PopupBuilder.DEFAULT_GROUP);
            popup.addAction(objectActions.getPathToGcRootAction(), PopupBuilder.DEFAULT_GROUP);
            popup.build().show(tree, e.getX(), e.getY());
        }
    }

    /**
     * Builds the top level anew, as the grouping, the filter and the order say.
     */
    private void rebuild() {
        // A fresh root each time: the old rows and any children already loaded into them are
        // dropped.
        HeapRootNode root = new HeapRootNode(session);
        HeapSnapshot snapshot = session.getSnapshot();
        GroupBy grouping = detailProvider.getGrouping();
        TreeLevelPolicy policy = biggestObjects.createFilter();
        // A copy, so sorting leaves the object set's own list as it is.
        List<ObjectNode> objects = new ArrayList<>(session.getObjectSet().getObjects());
        // Sorted once here; the flat branch keeps this order, and the class loader and class
        // groupings receive the objects in it.
        objects.sort(comparator);
        // Container grouping comes first; it takes containers and members from the snapshot, so
        // neither the sorted list nor the text filter applies to it.
        if (grouping.isContainerGrouped()) {
            for (ContainerObject container : snapshot.getContainers()) {
                GroupingTreeNode group = new GroupingTreeNode(container, treeModel);
                // Marked loaded because its children are added right here.
                group.setLoaded(true);
                for (ObjectNode managed : container.getMembers()) {
                    if (group.accepts(managed)) {
                        group.add(new ContainedObjectNode(managed, new HeapEntry(managed, ReferenceType.MEMBER, ""), detailProvider));
                    }
                }
                // Container groups are added even when no member is accepted, unlike class loader
                // groups below.
                root.add(group);
            }
        } else if (policy.isGroupLevel(1)) {
            for (ReferenceNode loader : snapshot.groupByClassLoader(objects)) {
                GroupingTreeNode group = new GroupingTreeNode(loader, treeModel);
                group.setLoaded(true);
                List<ObjectNode> members = new ArrayList<>();
                for (ObjectNode member : loader.getMembers()) {
                    if (group.accepts(member)) {
                        members.add(member);
                    }
                }
                // When cumulated, the accepted members of each class loader are grouped by class
                // within it.
                List<? extends ObjectNode> children = policy.isCumulated() ? snapshot.groupByClass(members) : members;
                for (ObjectNode child : children) {
                    group.add(new ContainedObjectNode(child, new HeapEntry(child, ReferenceType.MEMBER, ""), detailProvider));
                }
                // Class loaders with no accepted member are left out of the top level.
                if (group.getChildCount() > 0) {
                    root.add(group);
                }
            }
        } else if (policy.isCumulated()) {
            // Class group rows are not filled here, so they can be loaded when they are expanded.
            for (ReferenceNode classGroup : snapshot.groupByClass(filter(objects))) {
                root.add(new GroupingTreeNode(classGroup, treeModel));
            }
        } else {
            // Each filtered object becomes a row of its own, in the comparator's order.
            for (ObjectNode object : filter(objects)) {
                root.add(new TreeElementNode(object, this));
            }
        }
        treeModel.setRoot(root);
        // Resetting the flag first lets showSunburst refresh at once when the sunburst tab is
        // open.
        sunburstShown = false;
        showSunburst();
    }

    private List<ObjectNode> filter(List<ObjectNode> objects) {
        // The text filter only affects the class and flat branches of rebuild.
        return objects.stream().filter(objectFilter::accepts).toList();
    }

    /**
     * Loads the objects that a row's object dominates; it returns when they are in the tree. The
     * event thread shows a progress dialog meanwhile instead of waiting.
     */
    private void load(TreeRowNode row) {
        // Set before loading, because handleEntry uses it to decide where the successors go.
        expandingRow = row;
        try {
            // Executors.callable wraps the loading so it fits runWithProgress, which returns only
            // once the work is done.
            ProgressRunner.runWithProgress(Executors.callable(() -> biggestObjects.loadSuccessors(row.getObject())), Messages.getString("expecting.data.label"), SwingUtilities.getWindowAncestor(this));
        } catch (Exception e) {
            // A failed load is rethrown unchecked before the row is marked, so the next expansion
            // tries again.
            throw new IllegalStateException(e);
        }
        // Marked only after a load returns normally; a response with an error, which adds nothing,
        // still counts as loaded.
        row.setLoaded(true);
    }

    /**
     * Adds the successors of the response to the row that is being expanded, in the view's order.
     * Runs on the heap snapshot's thread while load waits for it.
     */
    public void applyResponse(SuccessorsResponse response) {
        // An error response adds no children.
        if (response.hasError()) {
            return;
        }
        // Sorted on a copy, so the response's own list is left as it is.
        List<HeapEntry> entries = new ArrayList<>(response.entries());
        entries.sort((entry, entry1) -> comparator.compare(entry.getObject(), entry1.getObject()));
        for (HeapEntry entry : entries) {
            handleEntry(entry, response.parent());
        }
    }

    public void handleEntry(HeapEntry entry, ObjectNode objectNode) {
        // An identity check: entries for any other parent are dropped, and nothing is added before
        // the first load.
        if (expandingRow != null && expandingRow.getObject() == objectNode) {
            expandingRow.add(new ReferenceEntryNode(entry.getObject(), entry, detailProvider));
        }
    }

    /**
     * Shows the legend for the rows that are shown.
     */
    private void showLegend() {
        // A set, so each legend entry appears once however many rows share it.
        Set<Object> keys = new HashSet<>();
        // Only rows currently shown are counted; children of collapsed rows add nothing.
        for (int i = 0; i < tree.getRowCount(); i++) {
            TreePath path = tree.getPathForRow(i);
            renderer.collectNodes((DefaultMutableTreeNode)path.getLastPathComponent(), keys);
        }
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (LegendEntry entry : renderer.buildLegend(keys).getEntries()) {
            // The marker and its colon are shown only when the entry has a marker.
            String marker = entry.getMarker() == null ? "" : entry.getMarker() + ": ";
            // The fixed body width makes long descriptions wrap at 400 pixels.
            JLabel label = new JLabel("<html><body style='width: 400px'><b>" + marker + entry.getName() + "</b><br>" + entry.getDescription() + "</body></html>", entry.getIcon(), JLabel.LEADING);
            // Each level indents the entry by a further 20 pixels.
            label.setBorder(BorderFactory.createEmptyBorder(4, 20 * entry.getLevel(), 4, 4));
            panel.add(label);
        }
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setPreferredSize(new Dimension(500, 400));
        JOptionPane.showMessageDialog(this, scrollPane, Messages.getString("legend.button"), JOptionPane.PLAIN_MESSAGE);
    }
}
