/*
 * Supplies column titles and metrics for the allocation hot spot columns. Event-based trees get
 * event titles and a sampling note, other trees get plain titles, and size is the primary metric
 * with count as the secondary one.
 */
package com.zendeno.frontend.allocation;

import com.zendeno.frontend.Messages;
import com.zendeno.frontend.comparison.ComparisonMessages;
import com.zendeno.frontend.comparison.tree.base.hotspot.MemoryColumnModel;
import com.zendeno.frontend.ui.view.metric.MetricType;

public class AllocationColumnModel extends MemoryColumnModel {
  public AllocationColumnModel(AllocationHotSpotModel hotSpotModel) {
    super(hotSpotModel);
  }


  @Override
  protected final String getAllocatedMemoryColumn() {
    return isEventBased() ? ComparisonMessages.getString("jfr.allocated.memory.column") : Messages.getString("allocated.memory.column");
  }

  @Override
  protected final String getAllocationsColumn() {
    return isEventBased() ? Messages.getString("jfr.allocations.column") : Messages.getString("allocations.column");
  }

  @Override
  protected String getSamplingLabel() {
    // Trees that are not event-based show no sampling label.
    return isEventBased() ? SamplingNotes.JFR_SAMPLING : null;
  }

  @Override
  public MetricType getPrimaryMetric() {
    return MetricType.SIZE;
  }

  @Override
  public MetricType getSecondaryMetric() {
    return MetricType.COUNT;
  }
}
