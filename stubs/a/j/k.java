// Stand-in for the arrow type of the bundled graph library (a.j.k), written from its callers.
package a.j;

/**
 * An arrow head drawn at the target end of an edge.
 */
public final class k
{
    /** The standard filled arrow head. */
    public static final k b = new k(10, 5);

    private final double length;
    private final double halfWidth;

    private k(double length, double halfWidth)
    {
        this.length = length;
        this.halfWidth = halfWidth;
    }

    public double getLength()
    {
        return length;
    }

    public double getHalfWidth()
    {
        return halfWidth;
    }
}
