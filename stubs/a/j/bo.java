// Stand-in for the drawable graph of the bundled graph library (a.j.bo), written from its callers.
package a.j;

import a.c.Graph;
import a.c.f;
import a.c.r;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A graph whose nodes and edges carry realizers. New nodes and edges get copies of the default
 * realizers.
 */
public class bo extends Graph
{
    private final Map<r, gt> nodeRealizers = new ConcurrentHashMap<>();
    private final Map<f, EdgeRealizer> edgeRealizers = new ConcurrentHashMap<>();
    private gt defaultNodeRealizer = new gt();
    private final EdgeRealizer defaultEdgeRealizer = new EdgeRealizer();

    /** The default node realizer. */
    public gt J()
    {
        return defaultNodeRealizer;
    }

    public void setDefaultNodeRealizer(gt realizer)
    {
        defaultNodeRealizer = realizer;
    }

    /** The default edge realizer. */
    public EdgeRealizer K()
    {
        return defaultEdgeRealizer;
    }

    @Override
    public r createNode()
    {
        r node = super.createNode();
        nodeRealizers.put(node, defaultNodeRealizer.createCopy());
        return node;
    }

    @Override
    public f a(r source, r target)
    {
        f edge = super.a(source, target);
        edgeRealizers.put(edge, new EdgeRealizer(defaultEdgeRealizer));
        return edge;
    }

    @Override
    public void c(f edge)
    {
        super.c(edge);
        edgeRealizers.remove(edge);
    }

    @Override
    public void c(r node)
    {
        super.c(node);
        nodeRealizers.remove(node);
    }

    /** The realizer of a node, or null for a node not in this graph. */
    public gt l(r node)
    {
        return nodeRealizers.get(node);
    }

    /** The realizer of an edge, or null for an edge not in this graph. */
    public EdgeRealizer k(f edge)
    {
        return edgeRealizers.get(edge);
    }

    /** The bounds of all nodes; an empty rectangle for an empty graph. */
    public Rectangle a()
    {
        Rectangle2D bounds = null;
        for (r node : getNodes())
        {
            Rectangle2D nodeBounds = l(node).getBounds();
            if (bounds == null)
            {
                bounds = nodeBounds;
            }
            else
            {
                bounds.add(nodeBounds);
            }
        }
        return bounds == null ? new Rectangle() : bounds.getBounds();
    }

    public List<r> getSelectedNodes()
    {
        List<r> selected = new ArrayList<>();
        for (r node : getNodes())
        {
            if (l(node).isSelected())
            {
                selected.add(node);
            }
        }
        return selected;
    }

    public void unselectAll()
    {
        for (r node : getNodes())
        {
            l(node).setSelected(false);
        }
    }
}
