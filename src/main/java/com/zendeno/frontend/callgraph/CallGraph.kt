/*
 * Wraps a method graph built from a call tree and keeps what it was built from: the index from
 * long key to graph node, the excluded method set, the view context, the data source and the
 * call-tree root. CallGraphBuilder fills these in, and the getters only return the stored
 * references.
 */
package com.zendeno.frontend.callgraph

import com.zendeno.core.model.CallNode
import com.zendeno.core.model.MethodInfo
import com.zendeno.core.model.source.DataSource
import com.zendeno.frontend.views.shared.graph.settings.CallGraphContext
import com.zendeno.integrations.data.MethodEdge
import com.zendeno.integrations.data.MethodGraph
import com.zendeno.integrations.data.MethodNode
import com.zendeno.integrations.serialization.LongKeyHashMap

class CallGraph(
  nodes: List<MethodNode<MethodInfo>>,
  edges: List<MethodEdge<MethodInfo>>,
  private val nodeIndex: LongKeyHashMap<MethodNode<MethodInfo>>,
  private val ignoredMethods: Set<String>?,
  private val context: CallGraphContext,
  private val dataSource: DataSource<*>,
  private val rootNode: CallNode,
) : MethodGraph<MethodInfo>(nodes, edges) {

  /**
   * When CallGraphBuilder builds the graph, the keys are method ids, one entry per method that got
   * a node.
   */
  fun getNodeMap(): LongKeyHashMap<MethodNode<MethodInfo>> = nodeIndex

  fun getIgnoredMethods(): Set<String>? = ignoredMethods

  fun getContext(): CallGraphContext = context

  fun getDataSource(): DataSource<*> = dataSource

  fun getRootNode(): CallNode = rootNode

  /**
   * Returns a plain MethodGraph over this graph's nodes and edges and drops the extra context.
   */
  fun toMethodGraph(): MethodGraph<MethodInfo> = MethodGraph(nodes, edges)
}
