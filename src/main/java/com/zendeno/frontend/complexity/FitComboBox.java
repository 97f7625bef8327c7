/*
 * A combo box that lists computed curve fits, ordered by descending R², and remembers which entry
 * is the best fit. Each call to setFits or setFitsSelecting replaces the whole model. selectFit
 * picks an entry by "best" or by fit type name and reports failures on standard error, and the
 * renderer shows each entry's R² and marks the best one.
 */
package com.zendeno.frontend.complexity;

import com.welneria.framework.gui.renderer.StyledCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.core.math.fit.CurveFitType;
import com.zendeno.frontend.views.cpu.ComplexityMessages;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;

public class FitComboBox extends JComboBox<FittedSeries> {
    public static final String FITS_NAME = "fits";
    /**
     * Shows up to three decimals, so 0.98765 is displayed as 0.988.
     */
    public static final NumberFormat FIT_FORMAT = new DecimalFormat("#.###");
    public static final String BEST_KEY = "best";
    /**
     * The item that selectFit("best") selects and the renderer marks. It is reset on every model
     * replacement and stays null when nothing is chosen.
     */
    private FittedSeries bestFit;

    public FitComboBox() {
        setRenderer(new FitCellRenderer());
        setName(FITS_NAME);
    }

    public void setFits(Collection<FittedSeries> fits) {
        setFitsSelecting(fits, null);
    }

    public void setFitsSelecting(Collection<FittedSeries> fits, FittedSeries fitToSelect) {
        List<FittedSeries> sortedList = sortedFits(fits);
        bestFit = fitToSelect;
        // A new model replaces the old one. When fitToSelect is null or not in the list,
        // DefaultComboBoxModel selects the first element added, which is the highest R².
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (FittedSeries fittedSeries : sortedList) {
            model.addElement(fittedSeries);
            // Matches by identity, so fitToSelect must be one of the instances passed in.
            if (fitToSelect == fittedSeries) {
                model.setSelectedItem(fittedSeries);
            }
        }
        setModel(model);
    }

    // best R squared first
    private List<FittedSeries> sortedFits(Collection<FittedSeries> fits) {
        List<FittedSeries> sortedList = new ArrayList<FittedSeries>(fits);
        // Sorts in descending order, so 0.9 comes before 0.7.
        sortedList.sort((d1, d2) -> Double.compare(d2.getRSquared(), d1.getRSquared()));
        return sortedList;
    }

    public void clearFits() {
        // Leaves no item selected, and the renderer shows a placeholder text for a null value.
        removeAllItems();
        setEnabled(false);
    }

    public FittedSeries getSelectedFit() {
        return (FittedSeries)getSelectedItem();
    }

    public boolean selectFit(String name) {
        if (BEST_KEY.equals(name)) {
            if (bestFit == null) {
                System.err.println(ComplexityMessages.get("no.best.fit.found.console"));
                return false;
            }
            setSelectedItem(bestFit);
        } else {
            // Returns false and prints a console message when the name is unknown or this fit type
            // has no entry.
            CurveFitType fitType = CurveFitType.byName(name);
            if (fitType == null) {
                System.err.println(ComplexityMessages.get("fit.with.name.0.not.found.console", new Object[]{name}));
                return false;
            }
            FittedSeries fittedSeries = findFit(fitType);
            if (fittedSeries == null) {
                System.err.println(ComplexityMessages.get("no.fit.result.found.for.0.console", new Object[]{name}));
                return false;
            }
            setSelectedItem(fittedSeries);
        }
        return true;
    }

    private FittedSeries findFit(CurveFitType fitType) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            FittedSeries currentSeries = getItemAt(i);
            // Returns the first entry with this fit type.
            if (currentSeries.getFitType() == fitType) {
                return currentSeries;
            }
        }
        return null;
    }

    private class FitCellRenderer extends StyledCellRenderer {
        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            clearStyleRanges();
            if (value == null) {
                setText(ComplexityMessages.get("calculating.fits.label"));
            } else {
                FittedSeries fittedSeries = (FittedSeries)value;
                StringBuilder text = new StringBuilder();
                CurveFitType fitType = fittedSeries.getFitType();
                if (fitType == null) {
                    text.append(ComplexityMessages.get("no.fits.calculated.label", 3));
                } else {
                    text.append(fitType);
                    // Appends a grey "R²=value" with a superscript 2 in styled-label markup, and
                    // adds a bold tag after the best fit.
                    text.append(" {(R:f:(128,128,128)}{2:sp,f:(128,128,128)}{=");
                    text.append(FIT_FORMAT.format(fittedSeries.getRSquared()));
                    text.append("):f:(128,128,128)}");
                    if (fittedSeries == bestFit) {
                        text.append(" {[").append(ComplexityMessages.get("best.fit.label")).append("]:b}");
                    }
                }
                StyledLabelBuilder.setStyledText(this, text.toString());
            }
        }
    }
}
