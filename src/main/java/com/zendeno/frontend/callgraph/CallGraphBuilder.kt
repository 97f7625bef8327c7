/*
 * Turns a call tree into a method-level graph with one node per resolved method and one edge per
 * caller, callee and line number. buildGraph first folds interface bridges into their child,
 * changing the given tree in place, and only does so for recalculated, method-aggregated call-tree
 * data. It then copies the tree without synthetic frames. Next, a GraphCollector walks the result
 * once and adds weights into a shared node index and edge map. The two system properties are read
 * once, when the object is first used, and narrow how much of this reshaping happens.
 */
package com.zendeno.frontend.callgraph

import com.zendeno.core.comm.requests.GroupingKind
import com.zendeno.core.model.CallNode as CallTreeNode
import com.zendeno.core.model.MethodInfo
import com.zendeno.core.model.NodeType
import com.zendeno.core.model.methods.MethodResolver
import com.zendeno.core.model.source.CallTreeDataSource
import com.zendeno.core.model.source.DataSource
import com.zendeno.core.util.TreeVisitorAdapter
import com.zendeno.frontend.views.shared.graph.settings.CallGraphContext
import com.zendeno.integrations.data.MethodEdge
import com.zendeno.integrations.data.MethodNode
import com.zendeno.integrations.serialization.LongKeyHashMap
import java.util.ArrayDeque

object CallGraphBuilder {

  /**
   * When set, mergeInterfaceBridges returns at once and bridges stay in the tree.
   */
  private val keepInterfaceBridges = java.lang.Boolean.getBoolean("zendeno.graphKeepInterfaceBridges")
  /**
   * When set, only SYNTHETIC_NODE and TRUNCATED_TRACES frames are collapsed, instead of every kind
   * NodeType.isSynthetic accepts.
   */
  private val keepSplitting = java.lang.Boolean.getBoolean("zendeno.graphKeepSplitting")

  fun buildGraph(
    excludeRecursions: Boolean,
    includeLineNumbers: Boolean,
    resolver: MethodResolver?,
    recalculateWeights: Boolean,
    excludedMethods: Set<String>?,
    graphContext: CallGraphContext,
    dataSourceType: DataSource<*>,
    root: CallTreeNode,
  ): CallGraph {
    // Without a resolver no frame maps to a method, so the result is empty but still carries the
    // caller's context and the original root.
    if (resolver == null) {
      return CallGraph(emptyList(), emptyList(), LongKeyHashMap(), excludedMethods, graphContext, dataSourceType, root)
    }

    var rootNode = root
    if (recalculateWeights && dataSourceType is CallTreeDataSource && dataSourceType.getAggregationLevel() == GroupingKind.METHOD) {
      mergeInterfaceBridges(rootNode, resolver)
    }
    // Merging repeated methods is enabled only for aggregation other than METHOD. The graph keeps
    // this possibly new root.
    rootNode = collapseSplitNodes(rootNode, resolver, dataSourceType.getAggregationLevel() != GroupingKind.METHOD)

    val nodeIndex = LongKeyHashMap<MethodNode<MethodInfo>>()
    // Each edge maps to itself, so a later equal edge resolves to the first instance and its
    // weights accumulate there.
    val edgeMap = HashMap<MethodEdge<MethodInfo>, MethodEdge<MethodInfo>>()
    rootNode.accept(GraphCollector(rootNode, resolver, includeLineNumbers, nodeIndex, excludeRecursions, edgeMap))

    val graph = CallGraph(
      nodeIndex.values().toList(),
      edgeMap.values.toList(),
      nodeIndex,
      excludedMethods,
      graphContext,
      dataSourceType,
      rootNode,
    )
    graph.postProcessCreation()
    return graph
  }

  // Folds an interface bridge node into its single child of the same name and signature.
  private fun mergeInterfaceBridges(rootNode: CallTreeNode, resolver: MethodResolver) {
    if (keepInterfaceBridges) return
    // Pairs are applied only after the walk, so parents' child lists are not changed while the
    // visitor iterates them.
    val pendingMerges = ArrayList<Pair<CallTreeNode, CallTreeNode>>()
    rootNode.accept(object : TreeVisitorAdapter() {
      override fun postVisitShouldRemove(node: Any?): Boolean {
        val frame = node as CallTreeNode
        val parent = frame.getParent() ?: return false
        val method = resolver.getMethodInfo(frame.getMethodId()) ?: return false
        if (method.getNodeType() != NodeType.INTERFACE_BRIDGE || frame.getChildCount() != 1) return false
        val child = frame.getChildNode(0)
        if (child.getCount() != frame.getCount()) return false
        // For example, a bridge of 10000 with a child of 9600 merges because 9600 > 9500. A child
        // of 9000 does not merge, since neither time is under 5000.
        val smallEnough = child.getTime() < 5000L && frame.getTime() < 5000L
        val mostlyChild = child.getTime() > 0.95 * frame.getTime()
        if (!smallEnough && !mostlyChild) return false
        val childMethod = resolver.getMethodInfo(child.getMethodId()) ?: return false
        if (childMethod.getMethodName() != method.getMethodName()
          || childMethod.getDescriptor() != method.getDescriptor()
        ) return false
        // The child takes the bridge's line number, its call site in the parent, because it is
        // reattached directly under the parent.
        child.setLineNumber(frame.getLineNumber())
        pendingMerges.add(parent to child)
        return true
      }
    })
    for ((parent, child) in pendingMerges) {
      // A sibling with the same method and line absorbs the child instead of gaining a duplicate.
      val existing = parent.findChild(child.getMethodId(), child.getLineNumber())
      if (existing == null) {
        parent.addChild(child)
      } else {
        parent.mergeChild(child, true)
      }
    }
  }

  // Copies the tree without synthetic nodes; their children are attached to the nearest kept ancestor.
  private fun collapseSplitNodes(rootNode: CallTreeNode, resolver: MethodResolver, mergeRepeatedMethods: Boolean): CallTreeNode {
    // With nothing to collapse, the original tree is returned uncopied.
    if (!hasSyntheticDescendant(rootNode, resolver)) return rootNode
    val rebuilt = CallTreeNode(rootNode.getId(), rootNode.getMethod(), rootNode.getLineNumber())
    rebuilt.addValuesFrom(rootNode)
    rootNode.accept(object : TreeVisitorAdapter() {
      // Each preVisit pushes the current copy node and postVisit pops it, so after a subtree ends
      // its siblings attach to the same parent copy.
      private val stack = ArrayDeque<CallTreeNode>()
      private var current = rebuilt
      private var virtualRoot = true

      override fun preVisit(node: Any?): Boolean {
        val frame = node as CallTreeNode
        stack.push(current)
        // The first frame visited is the root itself, which is already copied into rebuilt.
        if (virtualRoot) {
          virtualRoot = false
          return true
        }
        // A synthetic frame leaves current unchanged, so its children land under the nearest kept
        // ancestor. Its push still pairs with the pop.
        if (isSyntheticNode(frame, resolver)) return true
        // For example, with merging on, a frame A whose nearest kept ancestor is also A adds its
        // values to that copy instead of nesting a new A.
        current = if (mergeRepeatedMethods && current.getMethodId() == frame.getMethodId()) {
          current.addValuesFrom(frame)
          current
        } else {
          current.mergeChild(frame, false)
        }
        return true
      }

      override fun postVisit(node: Any?) {
        current = stack.pop()
      }
    })
    return rebuilt
  }

  /**
   * The root is checked too, not only its descendants.
   */
  private fun hasSyntheticDescendant(rootNode: CallTreeNode, resolver: MethodResolver): Boolean {
    var found = false
    rootNode.accept(object : TreeVisitorAdapter() {
      override fun preVisit(node: Any?): Boolean {
        if (isSyntheticNode(node as CallTreeNode, resolver)) found = true
        // Once a synthetic node is found, every later preVisit answers false so the walk goes no
        // deeper.
        return !found
      }
    })
    return found
  }

  private fun isSyntheticNode(node: CallTreeNode, resolver: MethodResolver): Boolean {
    // Frames whose method cannot be resolved never count as synthetic.
    val method = resolver.getMethodInfo(node.getMethodId()) ?: return false
    val kind = method.getNodeType()
    return if (keepSplitting) {
      kind == NodeType.SYNTHETIC_NODE || kind == NodeType.TRUNCATED_TRACES
    } else {
      NodeType.isSynthetic(kind)
    }
  }

  // Edge weight: no value if the same caller/callee pair already occurs further up the path.
  private fun weightSkippingRepeatedPair(rootNode: CallTreeNode, excludeRecursions: Boolean, node: CallTreeNode): Values {
    val value = node.getTime()
    val callCount = node.getCount()
    val parent = node.getParent()
    var ancestor = node.getParent()
    // The walk checks the parent and higher ancestors but stops at the frame directly under the
    // root. For root→A→B→A→B, the last B sees the ancestor B whose parent A matches its own parent
    // A, so the edge A→B is weighted only once.
    while (ancestor != null && ancestor.getParent() != rootNode) {
      if (ancestor.getMethodId() == node.getMethodId() && parent?.getMethodId() == ancestor.getParent()?.getMethodId()) {
        return Values(if (excludeRecursions) 0 else callCount, 0)
      }
      ancestor = ancestor.getParent()
    }
    return Values(callCount, value)
  }

  // Node weight: no value if the method already occurs among its ancestors.
  private fun weightSkippingRecursion(rootNode: CallTreeNode, excludeRecursions: Boolean, node: CallTreeNode): Values {
    val value = node.getTime()
    val callCount = node.getCount()
    var ancestor: CallTreeNode? = node.getParent()
    // For root→A→B→A, the inner A finds the outer A, so A's time is not counted twice. Its call
    // count is kept unless excludeRecursions is set.
    while (ancestor != rootNode) {
      if (ancestor != null && ancestor.getMethodId() == node.getMethodId()) {
        return Values(if (excludeRecursions) 0 else callCount, 0)
      }
      ancestor = ancestor?.getParent()
    }
    return Values(callCount, value)
  }

  private class GraphCollector(
    private val root: CallTreeNode,
    private val resolver: MethodResolver,
    private val includeLineNumbers: Boolean,
    private val nodes: LongKeyHashMap<MethodNode<MethodInfo>>,
    private val excludeRecursions: Boolean,
    private val edges: HashMap<MethodEdge<MethodInfo>, MethodEdge<MethodInfo>>,
  ) : TreeVisitorAdapter() {

    override fun preVisit(node: Any?): Boolean {
      val frame = node as CallTreeNode
      // The root contributes neither a node nor edges.
      if (frame == root) return true
      val method = resolver.getMethodInfo(frame.getMethodId())
      // With line numbers off, every edge carries 0, so calls from different lines of the same
      // caller build equal edges.
      val lineNumber: Short = if (includeLineNumbers) frame.getLineNumber().toShort() else 0
      var graphNode: MethodNode<MethodInfo>? = null
      if (method != null) {
        graphNode = nodes.getOrPut(method.getId()) { MethodNode(method) }
        val weight = weightSkippingRecursion(root, excludeRecursions, frame)
        graphNode.setValue(graphNode.getValue() + weight.value)
        graphNode.setCount(graphNode.getCount() + weight.count)
        // Self value is frame time minus children's value, summed over every frame of the method
        // with no recursion check.
        graphNode.setSelfValue(graphNode.getSelfValue() + frame.getTime() - frame.getChildrenValue())
      }
      val parent = frame.getParent()
      // Frames directly under the root get no incoming edge.
      if (parent != null && parent != root) {
        val parentMethod = resolver.getMethodInfo(parent.getMethodId())
        // An edge exists only when both caller and callee resolve to methods.
        if (parentMethod != null && graphNode != null) {
          val parentNode = nodes.getOrPut(parentMethod.getId()) { MethodNode(parentMethod) }
          val edge = MethodEdge(parentNode, graphNode, lineNumber)
          val resolvedEdge = edges.getOrPut(edge) { edge }
          val weight = weightSkippingRepeatedPair(root, excludeRecursions, frame)
          resolvedEdge.setCount(resolvedEdge.getCount() + weight.count)
          resolvedEdge.setValue(resolvedEdge.getValue() + weight.value)
        }
      }
      return true
    }
  }

  /**
   * Count and value that a weight helper adds to a node or edge.
   */
  internal data class Values(val count: Int, val value: Long)
}
