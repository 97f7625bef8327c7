// Stand-in for the edge type of the bundled graph library (a.c.f), written from its callers.
package a.c;

public class f
{
    private final r source;
    private final r target;

    f(r source, r target)
    {
        this.source = source;
        this.target = target;
    }

    /** The source node; still known after the edge was removed. */
    public r c()
    {
        return source;
    }

    /** The target node; still known after the edge was removed. */
    public r d()
    {
        return target;
    }
}
