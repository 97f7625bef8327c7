// Stand-in for the layout part of the bundled graph library (a.j), written from the callers of GraphView.runLayout.
package a.j;

import a.c.f;
import a.c.g;
import a.c.r;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A simple layered layout. Edges that close a cycle are ignored, every node is put one layer
 * below its lowest caller, the nodes of a layer are sorted by the mean position of their callers
 * in the layers above, and the layers are stacked in the given orientation.
 */
public class LayeredLayout
{
    public static final int TOP_TO_BOTTOM = 0;
    public static final int LEFT_TO_RIGHT = 1;
    public static final int BOTTOM_TO_TOP = 2;
    public static final int RIGHT_TO_LEFT = 3;

    private static final double LAYER_SPACING = 50;
    private static final double NODE_SPACING = 20;

    private final int orientation;

    public LayeredLayout(int orientation)
    {
        this.orientation = orientation;
    }

    public void apply(bo graph)
    {
        List<r> order = new ArrayList<>();
        Set<f> backEdges = new HashSet<>();
        Set<r> visited = new HashSet<>();
        List<r> starts = new ArrayList<>(graph.getNodes());
        starts.sort(Comparator.comparingInt(r::b));
        for (r node : starts)
        {
            visit(node, visited, new HashSet<>(), order, backEdges);
        }
        // order holds each node after all its callees; reversed, callers come first.
        Map<r, Integer> layerOf = new HashMap<>();
        List<List<r>> layers = new ArrayList<>();
        for (int i = order.size() - 1; i >= 0; i--)
        {
            r node = order.get(i);
            int layer = layerOf.getOrDefault(node, 0);
            layerOf.put(node, layer);
            while (layers.size() <= layer)
            {
                layers.add(new ArrayList<>());
            }
            layers.get(layer).add(node);
            for (g cursor = node.l(); cursor.d(); cursor.b())
            {
                f edge = cursor.h();
                if (!backEdges.contains(edge))
                {
                    layerOf.merge(edge.d(), layer + 1, Math::max);
                }
            }
        }

        Map<r, Double> position = new HashMap<>();
        for (List<r> layer : layers)
        {
            layer.sort(Comparator.comparingDouble(node -> callerPosition(node, position)));
            for (int i = 0; i < layer.size(); i++)
            {
                position.put(layer.get(i), (double) i);
            }
        }

        boolean vertical = orientation == TOP_TO_BOTTOM || orientation == BOTTOM_TO_TOP;
        double sign = orientation == BOTTOM_TO_TOP || orientation == RIGHT_TO_LEFT ? -1 : 1;
        double along = 0;
        for (List<r> layer : layers)
        {
            double thickness = 0;
            double breadth = -NODE_SPACING;
            for (r node : layer)
            {
                gt realizer = graph.l(node);
                thickness = Math.max(thickness, vertical ? realizer.getHeight() : realizer.aE_());
                breadth += (vertical ? realizer.aE_() : realizer.getHeight()) + NODE_SPACING;
            }
            double across = -breadth / 2;
            for (r node : layer)
            {
                gt realizer = graph.l(node);
                double size = vertical ? realizer.aE_() : realizer.getHeight();
                double layerCenter = sign * (along + thickness / 2);
                double acrossCenter = across + size / 2;
                if (vertical)
                {
                    realizer.setCenter(acrossCenter, layerCenter);
                }
                else
                {
                    realizer.setCenter(layerCenter, acrossCenter);
                }
                across += size + NODE_SPACING;
            }
            along += thickness + LAYER_SPACING;
        }
    }

    private static void visit(r node, Set<r> visited, Set<r> onPath, List<r> order, Set<f> backEdges)
    {
        if (!visited.add(node))
        {
            return;
        }
        onPath.add(node);
        for (g cursor = node.l(); cursor.d(); cursor.b())
        {
            f edge = cursor.h();
            if (onPath.contains(edge.d()))
            {
                backEdges.add(edge);
            }
            else
            {
                visit(edge.d(), visited, onPath, order, backEdges);
            }
        }
        onPath.remove(node);
        order.add(node);
    }

    /** The mean position of the node's callers placed so far; 0 for a node without any. */
    private static double callerPosition(r node, Map<r, Double> position)
    {
        double sum = 0;
        int count = 0;
        for (g cursor = node.j(); cursor.d(); cursor.b())
        {
            Double callerPosition = position.get(cursor.h().c());
            if (cursor.h().d() == node && callerPosition != null)
            {
                sum += callerPosition;
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }
}
