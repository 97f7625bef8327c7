/*
 * Shows a dominator tree view's retained sizes as a tree-mode sunburst, with a legend row and a
 * list of segments drawn by the dominator tree renderer. Zooming into a segment rebuilds the rings
 * from view.createChildSegments for that heap node. Popup menus hand the clicked node to the
 * view's object actions. The last such node is remembered so getSelectedPath can report it as an
 * outgoing path. setItems refreshes the legend each time, and saveState and restoreState copy the
 * items and zoom stack to and from a TreeState.
 */
package com.zendeno.frontend.dominator.legend

import com.welneria.framework.gui.ColorIcon
import com.welneria.framework.gui.GuiUtils
import com.welneria.framework.gui.cells.CellComponent
import com.welneria.framework.gui.popup.PopupBuilder
import com.welneria.framework.gui.sunburst.AngularSegment
import com.welneria.framework.gui.sunburst.SegmentSelector
import com.welneria.framework.gui.sunburst.SegmentTree
import com.welneria.framework.gui.sunburst.SunburstComponent
import com.zendeno.core.analysis.graph.Direction
import com.zendeno.core.framework.container.ContainerObject
import com.zendeno.frontend.Messages
import com.zendeno.frontend.views.heapwalker.LegendMessages
import com.zendeno.frontend.views.heapwalker.NodeSelection
import com.zendeno.frontend.views.heapwalker.PathSelection
import com.zendeno.frontend.views.heapwalker.TreeState
import com.zendeno.frontend.views.heapwalker.pages.trees.base.TreeElementNode
import com.zendeno.frontend.views.heapwalker.pages.trees.common.HeapTreeNode
import com.zendeno.frontend.views.heapwalker.pages.trees.common.ReferenceEntryNode
import com.zendeno.frontend.views.heapwalker.pages.trees.common.RendererConfig
import java.awt.Color
import java.awt.Component
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.ListCellRenderer
import javax.swing.SwingConstants
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeNode

class SunburstPanel(val view: DominatorTreeView) : SunburstComponent<SunburstNode>(false) {

    /**
     * Set only by configureActions for a heap node with a non-null object; never cleared in this
     * class.
     */
    private var selectedNode: HeapTreeNode? = null
    var selectionText: String? = null
        internal set
    /**
     * Its contents are rebuilt by updateLegend, and it is added to the content panel by
     * createContentPanel.
     */
    private val legendPanel = JPanel().apply {
        layout = BoxLayout(this, BoxLayout.X_AXIS)
        isOpaque = false
        border = GuiUtils.createEmptyBorder(5, 10, 0, 5)
    }

    init {
        // Property initializers and init blocks run in declaration order, so legendPanel already
        // exists when initialize runs.
        initialize()
    }

    override fun isTreeMode(): Boolean {
        return true
    }

    override fun buildNode(entry: SegmentTree.Node): SunburstComponent.RootData<SunburstNode> {
        // The new centre segment covers the full circle (start 0, extent 1) and has parentSize 0,
        // so its description leaves out the parent percentage.
        val node = (entry.segment as SunburstNode).node as HeapTreeNode
        return SunburstComponent.RootData(
            view.createChildSegments(node, false),
            SunburstNode(node, node.getObject().getRetainedSize(), 0L, view, 0f, 1f, Color.BLACK)
        )
    }

    override fun isNodeSelectable(entry: SegmentTree.Node): Boolean {
        // Restricts selection to segments backed by heap tree nodes, on top of the superclass
        // rule.
        return super.isNodeSelectable(entry) && (entry.segment as SunburstNode).node is HeapTreeNode
    }

    override fun getSetLabel(): String {
        return if (view.getSession().getObjectSet().isAllObjects()) Messages.getString("all.objects.label") else Messages.getString("current.object.set.label")
    }

    protected fun getHeaderText(segment: SunburstNode?): String? {
        val node = segment?.node as? HeapTreeNode
        val heapObject = node?.getObject()
        // No segment means the top-level rows, a container object lists managed objects, and any
        // other node lists its directly retained instances.
        return if (segment == null) Messages.getString("biggest.objects.label") else if (heapObject is ContainerObject) LegendMessages.getString(
            "managed.objects.label"
        ) else Messages.getString("directly.retained.instances.label")
    }

    protected fun getLabelText(segment: SunburstNode): String? {
        val node: TreeNode? = segment.node
        // Element nodes get a percentage of the segment's parentSize, reference entries a
        // percentage worked out from the session, and any other node only its display text.
        return if (node is TreeElementNode)
            DominatorTreeRenderer.formatPercentOf(node, view.getSession(), segment.parentSize) + segment.getDisplayText()
        else if (node is ReferenceEntryNode)
            DominatorTreeRenderer.formatPercent(node, view.getSession()) + segment.getDisplayText()
        else
            segment.getDisplayText()

    }

    override fun createCellRenderer(): ListCellRenderer<SunburstNode?> {
        val renderer = super.createCellRenderer()
        return CellRenderer(renderer)
    }

    override fun configureActions(popup: PopupBuilder, entry: SegmentTree.Node) {
        super.configureActions(popup, entry)
        val node: TreeNode = (entry.segment as SunburstNode).node
        if (node is HeapTreeNode) {
            val heapObject = node.getObject()
            if (heapObject != null) {
                // Remembered for getSelectedPath; the object actions then get a selection made of
                // this single node.
                selectedNode = node
                val actions: ObjectActions = view.getObjectActions()
                actions.setSelection(listOf<NodeSelection>(NodeSelection.of(node)))
                // Actions go into the default group in this order, after the superclass entries,
                // and end with a separator.
                popup.addAction(getZoomAction(), PopupBuilder.DEFAULT_GROUP)
                popup.addAction(actions.getNewObjectSetAction(), PopupBuilder.DEFAULT_GROUP)
                popup.addAction(actions.getIncomingReferencesAction(), PopupBuilder.DEFAULT_GROUP)
                popup.addAction(actions.getOutgoingReferencesAction(), PopupBuilder.DEFAULT_GROUP)
                popup.addAction(actions.getMergedReferencesAction(), PopupBuilder.DEFAULT_GROUP)
                popup.addAction(actions.getPathToGcRootAction(), PopupBuilder.DEFAULT_GROUP)
                popup.addSeparator(PopupBuilder.DEFAULT_GROUP)
            }
        }
    }

    override fun setItems(list: MutableList<SunburstNode>) {
        super.setItems(list)
        updateLegend()
    }

    override fun createSelector(): SegmentSelector<SunburstNode> {
        return SunburstSelector(this)
    }

    private fun updateLegend() {
        legendPanel.removeAll()
        val panel = legendPanel
        val grouping = view.getDetailProvider().getGrouping()
        // The legend follows the current grouping. Class loaders come first when grouped.
        // Container grouping adds ownership anchors and instances; otherwise it shows classes or
        // instances. The object array, primitive array and smaller-object entries always follow.
        if (grouping.isGroupByClassLoader)
            addLegendItem(panel, Messages.getString("sunburst.legend.class.loaders"), DominatorTreeView.CLASS_LOADER_COLOR)
        if (grouping.isGroupByContainer) {
            addLegendItem(panel, LegendMessages.getName("legend.ownership.anchor"), DominatorTreeView.OWNERSHIP_ANCHOR_COLOR)
            addLegendItem(panel, Messages.getString("sunburst.legend.instances"), SunburstComponent.getInstanceIcon())
        } else {
            if (grouping.isGroupByClass) {
                addLegendItem(panel, Messages.getString("sunburst.legend.classes"), SunburstComponent.getClassIcon(DominatorTreeView.CLASS_COLOR))
            } else {
                addLegendItem(panel, Messages.getString("sunburst.legend.instances"), SunburstComponent.getInstanceIcon())
            }
        }
        addLegendItem(panel, Messages.getString("sunburst.legend.object.arrays"), DominatorTreeView.OBJECT_ARRAY_COLOR)
        addLegendItem(panel, Messages.getString("sunburst.legend.primitive.arrays"), DominatorTreeView.PRIMITIVE_ARRAY_COLOR)
        addLegendItem(panel, Messages.getString("sunburst.legend.smaller.objects"), DominatorTreeView.SMALL_OBJECTS_COLOR)
    }

    private fun addLegendItem(panel: JPanel, s: String, color: Color) {
        addLegendItem(panel, s, ColorIcon(color))
    }

    private fun addLegendItem(panel: JPanel, s: String, icon: Icon) {
        // Every item, including the last, is followed by a 12-pixel strut.
        panel.add(JLabel(s, icon, SwingConstants.LEFT))
        panel.add(Box.createHorizontalStrut(12))
    }

    override fun createContentPanel(): JPanel {
        val panel = super.createContentPanel()
        // The "spanx" constraint is handed to the layout of the panel built by the superclass.
        panel.add(legendPanel, "spanx")
        return panel
    }

    fun saveState(state: TreeState) {
        // toList stores a copy, so later zooms do not change the saved stack.
        state.setZoomStack(getZoomStack().toList())
        state.setItems(getItems())
    }

    fun restoreState(state: TreeState) {
        val list = state.getItems()
        // Items are set first, which also rebuilds the legend. The zoom stack is then replaced,
        // and the view is redrawn last.
        setItems(list)
        getZoomStack().clear()
        // A null saved stack leaves the zoom stack empty.
        state.getZoomStack()?.let { getZoomStack().addAll(it) }
        updateView()
    }

    fun getSelectedPath(): PathSelection? {
        val n = selectedNode ?: return null
        val path: MutableList<DefaultMutableTreeNode> = mutableListOf()
        // The tree root at the head of the path is skipped, and entries that are not
        // DefaultMutableTreeNode are dropped. For example, root, A, B yields A, B.
        for (o in n.path.drop(1)) {
            if (o is DefaultMutableTreeNode) {
                path.add(o)
            }
        }
        return PathSelection(Direction.OUTGOING, path)
    }

    override fun getRowTitle(segment: AngularSegment?): String? {
        return getHeaderText(segment as SunburstNode?)
    }

    override fun getRowLabel(segment: AngularSegment?): String? {
        // Requires a non-null segment, unlike getRowTitle, which passes null through to the header
        // text.
        return getLabelText(segment as SunburstNode)
    }

    inner class CellRenderer(private val delegate: ListCellRenderer<SunburstNode?>) :
        RendererConfig, ListCellRenderer<SunburstNode?> {
        /**
         * Passes this renderer as the RendererConfig, so the tree renderer reads selection
         * visibility from the view.
         */
        private val treeRenderer = DominatorTreeRenderer(view, this)
        /**
         * An off-screen tree that serves only as the host argument for tree cell rendering.
         */
        private val tree = JTree()

        /**
         * RendererConfig
         */
        override fun isSelectionVisible(): Boolean {
            return view.isSelectionVisible()
        }

        fun renderComponent(
            list: JList<out SunburstNode?>?, segment: SunburstNode?, index: Int, isSelected: Boolean, cellHasFocus: Boolean
        ): Component {
            val node = segment?.node
            // The delegate's label is always rendered first so that its icon can be reused.
            val listCellRendererComponent = delegate.getListCellRendererComponent(list, segment, index, isSelected, cellHasFocus) as JLabel
            val component: Component
            // Contained object nodes use the tree renderer's styled output, with the list icon and
            // a small empty border put onto label 3. All other nodes keep the delegate's list
            // label.
            if (node is ContainedObjectNode) {
                val treeCellRendererComponent = treeRenderer.getTreeCellRendererComponent(
                    tree, node, isSelected, true, true, index, cellHasFocus
                )
                val styledLabel: CellComponent = treeRenderer.getLabel(3)
                styledLabel.setIcon(listCellRendererComponent.icon)
                styledLabel.border = legendBorder
                component = treeCellRendererComponent
            } else {
                component = listCellRendererComponent
            }
            // The background is reset to the list background whether or not the row is selected.
            component.background = GuiUtils.getListBackground()
            return component
        }

        override fun getListCellRendererComponent(
            list: JList<out SunburstNode?>?,
            value: SunburstNode?,
            index: Int,
            isSelected: Boolean,
            cellHasFocus: Boolean
        ): Component {
            return renderComponent(list, value, index, isSelected, cellHasFocus);
        }

    }

    companion object {
        private val legendBorder = GuiUtils.createEmptyBorder(0, 5, 0, 3)
    }
}
