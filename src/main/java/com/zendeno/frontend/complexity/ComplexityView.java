/*
 * Shows per-call time against complexity for one recorded method as a scatter chart, with a fitted
 * curve chosen in a combo box. Choosing a method runs refreshSeries, which builds or reuses a
 * cached FitContext, replaces the chart models, resets the axis ranges and passes the series to
 * updateFit. updateFit shows fits that already exist or computes them, either on the calling
 * thread or in a SwingWorker. Points picked with a left-button rubber band can be removed, which
 * refits the same cached series, and resetSeries drops the cache entry so the series is rebuilt
 * from all samples. Export reads the same state, and CSV export needs writeCsvHeader to run before
 * any writeCsvRow call.
 */
package com.zendeno.frontend.complexity;

import com.welneria.framework.export.ExportUtils;
import com.welneria.framework.gui.ExportOptions;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.ThemeColors;
import com.welneria.framework.gui.ThemeRefresher;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.toolbar.ToolBarBuilder;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.DefaultNumericTickCalculator;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.event.ChartSelectionEvent;
import com.jidesoft.chart.event.RectangleSelectionEvent;
import com.jidesoft.chart.event.RubberBandZoomer;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint3D;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.Chartable3D;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.SortedChartModel;
import com.jidesoft.chart.render.DefaultPointRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.util.ChartUtils;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;
import com.zendeno.agent.complexity.MethodRecord;
import com.zendeno.agent.complexity.PointSample;
import com.zendeno.agent.util.collections.CountMap;
import com.zendeno.agent.util.collections.HashCountMap;
import com.zendeno.cli.CliOption;
import com.zendeno.config.method.MethodKey;
import com.zendeno.config.export.ExportFormat;
import com.zendeno.core.data.cpu.ComplexityData;
import com.zendeno.core.math.fit.CurveFitType;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.view.common.BaseView;
import com.zendeno.frontend.view.common.ReportEntry;
import com.zendeno.frontend.view.common.ViewHost;
import com.zendeno.frontend.fit.actions.ClearSelectionAction;
import com.zendeno.frontend.fit.actions.RemoveSelectedPointsAction;
import com.zendeno.frontend.fit.actions.RestoreOriginalDataAction;
import com.zendeno.frontend.views.ViewKind;
import com.zendeno.frontend.views.complexity.fit.FitGraph;
import com.zendeno.frontend.views.cpu.ComplexityMessages;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class ComplexityView extends BaseView<MainPanel> implements FitGraph, ListSelectionListener {
    static {
        // Runs in a static initializer, so the UI default is in place before any instance creates
        // its chart; it turns off selecting while dragging, leaving the rubber band below to do
        // the selection.
        UIManager.getDefaults().put("ChartRolloverListener.selectWhileDragging", false);
    }

    public static final String COMPLEXITY_KEY = "zendeno.advancedCpu.complexity";
    private static final ChartStyle POINT_STYLE;
    private static final ChartStyle FIT_STYLE;

    private static final String FIT_LABEL = "fit";
    private static final CliOption FIT_OPTION;
    private static final String METHOD_LABEL = "method";
    private static final CliOption METHOD_OPTION;

    private MethodComboBox methodSelector;
    private FitComboBox fitSelector;
    private Chart chart;
    private RemoveSelectedPointsAction removePointsAction;
    private ClearSelectionAction clearSelectionAction;
    private RestoreOriginalDataAction restoreDataAction;

    private ComplexityData dataset;
    /**
     * Keyed by method record and cleared whenever a dataset is set. Each cached chart model keeps
     * its removed points across method switches until resetSeries drops the entry.
     */
    private Map<MethodRecord, FitContext> seriesCache = new HashMap<MethodRecord, FitContext>();
    /**
     * Holds the last background fit job, so a new fit can cancel one that is still running.
     */
    private SwingWorker<Void, Void> fitWorker;

    /**
     * Export state: writeCsvHeader sets this and the count map below, and writeCsvRow clears both
     * after the last row.
     */
    private SortedChartModel sortedModel;
    private CountMap countsByComplexity;
    private static final String POINTS_LABEL = "points";
    /**
     * The series now on the chart. A background job shows its fits only while its series is still
     * this one.
     */
    private FitContext currentSeries;

    static {
        // Points are semi-transparent blue (alpha 128) in the light theme and a theme colour in
        // the dark theme.
        POINT_STYLE = new ChartStyle(new LightOrDarkColor(new Color(0, 0, 255, 128), ThemeColors.darkColor()), PointShape.DISC);

        FIT_STYLE = new ChartStyle(GuiUtils.derive(Color.GREEN), false, true);
        FIT_STYLE.setLineWidth(2);

        // The option accepts "best" or any curve fit type name, matching what
        // FitComboBox.selectFit understands.
        FIT_OPTION = new CliOption(FIT_LABEL, "best|" + joinNames(CurveFitType.values()), ComplexityMessages.get("complexity.fit.help.console"));
        METHOD_OPTION = new CliOption(METHOD_LABEL, "<method name>", ComplexityMessages.get("complexity.method.name.help.console"));
    }

    public ComplexityView(ViewHost<MainPanel> host) {
        super(host);
        setViewKind(ViewKind.COMPLEXITY_ANALYSIS, false);
    }

    public ComplexityData getDataset() {
        return dataset;
    }

    public void setDataset(ComplexityData dataset) {
        this.dataset = dataset;
        // Cached series were built from the old dataset's records, so they cannot be reused.
        seriesCache.clear();
    }

    public RemoveSelectedPointsAction getRemovePointsAction() {
        return removePointsAction;
    }

    public ClearSelectionAction getClearSelectionAction() {
        return clearSelectionAction;
    }

    public RestoreOriginalDataAction getRestoreDataAction() {
        return restoreDataAction;
    }

    @Override
    protected void createActions() {
        super.createActions();

        removePointsAction = new RemoveSelectedPointsAction(this);
        clearSelectionAction = new ClearSelectionAction(this);
        restoreDataAction = new RestoreOriginalDataAction(this);
    }

    @Override
    protected void addCliOptions(List<CliOption> options) {
        super.addCliOptions(options);
        options.add(FIT_OPTION);
        options.add(METHOD_OPTION);
        addGraphOption(options, "graph", "", "");
    }

    @Override
    public boolean applyProperties(Properties props, ExportFormat format) {
        // Fails as soon as the base properties or the graph properties are rejected, before any
        // selection is changed.
        if (!super.applyProperties(props, format) || !applyProperties(props, format, "")) {
            return false;
        }
        boolean found = methodSelector.selectMethod(props.getProperty(METHOD_LABEL, null));
        if (!found) {
            return false;
        }
        // The fit is chosen after the method because the fits belong to the selected method's
        // series; without a fit property the best fit is used.
        String fitName = props.getProperty(FIT_LABEL, "best");
        found = fitSelector.selectFit(fitName);
        if (!found) {
            return false;
        }
        return true;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        methodSelector = new MethodComboBox();
        fitSelector = new FitComboBox();
        chart = new Chart();
        chart.setBackground(GuiUtils.panelBackground());
        chart.setChartBackground(GuiUtils.panelBackground());
        Color labelColor = labelColor();
        chart.setAxisColor(labelColor);
        chart.setLabelColor(labelColor);
        chart.setTickColor(labelColor);
        chart.setGridColor(ThemeColors.gridColor());
        chart.setAnimateOnShow(false);
        chart.setBorder(GuiUtils.createEmptyBorder(10, 0, 0, 0));
        chart.setXAxis(styleAxis(new NumericAxis(ComplexityMessages.get("complexity.title"))));
        chart.setYAxis(styleAxis(new NumericAxis(ComplexityMessages.get("time.title"))));

        DefaultPointRenderer pointRenderer = new DefaultPointRenderer();
        pointRenderer.setOutlineWidth(4);
        chart.setPointRenderer(pointRenderer);

        chart.setSelectionEnabled(true);
        chart.setSelectionShowsOutline(true);
        chart.setComponentPopupMenu(new ComplexityPopupMenu(this));

        // Draws an initial, possibly empty, series. refreshSeries also enables and disables the
        // actions, so it relies on createActions having run first.
        refreshSeries();

        // Fonts come from the look and feel, so they are applied again on every theme change.
        ThemeRefresher.register(this, ComplexityView::styleAxes);
    }

    @Override
    public void onHide() {
        super.onHide();
        ((ComplexityPopupMenu) chart.getComponentPopupMenu()).updateItems();
    }

    private Axis styleAxis(Axis axis) {
        axis.getLabel().setColor(labelColor());
        applyAxisFont(axis);
        return axis;
    }

    private void styleAxes() {
        applyAxisFont(chart.getXAxis());
        applyAxisFont(chart.getYAxis());
    }

    private void applyAxisFont(Axis axis) {
        axis.getLabel().setFont(UIManager.getFont("Label.font"));
        axis.setTickFont(UIManager.getFont("Label.font"));
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        methodSelector.addActionListener(e -> refreshSeries());

        // Only one fit curve is drawn at a time: the previous fit model is removed before the
        // newly selected one is added.
        fitSelector.addActionListener(e -> {
            removeFitModels();
            FittedSeries fittedSeries = fitSelector.getSelectedFit();
            addFitModel(fittedSeries);
        });

        RubberBandZoomer zoomer = new RubberBandZoomer(chart) {
            @Override
            public void mousePressed(MouseEvent event) {
                // Only left-button presses start a band, so other buttons leave the selection
                // alone.
                if (event.getButton() == MouseEvent.BUTTON1) {
                    super.mousePressed(event);
                }
            }
        };
        chart.addDrawable(zoomer);
        chart.addMouseListener(zoomer);
        chart.addMouseMotionListener(zoomer);
        // the rubber band selects the points inside the dragged rectangle
        zoomer.addZoomListener((ChartSelectionEvent event) -> {
            if (event instanceof RectangleSelectionEvent) {
                // The event gives the band in screen pixels. Both corners are mapped to data
                // coordinates, and setFrameFromDiagonal orders them, whatever direction the drag
                // went.
                Rectangle rect = (Rectangle) event.getLocation();
                Point p1 = rect.getLocation();
                Point p2 = new Point(p1.x + rect.width, p1.y + rect.height);
                Point2D userPoint1 = chart.calculateUserPoint(p1);
                Point2D userPoint2 = chart.calculateUserPoint(p2);
                if (userPoint1 != null && userPoint2 != null) {
                    Rectangle2D rect2D = new Rectangle2D.Double();
                    rect2D.setFrameFromDiagonal(userPoint1, userPoint2);
                    DefaultChartModel chartModel = getPointsModel();
                    ListSelectionModel selectionModel = getSelectionModel();
                    // The band replaces the selection rather than adding to it.
                    selectionModel.clearSelection();
                    int index = 0;
                    for (Chartable chartable : chartModel) {
                        if (chartable instanceof ChartPoint3D) {
                            if (rect2D.contains(chartable.getX().position(), chartable.getY().position())) {
                                selectionModel.addSelectionInterval(index, index);
                            }
                        }
                        // The index grows for every chartable, not just for 3D points, so it stays
                        // equal to the model position that the selection model uses.
                        index++;
                    }
                }
            }
        });
    }

    @Override
    protected void buildMenu(MenuBuilder mb) {
        super.buildMenu(mb);
        mb.add(removePointsAction, MenuBuilder.STANDARD);
        mb.add(clearSelectionAction, MenuBuilder.STANDARD);
        mb.add(restoreDataAction, MenuBuilder.STANDARD);
        mb.addSeparator(MenuBuilder.STANDARD);
        mb.add(getExportMenu(), MenuBuilder.STANDARD);
    }

    @Override
    protected void buildToolBar(ToolBarBuilder tb) {
        super.buildToolBar(tb);
        tb.add(removePointsAction, ToolBarBuilder.LEADING);
    }

    private void refreshSeries() {
        MethodRecord method = selectedMethod();
        FitContext newSeries = buildSeries(method);
        // Nothing is redrawn when the method's series equals the one already shown.
        if (!Objects.equals(currentSeries, newSeries)) {
            clearModels();

            currentSeries = newSeries;
            // The point model is added first. The fit model added later by updateFit is drawn over
            // it with FIT_STYLE.
            chart.addModel(newSeries.getChartModel(), POINT_STYLE);

            updateRanges();

            // Each chart model has its own selection model, so the listener removed in clearModels
            // is attached again to the new model.
            getSelectionModel().addListSelectionListener(this);
            removePointsAction.setEnabled(false);
            clearSelectionAction.setEnabled(false);
            // Restore is offered only when points are missing from the cached series. For example,
            // 10 samples with 2 points removed gives 8 ≠ 10, so restore is enabled.
            restoreDataAction.setEnabled(method != null && getPointsModel().getPointCount() != method.getSamples().size());

            updateFit(newSeries);
        }
    }

    private void updateFit(FitContext newSeries) {
        DefaultChartModel chartModel = newSeries.getChartModel();
        boolean hasFits = !newSeries.getFittedSeries().isEmpty();
        // With fewer than 3 points, or with fits already computed for this series, nothing is
        // fitted and the series is shown as it is.
        if (chartModel.getPointCount() < 3 || hasFits) {
            showFit(newSeries);
        } else {
            // Clearing the selector disables it and empties it while fits are computed. showFit
            // fills it and enables it again.
            fitSelector.clearFits();
            if (fitWorker != null && !fitWorker.isDone()) {
                // A job for an earlier series is cancelled, so its result is never shown.
                fitWorker.cancel(true);
            }
            // In synchronous mode fitting blocks the caller, so the fits exist as soon as this
            // method returns.
            if (FrontendApplication.getInstance().isSynchronous()) {
                computeFits(newSeries);
                showFit(newSeries);
            } else {
                fitWorker = new SwingWorker<Void, Void>() {
                    protected Void compute() throws Exception {
                        return computeFits(newSeries);
                    }

                    @Override
                    protected void done() {
                        // Results are dropped if the job was cancelled or if another series has
                        // been shown since the job started.
                        if (!isCancelled() && newSeries == currentSeries) {
                            showFit(newSeries);
                        }
                    }

                    @Override
                    protected Void doInBackground() throws Exception {
                        return compute();
                    }
                };
                fitWorker.execute();
            }
        }
    }

    /**
     * Any failure is printed and swallowed, so showFit still runs with whatever the series holds.
     * The Void return lets it serve as the worker's result.
     */
    private Void computeFits(FitContext series) {
        try {
            FitChartBuilder.refresh(series);
        } catch (Exception x) {
            x.printStackTrace();
        }
        return null;
    }

    private void showFit(FitContext series) {
        // When no best fit type exists, the selector gets only the empty entry and no curve is
        // drawn.
        CurveFitType bestFit = series.getBestFitType();
        if (bestFit != null) {
            FittedSeries fittedSeries = series.fitWith(bestFit);
            addFitModel(fittedSeries);
            fitSelector.setFitsSelecting(series.getFittedSeries().values(), fittedSeries);
        } else {
            fitSelector.setFits(Collections.singleton(FittedSeries.EMPTY));
        }
        fitSelector.setEnabled(true);
    }

    private void addFitModel(FittedSeries selectedFit) {
        // The empty entry has no model, so choosing it draws no curve.
        if (selectedFit != null && selectedFit.getModel() != null) {
            chart.addModel(selectedFit.getModel(), FIT_STYLE);
        }
    }

    private void clearModels() {
        // The listener is detached only when a model is present, because getSelectionModel looks
        // up the points model.
        if (!chart.getModels().isEmpty()) {
            getSelectionModel().removeListSelectionListener(this);

            chart.removeModels();
        }
    }

    /**
     * Returns the cached series of the selected method, normally the same object as currentSeries,
     * and re-applies the axis labels and tick format.
     */
    private FitContext currentSeriesData() {
        return buildSeries(selectedMethod());
    }

    private FitContext buildSeries(MethodRecord method) {
        if (method != null) {
            SeriesStats stats = computeStats(method);
            DisplayUnit displayUnit = chooseTimeUnit(stats.maxValue);
            // Building or reusing a series also relabels the Y axis with its unit, so buildSeries
            // must run before the axis label is read.
            chart.getYAxis().setLabel(ComplexityMessages.get("time.in.0.title", new Object[]{displayUnit.label}));

            // setLabel replaced the axis label object, so its colour and font are set again.
            styleAxis(chart.getYAxis());

            DefaultNumericTickCalculator tickCalculator = (DefaultNumericTickCalculator)chart.getXAxis().getTickCalculator();
            // Complexities above one million use scientific ticks such as "2.5E6". Smaller ones
            // use the locale's plain number format.
            if (stats.maxX > 1000000) {
                tickCalculator.setNumberFormat(new DecimalFormat("##0.#E0"));
            } else {
                tickCalculator.setNumberFormat(NumberFormat.getInstance());
            }

            FitContext series = seriesCache.get(method);
            if (series == null) {
                DefaultChartModel chartModel = new DefaultChartModel(POINTS_LABEL);

                for (PointSample sample : method.getSamples()) {
                    // point size reflects the share of all recorded calls
                    double minSize = 2;
                    double maxSize = 50;
                    // Size is 50 times the sample's share of all calls, with a floor of 2. For
                    // example, 30 of 100 calls gives 15, and 1 of 1000 gives 0.05, which is raised
                    // to 2.
                    double size = Math.round(Math.max(minSize, maxSize * sample.getCount() / stats.totalCount));
                    // Plots the average time per call, not the total time.
                    double time = 1d * sample.getTotalTime() / sample.getCount();
                    // Scales the value into the chosen display unit. The FitContext gets 1/factor
                    // so that it fits the points in the same unit.
                    double scaledTime = time / displayUnit.factor;
                    chartModel.addPoint(new ChartPoint3D(sample.getComplexity(), scaledTime, size));
                }

                series = new FitContext(chartModel, method.getSamples(), 1d / displayUnit.factor);
                seriesCache.put(method, series);
            }
            return series;
        } else {
            // Without a selected method, an empty series with factor 1 is returned and not cached.
            DefaultChartModel chartModel = new DefaultChartModel(POINTS_LABEL);
            return new FitContext(chartModel, Collections.emptyList(), 1);
        }
    }

    private void updateRanges() {
        DefaultChartModel pointsModel = getPointsModel();
        setAxisRange(chart.getXAxis(), pointsModel.getXRange());
        setAxisRange(chart.getYAxis(), pointsModel.getYRange());
    }

    private void setAxisRange(Axis axis, Range<Double> axisRange) {
        axis.setAxisColor(labelColor());
        // A null range, as with an empty model, leaves the axis range as it was.
        if (axisRange != null) {
            // Axes start at zero with 10% headroom, so a maximum of 40 becomes 44. A maximum of 0
            // becomes 1, so the range never collapses.
            double maximum = axisRange.maximum() * 1.1;
            if (maximum == 0) {
                maximum = 1;
            }
            axis.setRange(new NumericRange(0, maximum));
        }
    }

    private Color labelColor() {
        // The colour is taken from the look-and-feel key "Label.foreground" rather than a fixed
        // value, so it follows the theme.
        return new LazyUiManagerColor("Label.foreground");
    }

    private SeriesStats computeStats(MethodRecord method) {
        SeriesStats stats = new SeriesStats();

        for (PointSample sample : method.getSamples()) {
            stats.maxX = Math.max(stats.maxX, sample.getComplexity());
            // maxValue is the largest per-call average, the same quantity that buildSeries plots,
            // so the unit is picked from the largest plotted value.
            stats.maxValue = Math.max(stats.maxValue, 1d * sample.getTotalTime() / sample.getCount());
            stats.totalCount += sample.getCount();
        }

        return stats;
    }

    private DisplayUnit chooseTimeUnit(double maxValue) {
        // Raw times are in the µs unit. Above 10,000,000 they are shown in seconds and above
        // 10,000 in milliseconds; for example, 50,000 becomes 50 ms.
        if (maxValue > 10 * 1000 * 1000) {
            return new DisplayUnit(1000000, "s");
        } else if (maxValue > 10 * 1000) {
            return new DisplayUnit(1000, "ms");
        } else {
            return new DisplayUnit(1, "\u00b5s");
        }
    }

    private MethodRecord selectedMethod() {
        MethodKey selectedMethod = methodSelector.getSelected();
        // Searches linearly for a record whose class, method name and signature all match. Returns
        // null when nothing is selected, there is no dataset or nothing matches.
        if (selectedMethod != null && dataset != null) {
            for (MethodRecord methodRecord : dataset.getMethodRecords()) {
                if (methodRecord.getClassName().equals(selectedMethod.getClassName())
                    && methodRecord.getMethodName().equals(selectedMethod.getMethodName())
                    && methodRecord.getSignature().equals(selectedMethod.getSignature())) {
                    return methodRecord;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        methodSelector.selectMethod(getMainPanel().getSessionConf().getComplexityConfig().getMethodKey());
        // Refreshes even if the configured method was already selected, and updates the export
        // menu for the new state.
        refreshSeries();
        updateExportState(getExportMenu());
    }

    @Override
    protected String getContentName() {
        return "contentView";
    }

    @Override
    protected void createContent() {
        super.createContent();

        JPanel panel = getContentPanel();
        // The labels share one width group and the two dropdowns share one height group, so the
        // rows line up. The chart takes all the space left over.
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new JLabel(ComplexityMessages.get("complexity.recording.label")), "split, sgx header");
        panel.add(methodSelector, "growx, wrap, sgy dropdown");
        panel.add(new JLabel(ComplexityMessages.get("curve.fits.label")), "split, sgx header");
        panel.add(fitSelector, "growx, wrap, sgy dropdown");
        panel.add(chart, "push, grow");
    }

    @Override
    protected boolean supportsFormat(ExportFormat format) {
        // Adds CSV and properties export to whatever formats the base view supports.
        return super.supportsFormat(format) || format == ExportFormat.CSV || format == ExportFormat.PROPERTIES;
    }

    @Override
    public String getViewId() {
        return "complexity";
    }

    @Override
    protected void collectProperties(LinkedHashMap<String, String> properties) {
        // Reads Swing models, so it runs on the event thread even when export runs on another
        // thread.
        GuiUtils.runOnEdt(() -> {
            DefaultChartModel pointsModel = getPointsModel();
            Range xRange = pointsModel.getXRange();
            Range yRange = pointsModel.getYRange();
            FittedSeries fittedSeries = fitSelector.getSelectedFit();
            MethodKey selectedMethod = methodSelector.getSelected();
            if (selectedMethod != null) {
                properties.put(METHOD_LABEL, selectedMethod.toString());
            }
            properties.put(POINTS_LABEL, String.valueOf(pointsModel.getPointCount()));
            // X values are complexities and are written as whole numbers. Y keeps its fraction in
            // the display unit. Without points there are no ranges to write.
            if (xRange != null) {
                properties.put("xmin", String.valueOf(Math.round((Double)xRange.minimum())));
                properties.put("xmax", String.valueOf(Math.round((Double)xRange.maximum())));
                properties.put("ymin", String.valueOf(yRange.minimum()));
                properties.put("ymax", String.valueOf(yRange.maximum()));
            }
            if (fittedSeries != null && fittedSeries.getFitType() != null) {
                // Fit names are written in lower case, and parameters are written as parameter0,
                // parameter1 and so on, in the order the fit returns them.
                properties.put(FIT_LABEL, fittedSeries.getFitType().name().toLowerCase());
                properties.put("r2", String.valueOf(fittedSeries.getRSquared()));
                double[] parameters = fittedSeries.getParameters();
                for (int i = 0; i < parameters.length; i++) {
                    properties.put("parameter" + i, String.valueOf(parameters[i]));
                }
            }
        });
    }

    @Override
    protected void collectReportEntries(List<ReportEntry> report) {
        super.collectReportEntries(report);
        FittedSeries fittedSeries = fitSelector.getSelectedFit();
        MethodKey selectedMethod = methodSelector.getSelected();
        if (selectedMethod != null) {
            report.add(new ReportEntry(ComplexityMessages.get("method.parameter.label"), METHOD_LABEL, selectedMethod.toString()));
        }
        if (fittedSeries != null && fittedSeries.getFitType() != null) {
            report.add(new ReportEntry(ComplexityMessages.get("curve.fit.parameter.label"), "curveFit", fittedSeries.getFitType().name().toLowerCase()));
            // R² is shown with at most three decimals, as in the fit selector.
            report.add(new ReportEntry("R<sup>2</sup>", "r2", FitComboBox.FIT_FORMAT.format(fittedSeries.getRSquared())));
        }
    }

    @Override
    protected boolean writeReportSection(PrintWriter out, File exportFile, ExportOptions exportOptions) {
        // The chart is rendered on the event thread. The image is saved as a file named after the
        // export file and referenced by an image tag with its size.
        BufferedImage image = GuiUtils.callOnEdt(() -> ChartUtils.createImage(chart));
        String name = ExportUtils.imageFileName("chart", exportFile);
        ExportUtils.saveImage(image, name, exportFile);
        ExportUtils.writeImageTag(out, name, image.getWidth(), image.getHeight(), false);
        return true;
    }

    @Override
    protected void writeCsvHeader(List<String> header) {
        GuiUtils.runOnEdt(() -> {
            // Headers are the axis labels, so the time column names the current display unit.
            header.add(chart.getXAxis().getLabel().getLabel());
            header.add(chart.getYAxis().getLabel().getLabel());
            header.add("Count");

            countsByComplexity = new HashCountMap();
            MethodRecord selectedMethod = selectedMethod();
            if (selectedMethod != null) {
                for (PointSample pointSample : selectedMethod.getSamples()) {
                    // putIfAbsent keeps the first count when several samples share a complexity.
                    // Counts come from all samples, including points removed from the chart.
                    countsByComplexity.putIfAbsent(pointSample.getComplexity(), pointSample.getCount());
                }
            }

            sortedModel = new SortedChartModel(getPointsModel(), Orientation.vertical);
        });
    }

    @Override
    protected boolean writeCsvRow(int row, List<String> values) {
        // The row beyond the last point ends the export and releases the export state, so a new
        // CSV export must start with writeCsvHeader again.
        if (row >= sortedModel.getPointCount()) {
            sortedModel = null;
            countsByComplexity = null;
            return false;
        }

        Chartable3D point = (Chartable3D)sortedModel.getPoint(row);
        values.add(String.valueOf(Math.round(point.getX().position())));
        values.add(String.valueOf(point.getY().position()));
        // X is rounded to a whole complexity so it matches the keys built in writeCsvHeader.
        values.add(String.valueOf(countsByComplexity.get(Math.round(point.getX().position()))));
        return true;
    }

    public void removeSelectedPoints() {
        DefaultChartModel chartModel = getPointsModel();
        ListSelectionModel selectionModel = getSelectionModel();
        List<Chartable> removed = new ArrayList<Chartable>();
        int index = 0;
        // Selected points are collected first and removed after the loop, so the model is not
        // changed while it is iterated. The index counts every chartable, matching the selection
        // model's positions.
        for (Chartable chartable : chartModel) {
            if (chartable instanceof ChartPoint3D) {
                if (selectionModel.isSelectedIndex(index)) {
                    removed.add(chartable);
                }
            }
            index++;
        }
        for (Chartable chartable : removed) {
            chartModel.removePoint(chartable, false);
        }
        if (!removed.isEmpty()) {
            restoreDataAction.setEnabled(true);
        }
        selectionModel.clearSelection();
        // One update after all removals refreshes the chart, and the ranges and fits are then
        // rebuilt for the remaining points.
        chartModel.update();

        updateRanges();
        refitSeries();
    }

    private void refitSeries() {
        removeFitModels();
        FitContext data = currentSeriesData();
        // The series is invalidated before updateFit, which reuses fits whenever the series still
        // has any.
        data.invalidate();
        updateFit(data);
    }

    private void removeFitModels() {
        for (ChartModel chartModel : chart.getModels()) {
            if (Objects.equals(chartModel.getName(), FIT_LABEL)) {
                chart.removeModel(chartModel);
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Both actions follow whether any point is selected.
        boolean selected = !getSelectionModel().isSelectionEmpty();
        removePointsAction.setEnabled(selected);
        clearSelectionAction.setEnabled(selected);
    }

    private ListSelectionModel getSelectionModel() {
        return chart.getSelectionsForModel(getPointsModel());
    }

    private DefaultChartModel getPointsModel() {
        return (DefaultChartModel)chart.getModel(POINTS_LABEL);
    }

    public void clearPointSelection() {
        getSelectionModel().clearSelection();
        // update() makes the chart redraw without the selection outlines.
        getPointsModel().update();
    }

    public void resetSeries() {
        // With the cache entry gone, buildSeries rebuilds the points from all samples, which
        // restores any removed points.
        seriesCache.remove(selectedMethod());
        refreshSeries();
    }

    public void resetDataset() {
        // An empty dataset, which also clears every cached series.
        setDataset(new ComplexityData());
    }

    private static class DisplayUnit {
        /**
         * Raw times are divided by factor; label names the resulting unit on the Y axis.
         */
        public long factor;
        public String label;

        public DisplayUnit(long factor, String label) {
            this.factor = factor;
            this.label = label;
        }
    }

    private static class SeriesStats {
        /**
         * Aggregates over a method's samples: the largest complexity, the largest per-call average
         * and the total call count.
         */
        public long maxX;
        public double maxValue;
        public long totalCount;
    }
}
