/*
 * Lets the events view filter GC samples by a selected time range: each sample's timestamp goes
 * through GcTelemetryHelper.toMillis and is then scaled by SAMPLE_UNIT into axis units, which the
 * base RangeFilter compares.
 */
package com.zendeno.frontend.gctelemetry;

import com.zendeno.core.data.GcSample;
import com.zendeno.frontend.charts.time.model.selection.range.TimeRange;
import com.zendeno.frontend.views.common.filters.RangeFilter;

public class GcRangeFilter extends RangeFilter {

    public GcRangeFilter(TimeRange range, long highlightIndex, Runnable resetAction) {
        super(range, highlightIndex, resetAction);
    }

    /**
     * Returns the sample's time in axis units, the units of the range.
     */
    protected long timestampOf(GcSample sample) {
        // The cast to long comes before the multiplication, so the product is computed in long and
        // cannot wrap around as int arithmetic would.
        return (long)GcTelemetryHelper.toMillis(sample) * GcTelemetryHelper.SAMPLE_UNIT;
    }

    @Override
    protected long extractTimestamp(Object sample) {
        return timestampOf((GcSample)sample);
    }
}
