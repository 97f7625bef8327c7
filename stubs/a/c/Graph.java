// Stand-in for the graph structure of the bundled graph library (a.c), written from the callers of a.j.bo.
package a.c;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A directed graph of nodes and edges. The node and edge lists may be read while another thread
 * changes the graph.
 */
public class Graph
{
    private final List<r> nodes = new CopyOnWriteArrayList<>();
    private final List<f> edges = new CopyOnWriteArrayList<>();

    public r createNode()
    {
        r node = new r();
        nodes.add(node);
        return node;
    }

    /** Creates an edge from source to target. */
    public f a(r source, r target)
    {
        f edge = new f(source, target);
        source.outEdges.add(edge);
        target.inEdges.add(edge);
        edges.add(edge);
        return edge;
    }

    /** Removes an edge; removing it twice does nothing. */
    public void c(f edge)
    {
        if (edges.remove(edge))
        {
            edge.c().outEdges.remove(edge);
            edge.d().inEdges.remove(edge);
        }
    }

    /** Removes a node together with its edges. */
    public void c(r node)
    {
        for (g cursor = node.j(); cursor.d(); cursor.b())
        {
            c(cursor.h());
        }
        nodes.remove(node);
    }

    public boolean contains(r node)
    {
        return nodes.contains(node);
    }

    public List<r> getNodes()
    {
        return Collections.unmodifiableList(nodes);
    }

    public List<f> getEdges()
    {
        return Collections.unmodifiableList(edges);
    }

    public void clear()
    {
        for (r node : nodes)
        {
            c(node);
        }
    }
}
