// Stand-in for the edge drawing part of the bundled graph library (a.j), written from the callers of a.j.bo.
package a.j;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Colour, arrow and label of an edge, and its drawing as a straight line between two nodes.
 */
public class EdgeRealizer
{
    private Color color = Color.DARK_GRAY;
    private k arrow;
    private String labelText;

    public EdgeRealizer()
    {
    }

    public EdgeRealizer(EdgeRealizer other)
    {
        color = other.color;
        arrow = other.arrow;
        labelText = other.labelText;
    }

    /** Sets the line colour. */
    public void a(Color color)
    {
        this.color = color;
    }

    public Color getColor()
    {
        return color;
    }

    /** Sets the arrow at the target end, or none for null. */
    public void b(k arrow)
    {
        this.arrow = arrow;
    }

    public k getArrow()
    {
        return arrow;
    }

    public String getLabelText()
    {
        return labelText;
    }

    public void setLabelText(String labelText)
    {
        this.labelText = labelText;
    }

    /** The line from the border of the source node to the border of the target node. */
    public Line2D getLine(gt source, gt target)
    {
        Point2D from = new Point2D.Double(source.getCenterX(), source.getCenterY());
        Point2D to = new Point2D.Double(target.getCenterX(), target.getCenterY());
        return new Line2D.Double(source.clip(to), target.clip(from));
    }

    public void paint(Graphics2D g, gt source, gt target)
    {
        Line2D line = getLine(source, target);
        g.setColor(color);
        g.setStroke(new BasicStroke(1.5f));
        g.draw(line);
        double dx = line.getX2() - line.getX1();
        double dy = line.getY2() - line.getY1();
        double length = Math.hypot(dx, dy);
        if (arrow != null && length > 0)
        {
            double ux = dx / length;
            double uy = dy / length;
            double baseX = line.getX2() - ux * arrow.getLength();
            double baseY = line.getY2() - uy * arrow.getLength();
            Path2D head = new Path2D.Double();
            head.moveTo(line.getX2(), line.getY2());
            head.lineTo(baseX - uy * arrow.getHalfWidth(), baseY + ux * arrow.getHalfWidth());
            head.lineTo(baseX + uy * arrow.getHalfWidth(), baseY - ux * arrow.getHalfWidth());
            head.closePath();
            g.fill(head);
        }
        if (labelText != null)
        {
            g.drawString(labelText, (float) ((line.getX1() + line.getX2()) / 2 + 4), (float) ((line.getY1() + line.getY2()) / 2));
        }
    }
}
