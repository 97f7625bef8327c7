// Stand-in for the node realizer of the bundled graph library (a.j.gt), written from its callers.
package a.j;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import javax.swing.UIManager;
import java.awt.Dimension;

/**
 * Position, size, colour, selection and label of a node, and its drawing as a rounded box with
 * the label lines centred in it.
 */
public class gt
{
    private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

    private double centerX;
    private double centerY;
    private double width = 60;
    private double height = 30;
    private Color fillColor = Color.WHITE;
    private String labelText = "";
    private boolean selected;

    public gt()
    {
    }

    public gt(gt other)
    {
        centerX = other.centerX;
        centerY = other.centerY;
        width = other.width;
        height = other.height;
        fillColor = other.fillColor;
        labelText = other.labelText;
    }

    /** A new realizer like this one, used for each node created in the graph. */
    public gt createCopy()
    {
        return new gt(this);
    }

    /** The width. */
    public double aE_()
    {
        return width;
    }

    /** Sets the width. */
    public void g(double width)
    {
        this.width = width;
    }

    public double getHeight()
    {
        return height;
    }

    public void setHeight(double height)
    {
        this.height = height;
    }

    /** Sets the fill colour. */
    public void a(Color fillColor)
    {
        this.fillColor = fillColor;
    }

    public Color getFillColor()
    {
        return fillColor;
    }

    public double getCenterX()
    {
        return centerX;
    }

    public double getCenterY()
    {
        return centerY;
    }

    public void setCenter(double x, double y)
    {
        centerX = x;
        centerY = y;
    }

    public String getLabelText()
    {
        return labelText;
    }

    /** Sets the label; each "\n" starts a new line. */
    public void setLabelText(String labelText)
    {
        this.labelText = labelText;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public Rectangle2D getBounds()
    {
        return new Rectangle2D.Double(centerX - width / 2, centerY - height / 2, width, height);
    }

    public Font getLabelFont()
    {
        Font font = UIManager.getFont("Label.font");
        return font != null ? font : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    /** The size the label lines take when drawn, without padding. */
    public Dimension2D getLabelSize()
    {
        Font font = getLabelFont();
        String[] lines = labelText.split("\n", -1);
        double maxWidth = 0;
        for (String line : lines)
        {
            maxWidth = Math.max(maxWidth, font.getStringBounds(line, RENDER_CONTEXT).getWidth());
        }
        double lineHeight = font.getLineMetrics("Xg", RENDER_CONTEXT).getHeight();
        return new Dimension((int) Math.ceil(maxWidth), (int) Math.ceil(lineHeight * lines.length));
    }

    /** The point where the line from the centre towards the given point leaves the box. */
    public Point2D clip(Point2D towards)
    {
        double dx = towards.getX() - centerX;
        double dy = towards.getY() - centerY;
        if (dx == 0 && dy == 0)
        {
            return new Point2D.Double(centerX, centerY);
        }
        double scale = Math.min(dx == 0 ? Double.MAX_VALUE : width / 2 / Math.abs(dx),
                dy == 0 ? Double.MAX_VALUE : height / 2 / Math.abs(dy));
        scale = Math.min(scale, 1);
        return new Point2D.Double(centerX + dx * scale, centerY + dy * scale);
    }

    public void paint(Graphics2D g)
    {
        RoundRectangle2D box = new RoundRectangle2D.Double(centerX - width / 2, centerY - height / 2, width, height, 8, 8);
        g.setColor(fillColor);
        g.fill(box);
        g.setColor(selected ? Color.BLUE : Color.DARK_GRAY);
        g.setStroke(new BasicStroke(selected ? 2.5f : 1f));
        g.draw(box);

        Font font = getLabelFont();
        g.setFont(font);
        g.setColor(Color.BLACK);
        String[] lines = labelText.split("\n", -1);
        double lineHeight = font.getLineMetrics("Xg", RENDER_CONTEXT).getHeight();
        double ascent = font.getLineMetrics("Xg", RENDER_CONTEXT).getAscent();
        double y = centerY - lineHeight * lines.length / 2 + ascent;
        for (String line : lines)
        {
            double lineWidth = font.getStringBounds(line, RENDER_CONTEXT).getWidth();
            g.drawString(line, (float) (centerX - lineWidth / 2), (float) y);
            y += lineHeight;
        }
    }
}
