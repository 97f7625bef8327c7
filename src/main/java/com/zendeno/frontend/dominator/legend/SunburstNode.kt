/*
 * Wraps a tree node as a sunburst segment that carries its retained size and its parent's size.
 * describe picks markup text from the heap object or the node. getDisplayText strips that markup
 * to plain text. getDescription keeps only the bold runs as styles and appends byte-count and
 * percentage figures.
 */
package com.zendeno.frontend.dominator.legend

import com.welneria.framework.gui.StyledLabelUtil
import com.welneria.framework.gui.sunburst.AngularSegment
import com.zendeno.core.framework.container.ContainerObject
import com.zendeno.frontend.Messages
import com.zendeno.frontend.base.view.ValueFormatter
import com.zendeno.frontend.views.heapwalker.pages.trees.common.HeapTreeNode
import java.awt.Color
import java.awt.Font
import java.util.ArrayList
import javax.swing.tree.TreeNode

open class SunburstNode(
    val node: TreeNode,
    val size: Long,
    val parentSize: Long,
    val view: DominatorTreeView,
    start: Float,
    extent: Float,
    color: Color
) :
    AngularSegment(start, extent, color) {
    /**
     * Passed to describeObject as the summary flag; always false here, but subclasses may override
     * it.
     */
    open val isSummary: Boolean
        get() = false

    override fun getDisplayText(): String {
        return StyledLabelUtil.toPlainText(describe())
    }

    override fun getDescription(): AngularSegment.Description {
        val styledString = StyledLabelUtil.parseSegments(describe())
        val sb = StringBuilder()
        val boldStyles: MutableList<StyledLabelUtil.StyledSegment> = ArrayList<StyledLabelUtil.StyledSegment>()
        for (element in styledString) {
            val styleRange = element.getStyleRange()
            val s = element.getText()
            // Only the bold flag of a style range is honoured; text in any other style is appended
            // plain.
            if (styleRange != null && (styleRange.getFontStyle() and Font.BOLD) != 0) {
                AngularSegment.Description.appendBold(s, boldStyles, sb)
            } else {
                sb.append(s)
            }
        }
        // Heap root nodes get no byte-count line, but they still get the percentage part.
        if (node !is HeapRootNode) {
            sb.append('\n')
            ValueFormatter.appendPlain(sb, size); sb.append(" bytes")
        }
        sb.append(" (")
        // A parentSize of 0, as SunburstPanel.buildNode gives the zoom centre, skips the parent
        // percentage. The figures use integer division, so a size of 250 in a parent of 1000 gives
        // 25.
        if (parentSize > 0) {
            sb.append(100 * size / parentSize)
            sb.append(Messages.getString("percent.of.parent"))
            sb.append(", ")
        }
        sb.append((100 * size / view.getSession().getSnapshot().getTotalSize()))
        sb.append(Messages.getString("percent.of.heap"))
        sb.append(")")
        return AngularSegment.Description(sb.toString(), boldStyles)
    }

    private fun describe(): String {
        return if (node is HeapTreeNode) {
            // Container objects show their display name, a null object shows empty text, and every
            // other object goes through the dominator tree renderer.
            when (val objectNode = node.getObject()) {
                is ContainerObject -> objectNode.getDisplayName()
                null -> ""
                else -> DominatorTreeRenderer.describeObject(objectNode, isSummary)
            }
        } else {
            node.toString()
        }
    }
}
