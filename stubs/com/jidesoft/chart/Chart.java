// Stand-in for JIDE Charts' chart component (jide-charts can't be had, jide-oss lacks it): draws
// the points and lines of its models over two numeric axes with grid, ticks and labels, keeps a
// selection of points per model and selects a point by clicking it.
package com.jidesoft.chart;

import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.Chartable3D;
import com.jidesoft.chart.render.DefaultPointRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Positionable;
import com.jidesoft.range.Range;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

public class Chart extends JComponent {
    private static final int LEFT = 70;
    private static final int RIGHT = 20;
    private static final int TOP = 10;
    private static final int BOTTOM = 50;
    private static final double POINT_SIZE = 6;

    private final Map<ChartModel, ChartStyle> models = new LinkedHashMap<>();
    private final Map<ChartModel, ListSelectionModel> selections = new LinkedHashMap<>();
    private final List<Drawable> drawables = new ArrayList<>();
    private final ChangeListener repainter = e -> repaint();
    private Axis xAxis;
    private Axis yAxis;
    private DefaultPointRenderer pointRenderer = new DefaultPointRenderer();
    private Color chartBackground = Color.WHITE;
    private Color axisColor = Color.BLACK;
    private Color labelColor = Color.BLACK;
    private Color tickColor = Color.BLACK;
    private Color gridColor = Color.LIGHT_GRAY;
    private boolean selectionEnabled;
    private boolean selectionShowsOutline;

    public Chart() {
        setPreferredSize(new Dimension(600, 400));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (selectionEnabled && event.getButton() == MouseEvent.BUTTON1) {
                    selectPointAt(event.getPoint());
                }
            }
        });
    }

    public void setChartBackground(Color chartBackground) {
        this.chartBackground = chartBackground;
    }

    public void setAxisColor(Color axisColor) {
        this.axisColor = axisColor;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public void setTickColor(Color tickColor) {
        this.tickColor = tickColor;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    /**
     * The stand-in never animates.
     */
    public void setAnimateOnShow(boolean animate) {
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public void setXAxis(Axis xAxis) {
        this.xAxis = xAxis;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public void setYAxis(Axis yAxis) {
        this.yAxis = yAxis;
    }

    public void setPointRenderer(DefaultPointRenderer pointRenderer) {
        this.pointRenderer = pointRenderer;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setSelectionShowsOutline(boolean selectionShowsOutline) {
        this.selectionShowsOutline = selectionShowsOutline;
    }

    public void addModel(ChartModel model, ChartStyle style) {
        models.put(model, style);
        DefaultListSelectionModel selection = new DefaultListSelectionModel();
        selection.addListSelectionListener(e -> repaint());
        selections.put(model, selection);
        model.addChangeListener(repainter);
        repaint();
    }

    /**
     * A copy of the models, in the order they were added.
     */
    public List<ChartModel> getModels() {
        return new ArrayList<>(models.keySet());
    }

    public ChartModel getModel(String name) {
        return models.keySet().stream().filter(model -> name.equals(model.getName())).findFirst().orElse(null);
    }

    public void removeModel(ChartModel model) {
        model.removeChangeListener(repainter);
        models.remove(model);
        selections.remove(model);
        repaint();
    }

    public void removeModels() {
        getModels().forEach(this::removeModel);
    }

    /**
     * The selected points of a model, by their index in it.
     */
    public ListSelectionModel getSelectionsForModel(ChartModel model) {
        return selections.get(model);
    }

    public void addDrawable(Drawable drawable) {
        drawables.add(drawable);
    }

    /**
     * The values at a point in pixels.
     */
    public Point2D calculateUserPoint(Point point) {
        Rectangle plot = plotArea(getWidth(), getHeight());
        Range<?> x = range(xAxis, Chartable::getX);
        Range<?> y = range(yAxis, Chartable::getY);
        return new Point2D.Double(x.minimum() + (point.x - plot.x) * x.size() / plot.width,
            y.minimum() + (plot.y + plot.height - point.y) * y.size() / plot.height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        draw((Graphics2D)g.create(), getWidth(), getHeight());
    }

    public void draw(Graphics2D g, int width, int height) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        Rectangle plot = plotArea(width, height);
        g.setColor(chartBackground);
        g.fill(plot);
        Range<?> x = range(xAxis, Chartable::getX);
        Range<?> y = range(yAxis, Chartable::getY);
        drawAxes(g, plot, x, y);

        Graphics2D clipped = (Graphics2D)g.create();
        clipped.clip(plot);
        for (Map.Entry<ChartModel, ChartStyle> entry : models.entrySet()) {
            ChartStyle style = entry.getValue();
            if (style.isLinesVisible()) {
                Path2D line = new Path2D.Double();
                for (Chartable point : entry.getKey()) {
                    Point2D pixel = toPixel(point, plot, x, y);
                    if (line.getCurrentPoint() == null) {
                        line.moveTo(pixel.getX(), pixel.getY());
                    } else {
                        line.lineTo(pixel.getX(), pixel.getY());
                    }
                }
                clipped.setColor(style.getColor());
                clipped.setStroke(new BasicStroke(style.getLineWidth()));
                clipped.draw(line);
            }
            if (style.isPointsVisible()) {
                ListSelectionModel selection = selections.get(entry.getKey());
                int index = 0;
                for (Chartable point : entry.getKey()) {
                    Point2D pixel = toPixel(point, plot, x, y);
                    Color outline = selectionShowsOutline && selection.isSelectedIndex(index) ? UIManager.getColor("List.selectionBackground") : null;
                    pointRenderer.renderPoint(clipped, pixel.getX(), pixel.getY(), pointSize(point), style.getColor(), outline);
                    index++;
                }
            }
        }
        clipped.dispose();
        drawables.forEach(drawable -> drawable.draw(g));
    }

    private void drawAxes(Graphics2D g, Rectangle plot, Range<?> x, Range<?> y) {
        g.setStroke(new BasicStroke(1));
        for (double tick : xAxis.getTickCalculator().calculateTicks(x.minimum(), x.maximum())) {
            int pixel = (int)Math.round(plot.x + (tick - x.minimum()) * plot.width / x.size());
            g.setColor(gridColor);
            g.drawLine(pixel, plot.y, pixel, plot.y + plot.height);
            g.setColor(tickColor);
            g.drawLine(pixel, plot.y + plot.height, pixel, plot.y + plot.height + 4);
            drawText(g, xAxis.getTickCalculator().format(tick), xAxis.getTickFont(), labelColor, pixel, plot.y + plot.height + 6, 0.5, 0);
        }
        for (double tick : yAxis.getTickCalculator().calculateTicks(y.minimum(), y.maximum())) {
            int pixel = (int)Math.round(plot.y + plot.height - (tick - y.minimum()) * plot.height / y.size());
            g.setColor(gridColor);
            g.drawLine(plot.x, pixel, plot.x + plot.width, pixel);
            g.setColor(tickColor);
            g.drawLine(plot.x - 4, pixel, plot.x, pixel);
            drawText(g, yAxis.getTickCalculator().format(tick), yAxis.getTickFont(), labelColor, plot.x - 6, pixel, 1, 0.5);
        }
        g.setColor(xAxis.getAxisColor() != null ? xAxis.getAxisColor() : axisColor);
        g.drawLine(plot.x, plot.y + plot.height, plot.x + plot.width, plot.y + plot.height);
        g.setColor(yAxis.getAxisColor() != null ? yAxis.getAxisColor() : axisColor);
        g.drawLine(plot.x, plot.y, plot.x, plot.y + plot.height);

        drawText(g, xAxis.getLabel().getLabel(), xAxis.getLabel().getFont(), xAxis.getLabel().getColor(), plot.x + plot.width / 2, plot.y + plot.height + 28, 0.5, 0);
        Graphics2D rotated = (Graphics2D)g.create();
        rotated.translate(14, plot.y + plot.height / 2);
        rotated.transform(AffineTransform.getQuadrantRotateInstance(-1));
        drawText(rotated, yAxis.getLabel().getLabel(), yAxis.getLabel().getFont(), yAxis.getLabel().getColor(), 0, 0, 0.5, 0.5);
        rotated.dispose();
    }

    /**
     * Draws text with its anchor, given as fractions of its width and height, at a point.
     */
    private void drawText(Graphics2D g, String text, Font font, Color color, int x, int y, double anchorX, double anchorY) {
        g.setFont(font != null ? font : getFont());
        g.setColor(color != null ? color : labelColor);
        int width = g.getFontMetrics().stringWidth(text);
        int height = g.getFontMetrics().getAscent();
        g.drawString(text, (int)(x - anchorX * width), (int)(y - anchorY * height + height));
    }

    private Rectangle plotArea(int width, int height) {
        Insets insets = getInsets();
        return new Rectangle(insets.left + LEFT, insets.top + TOP, Math.max(1, width - insets.left - insets.right - LEFT - RIGHT),
            Math.max(1, height - insets.top - insets.bottom - TOP - BOTTOM));
    }

    /**
     * The axis's range, or else that of all points, or else 0 to 1.
     */
    private Range<?> range(Axis axis, Function<Chartable, Positionable> value) {
        if (axis.getRange() != null && axis.getRange().size() > 0) {
            return axis.getRange();
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (ChartModel model : models.keySet()) {
            for (Chartable point : model) {
                min = Math.min(min, value.apply(point).position());
                max = Math.max(max, value.apply(point).position());
            }
        }
        return new NumericRange(min < max ? min : 0, min < max ? max : 1);
    }

    private static Point2D toPixel(Chartable point, Rectangle plot, Range<?> x, Range<?> y) {
        return new Point2D.Double(plot.x + (point.getX().position() - x.minimum()) * plot.width / x.size(),
            plot.y + plot.height - (point.getY().position() - y.minimum()) * plot.height / y.size());
    }

    private static double pointSize(Chartable point) {
        return point instanceof Chartable3D point3D ? point3D.getZ().position() : POINT_SIZE;
    }

    /**
     * Selects the point under the mouse alone, or clears the selection if there is none.
     */
    private void selectPointAt(Point mouse) {
        Rectangle plot = plotArea(getWidth(), getHeight());
        Range<?> x = range(xAxis, Chartable::getX);
        Range<?> y = range(yAxis, Chartable::getY);
        for (Map.Entry<ChartModel, ListSelectionModel> entry : selections.entrySet()) {
            entry.getValue().clearSelection();
            if (models.get(entry.getKey()).isPointsVisible()) {
                int index = 0;
                for (Chartable point : entry.getKey()) {
                    if (toPixel(point, plot, x, y).distance(mouse) <= Math.max(pointSize(point), POINT_SIZE) / 2) {
                        entry.getValue().setSelectionInterval(index, index);
                    }
                    index++;
                }
            }
        }
    }
}
