/*
 * Catalogues the trigger kinds, tying each to a localized label and description, two icon names, a
 * snapshot flag, a TriggerDescriptor that supplies its key and trigger class, the action types it
 * allows and its JVM requirements. fromKey and fromTrigger map a key or a trigger instance back to
 * its constant by scanning values() through the descriptors, and createTrigger builds a new
 * trigger from the descriptor's class.
 */
package com.zendeno.trigger;

import com.zendeno.config.ConfigMessages;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Trigger types with their icons, descriptions, allowed action types
 * and JVM requirements.
 */
public enum TriggerType {
    /**
     * METHOD_INVOCATION is the only constant given INTERCEPTING_TYPES, on top of the remaining
     * types.
     */
    METHOD_INVOCATION(ConfigMessages.get("trigger.type.method.invocation"), "trigger_method.svg", "trigger_method_large.svg", false, com.zendeno.config.trigger.triggers.MethodInvocationTrigger.DESCRIPTOR, ActionTypeSets.union(ActionTypeSets.INTERCEPTING_TYPES, ActionTypeSets.REMAINING_TYPES), ConfigMessages.getHtml("trigger.type.method.invocation.description", "This event occurs when a method is called. Several methods can be configured for the same action sequence. Besides the standard actions, there are several special actions for this trigger type.")),
    /**
     * Heap and CPU threshold triggers add WAIT_ONLY_TYPES to the remaining types; only
     * CPU_THRESHOLD also lists requirements, SUN_JVM and JAVA6.
     */
    HEAP_THRESHOLD(ConfigMessages.get("trigger.type.heap.threshold"), "trigger_heap_threshold.svg", "trigger_heap_threshold_large.svg", false, com.zendeno.config.trigger.triggers.HeapThresholdTrigger.DESCRIPTOR, ActionTypeSets.union(ActionTypeSets.WAIT_ONLY_TYPES, ActionTypeSets.REMAINING_TYPES), ConfigMessages.getHtml("trigger.type.heap.threshold.description", "This event occurs when the heap usage exceeds a certain threshold as a percentage of the maximum heap size for a minimum period of time.")),
    CPU_THRESHOLD(ConfigMessages.get("trigger.type.cpu.threshold"), "trigger_cpu_threshold.svg", "trigger_cpu_threshold_large.svg", false, com.zendeno.config.trigger.triggers.CpuThresholdTrigger.DESCRIPTOR, ActionTypeSets.union(ActionTypeSets.WAIT_ONLY_TYPES, ActionTypeSets.REMAINING_TYPES), EnumSet.of(Requirement.SUN_JVM, Requirement.JAVA6), ConfigMessages.getHtml("trigger.type.cpu.threshold.description", "This event occurs when the CPU load exceeds a certain threshold in percent for a minimum period of time.")),
    /**
     * OOM is the only constant with snapshotTrigger set to true, and it allows exactly one action
     * type, HPROF_HEAP_DUMP; it requires JAVA6.
     */
    OOM(ConfigMessages.get("trigger.type.oom"), "trigger_oome.svg", "trigger_oome_large.svg", true, com.zendeno.config.trigger.triggers.OutOfMemoryTrigger.DESCRIPTOR, EnumSet.of(ActionType.HPROF_HEAP_DUMP), EnumSet.of(Requirement.JAVA6), ConfigMessages.getHtml("trigger.type.oom.description", "This event occurs when an OutOfMemoryError is thrown. You can save a memory snapshot in this case.")),
    /**
     * TIMER, JVM_START and JVM_STOP allow only REMAINING_TYPES and use the constructor without
     * requirements, so their requirement sets are empty.
     */
    TIMER(ConfigMessages.get("trigger.type.timer"), "trigger_timer.svg", "trigger_timer_large.svg", false, com.zendeno.config.trigger.triggers.TimerTrigger.DESCRIPTOR, ActionTypeSets.REMAINING_TYPES, ConfigMessages.getHtml("trigger.type.timer.description", "With a timer trigger, you can periodically execute a certain set of actions, such as saving a snapshot.")),
    JVM_START(ConfigMessages.get("trigger.type.jvm.start"), "trigger_startup.svg", "trigger_startup_large.svg", false, com.zendeno.config.trigger.triggers.JvmStartTrigger.DESCRIPTOR, ActionTypeSets.REMAINING_TYPES, ConfigMessages.getHtml("trigger.type.jvm.start.description", "This event occurs shortly after the JVM is started.<p>Note that there are some method calls before this event since the trigger system must be initialized by the profiling agent.</p>")),
    JVM_STOP(ConfigMessages.get("trigger.type.jvm.stop"), "trigger_exit.svg", "trigger_exit_large.svg", false, com.zendeno.config.trigger.triggers.JvmStopTrigger.DESCRIPTOR, ActionTypeSets.REMAINING_TYPES, ConfigMessages.getHtml("trigger.type.jvm.stop.description", "This event occurs just before the JVM exits.<p>Note that there are some method calls after this event, since it uses the shutdown hook in java.lang.Runtime.</p>"));

    /**
     * Compares each constant's descriptor key with equals, so the first match in declaration order
     * wins; an unmatched or null key gives null, which callers must handle.
     */
    public static TriggerType fromKey(String key) {
        for (TriggerType triggerType : values()) {
            if (triggerType.getKey().equals(key)) {
                return triggerType;
            }
        }
        return null;
    }

    /**
     * Matches on the exact runtime class with ==, so an instance of a subclass of a descriptor's
     * trigger class finds no constant and gives null; a null trigger throws NullPointerException
     * from getClass().
     */
    public static TriggerType fromTrigger(Trigger trigger) {
        for (TriggerType triggerType : values()) {
            if (triggerType.descriptor.getTriggerClass() == trigger.getClass()) {
                return triggerType;
            }
        }
        return null;
    }

    private final String label;
    private final String iconName;
    private final String largeIconName;
    private final String description;
    private final boolean snapshotTrigger;
    private final TriggerDescriptor descriptor;
    private final Set<ActionType> allowedActionTypes;
    private final Set<Requirement> requirements;

    /**
     * Delegates with an empty requirement set, so getRequirements never returns null.
     */
    TriggerType(String label, String iconName, String largeIconName, boolean snapshotTrigger, TriggerDescriptor descriptor, EnumSet<ActionType> allowedActionTypes, String description) {
        this(label, iconName, largeIconName, snapshotTrigger, descriptor, allowedActionTypes, EnumSet.noneOf(Requirement.class), description);
    }

    /**
     * Both sets are wrapped in unmodifiable views, so callers of getAllowedActionTypes and
     * getRequirements cannot add or remove entries through them.
     */
    TriggerType(String label, String iconName, String largeIconName, boolean snapshotTrigger, TriggerDescriptor descriptor, EnumSet<ActionType> allowedActionTypes, EnumSet<Requirement> requirements, String description) {
        this.label = label;
        this.iconName = iconName;
        this.largeIconName = largeIconName;
        this.description = description;
        this.snapshotTrigger = snapshotTrigger;
        this.descriptor = descriptor;
        this.allowedActionTypes = Collections.unmodifiableSet(allowedActionTypes);
        this.requirements = Collections.unmodifiableSet(requirements);
    }

    /**
     * The key is not stored here but taken from the descriptor on each call, so fromKey depends on
     * the descriptors' keys.
     */
    public String getKey() {
        return descriptor.getKey();
    }

    public Set<Requirement> getRequirements() {
        return requirements;
    }

    public Set<ActionType> getAllowedActionTypes() {
        return allowedActionTypes;
    }

    @Override
    public String toString() {
        return label;
    }

    public Trigger createTrigger() {
        try {
            // Needs a no-argument constructor on the descriptor's trigger class; any reflective
            // failure, or an exception thrown by that constructor, is rethrown wrapped in
            // RuntimeException.
            return descriptor.getTriggerClass().getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public String getDescription() {
        return description;
    }

    public boolean isSnapshotTrigger() {
        return snapshotTrigger;
    }

    public String getIconName() {
        return iconName;
    }

    public String getLargeIconName() {
        return largeIconName;
    }
}
