// Stand-in for the node type of the bundled graph library (a.c.r), written from its callers.
package a.c;

import java.util.ArrayList;
import java.util.List;

public class r
{
    final List<f> inEdges = new ArrayList<>();
    final List<f> outEdges = new ArrayList<>();

    /** All edges of this node, outgoing first. */
    public g j()
    {
        List<f> all = new ArrayList<>(outEdges);
        all.addAll(inEdges);
        return new g(all);
    }

    /** The outgoing edges. */
    public g l()
    {
        return new g(outEdges);
    }

    /** The in-degree. */
    public int b()
    {
        return inEdges.size();
    }

    /** The out-degree. */
    public int c()
    {
        return outEdges.size();
    }
}
