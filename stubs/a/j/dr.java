// Stand-in for the mouse event type of the bundled graph library (a.j.dr), written from its callers.
package a.j;

import a.c.f;
import a.c.r;

import java.awt.event.MouseEvent;

/**
 * A mouse event on the graph view with the node or edge under the mouse, if any.
 */
public class dr
{
    private final r node;
    private final f edge;
    private final MouseEvent mouseEvent;

    public dr(r node, f edge, MouseEvent mouseEvent)
    {
        this.node = node;
        this.edge = edge;
        this.mouseEvent = mouseEvent;
    }

    /** The edge under the mouse, or null. */
    public f o()
    {
        return edge;
    }

    /** The node under the mouse, or null. */
    public r m()
    {
        return node;
    }

    public MouseEvent getMouseEvent()
    {
        return mouseEvent;
    }
}
