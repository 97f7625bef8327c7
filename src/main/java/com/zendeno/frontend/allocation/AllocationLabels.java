/*
 * Helpers for allocation requests and labels. One resolves a saved class selection against the
 * session's class registry. The others append localized sampling descriptions to a StringBuilder,
 * choosing rate-based or interval-based wording from a SamplingConfig.
 */
package com.zendeno.frontend.allocation;

import com.zendeno.core.comm.request.ClassSelection;
import com.zendeno.core.graph.ClassReference;
import com.zendeno.core.session.SessionExecutor;
import com.zendeno.core.settings.SamplingConfig;
import com.zendeno.frontend.comparison.ComparisonMessages;

import java.util.ArrayList;
import java.util.List;

public class AllocationLabels {
  /**
   * Replaces the given class selection with one that references the matching classes of the session,
   * or returns it unchanged if it does not need to be resolved.
   */
  public static ClassSelection resolveClassSelection(SessionExecutor executor, ClassSelection firstClassSelection) {
    // Only array-type selections whose first entry has a non-zero id are resolved; any other
    // selection is returned as is. The selection must have at least one entry, since the first one
    // is read.
    if (firstClassSelection.isArrayType() && hasNonZeroId(firstClassSelection)) {
      executor.loadClassDescriptors();

      List<ClassReference> matchingClasses = new ArrayList<>(1);
      String matchingType = firstClassSelection.toString();
      // A name ending in [] is matched against each class descriptor's array name, and any other
      // name against its plain name; every match is collected.
      if (matchingType.endsWith("[]")) {
        executor.getClassRegistry().forEachClassDesc(ci -> {
          if (matchingType.equals(ci.getArrayName())) {
            matchingClasses.add(new ClassReference(ci));
          }
        });
      } else {
        executor.getClassRegistry().forEachClassDesc(ci -> {
          if (ci.getName().equals(matchingType)) {
            matchingClasses.add(new ClassReference(ci));
          }
        });
      }

      // A selection that matches no class is treated as an error instead of being sent as an empty
      // selection.
      if (matchingClasses.isEmpty()) {
        throw new AssertionError("Cannot find class " + matchingType);
      }

      return new ClassSelection(matchingClasses.toArray(new ClassReference[0]), executor.getClassRegistry());
    } else {
      return firstClassSelection;
    }
  }

  /**
   * Checks whether the first entry of the given class selection has a non-zero id.
   */
  private static boolean hasNonZeroId(ClassSelection selection) {
    return selection.getEntries()[0].getId() != 0;
  }


  public static void appendSamplingLabel(StringBuilder samplingLabel, int samplingRate) {
    // A rate of zero or below selects the maximum-detail label.
    if (samplingRate > 0) {
      samplingLabel.append(ComparisonMessages.getString("sampled.allocations.label", samplingRate));
    } else {
      samplingLabel.append(ComparisonMessages.getString("maximum.allocation.detail.label"));
    }
  }

  public static void appendIntervalLabel(StringBuilder samplingLabel, int samplingInterval) {
    // Intervals of 1 or less get the label without a number.
    if (samplingInterval > 1) {
      samplingLabel.append(ComparisonMessages.getString("sampled.every.0.allocations.label", samplingInterval));
    } else {
      samplingLabel.append(ComparisonMessages.getString("all.allocations.legacy.label"));
    }
  }


  public static void appendSampleLabel(StringBuilder builder, SamplingConfig sample) {
    if (sample.isRateBased()) {
      appendSamplingLabel(builder, sample.getSamplingRate());
    } else {
      appendIntervalLabel(builder, sample.getInterval());
    }
  }
}
