/*
 * Tracks the sampling configurations of the allocation updates a comparison receives. The first
 * configuration becomes the reference, and later trees sampled in a comparable way are scaled to
 * it. Each distinct configuration is added to a label that is published as the context's recording
 * rate parameter. Event-based owners disable the tracker entirely.
 */
package com.zendeno.frontend.allocation;

import com.zendeno.core.comm.response.SampledTreeResponse;
import com.zendeno.core.settings.SamplingConfig;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.comparison.tree.ComparisonContext;
import com.zendeno.frontend.comparison.tree.ComparisonTree;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Keeps track of the allocation sampling configurations of received updates and reports them as the recording rate.
 */
public class SamplingRateTracker {
  private static final String RECORDING_RATE_KEY = "recordingRate";


  private final ComparisonContext owner;
  /**
   * True for event-based owners, in which case recordSample does nothing.
   */
  private final boolean disabled;

  private final List<SamplingConfig> samples = new ArrayList<>();
  /**
   * Holds the first configuration recorded. It is never replaced and is always the first element
   * of samples.
   */
  private SamplingConfig reference;


  public SamplingRateTracker(ComparisonTree owner) {
    this(owner.getContext(), owner.isEventBased());
  }

  SamplingRateTracker(ComparisonContext owner, boolean disabled) {
    this.owner = owner;
    this.disabled = disabled;
  }


  public void applyScaleUpdate(SampledTreeResponse update) {
    recordSample(update.getSamplingConfig(), factor -> update.getTree().scale(factor));
  }

  private String formatSample(SamplingConfig sample) {
    StringBuilder samplingLabel = new StringBuilder();
    AllocationLabels.appendSampleLabel(samplingLabel, sample);
    return samplingLabel.toString();
  }


  private void recordSample(SamplingConfig sample, Scalable scalable) {
    if (disabled) {
      return;
    }

    if (reference == null) {
      reference = sample;
    } else {
      // The first update sets the reference and is not scaled. Later updates are scaled only when
      // isComparable holds. Example: a reference interval of 10 and a current interval of 20 give
      // a factor of 2.
      if (isComparable(reference, sample)) {
        double factor = computeScaleFactor(sample, reference);
        if (factor != 1) {
          scalable.scale(factor);
        }
      }
    }

    // A configuration with the same rate as one already listed leaves the label unchanged, so the
    // parameter is set only when a new configuration appears.
    if (samples.stream().anyMatch(s -> isSameRate(s, sample))) {
      return;
    }
    samples.add(sample);

    String sampleLabels = samples.stream().map(this::formatSample).collect(Collectors.joining(" / "));

    // The ratio always comes from the reference interval, clamped to at least 1.
    String ratio = String.valueOf(Math.max(1, reference.getInterval()));

    String detailLabel;
    if (samples.size() == 1) {
      detailLabel = sampleLabels;
    } else {
      String labelKey;
      // The checks run in order: first mixed rate and interval mechanisms, then a rate-based
      // reference with some zero-rate sample, then differing intervals or rates.
      if (hasMixedMechanisms()) {
        labelKey = "different.allocation.sampling.mechanisms.label";
      } else if (reference.isRateBased() && samples.stream().anyMatch(s -> s.getSamplingRate() == 0)) {
        labelKey = "maximum.detail.sampling.intervals.label";
      } else {
        labelKey = "different.allocation.sampling.intervals.label";
      }
      detailLabel = Messages.getString(labelKey, new Object[]{sampleLabels});
    }

    showRecordingRate(detailLabel, ratio);
  }


  private boolean hasMixedMechanisms() {
    return samples.stream().anyMatch(s -> s.isRateBased() != reference.isRateBased());
  }


  static boolean isComparable(SamplingConfig ref, SamplingConfig sample) {
    if (ref.isRateBased() != sample.isRateBased()) {
      return false;
    }
    // Interval-based pairs are always comparable. Rate-based pairs need both rates above zero,
    // which keeps computeScaleFactor from dividing by zero.
    return !ref.isRateBased() || ref.getSamplingRate() > 0 && sample.getSamplingRate() > 0;
  }


  /**
   * The factor that brings the counts of the current sampling to those of the reference: the
   * reference rate divided by the current rate, or the current interval divided by the reference
   * interval. For example, a reference interval of 10 and a current interval of 5 gives 0.5.
   */
  static double computeScaleFactor(SamplingConfig current, SamplingConfig ref) {
    if (current.isRateBased()) {
      return 1d * ref.getSamplingRate() / current.getSamplingRate();
    } else {
      return 1d * Math.max(1, current.getInterval()) / Math.max(1, ref.getInterval());
    }
  }


  static boolean isSameRate(SamplingConfig a, SamplingConfig b) {
    if (a.isRateBased() != b.isRateBased()) {
      return false;
    }
    if (a.isRateBased()) {
      return a.getSamplingRate() == b.getSamplingRate();
    } else {
      // Intervals of 0 and 1 count as the same.
      return Math.max(1, a.getInterval()) == Math.max(1, b.getInterval());
    }
  }


  private void showRecordingRate(String detailLabel, String ratio) {
    owner.setParameter(RECORDING_RATE_KEY, Messages.getString("recording.rate.parameter.label"), detailLabel, ratio);
  }


  private interface Scalable {
    void scale(double factor);
  }
}
