package com.zendeno.frontend.callgraph

import com.zendeno.agent.shared.maps.LongMap
import com.zendeno.core.calltree.CallTreeNode
import com.zendeno.core.calltree.MethodInfo
import com.zendeno.core.calltree.MethodPattern
import com.zendeno.core.model.source.DataSource
import com.zendeno.frontend.views.shared.graph.settings.CallGraphContext
import com.zendeno.integrations.data.MethodEdge
import com.zendeno.integrations.data.MethodGraph
import com.zendeno.integrations.data.MethodNode

/**
 * Graph over the methods of a call tree, keeping the node index by method id and the settings it
 * was built from.
 */
class CallGraph(
  nodes: List<MethodNode<MethodInfo>>,
  edges: List<MethodEdge<MethodInfo>>,
  private val nodeIndex: LongMap<MethodNode<MethodInfo>>,
  private val ignoredMethods: Set<MethodPattern>?,
  private val context: CallGraphContext,
  private val dataSource: DataSource<*>,
  private val rootNode: CallTreeNode,
) : MethodGraph<MethodInfo>(nodes, edges) {

  fun getNodeIndex(): LongMap<MethodNode<MethodInfo>> = nodeIndex

  fun getIgnoredMethods(): Set<MethodPattern>? = ignoredMethods

  fun getContext(): CallGraphContext = context

  fun getDataSource(): DataSource<*> = dataSource

  fun getRootNode(): CallTreeNode = rootNode

  /**
   * Returns a plain graph holding only the nodes and edges, without the index, context or root
   * kept here.
   */
  fun toMethodGraph(): MethodGraph<MethodInfo> = MethodGraph(nodes, edges)
}
