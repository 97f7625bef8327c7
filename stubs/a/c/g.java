// Stand-in for the edge cursor of the bundled graph library (a.c.g), written from its callers.
package a.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a copy of an edge list, so edges may be removed from the graph while the cursor runs.
 */
public class g
{
    private final List<f> edges;
    private int index;

    g(List<f> edges)
    {
        this.edges = new ArrayList<>(edges);
    }

    /** Whether the cursor is on an edge. */
    public boolean d()
    {
        return index < edges.size();
    }

    /** The current edge. */
    public f h()
    {
        return edges.get(index);
    }

    /** Moves to the next edge. */
    public void b()
    {
        index++;
    }
}
