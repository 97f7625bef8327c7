/*
 * Lists every kind of trigger action with its display name, icon, optional color, factory,
 * category, description and runtime requirements. The factory supplies both the persisted key and
 * the action class. ActionList writes the key as an element name and reads it back through
 * fromKey. createAction instantiates the action class reflectively, and fromAction and fromClass
 * match it exactly. Four constructors chain into the full one, filling in a null color and an
 * empty requirement set when these are omitted. Texts come from ConfigMessages at class
 * initialization and sit in final fields, so they stay fixed for the enum's lifetime.
 */
package com.zendeno.trigger;

import com.welneria.framework.gui.GuiColors;
import com.zendeno.action.AddBookmarkAction;
import com.zendeno.action.HprofHeapdumpAction;
import com.zendeno.action.MarkHeapAction;
import com.zendeno.action.MonitorDumpAction;
import com.zendeno.action.OverrideThreadStatusAction;
import com.zendeno.action.PrintMessageAction;
import com.zendeno.action.PrintMethodInvocationAction;
import com.zendeno.action.RunGcAction;
import com.zendeno.action.RunInterceptorScriptAction;
import com.zendeno.action.RunScriptAction;
import com.zendeno.action.SaveSnapshotAction;
import com.zendeno.action.SleepAction;
import com.zendeno.action.StartCallTracerAction;
import com.zendeno.action.StartMonitorRecordingAction;
import com.zendeno.action.StartProbeRecordingAction;
import com.zendeno.action.StartProbeTrackingAction;
import com.zendeno.action.StartRecordingAction;
import com.zendeno.action.StopCallTracerAction;
import com.zendeno.action.StopMonitorRecordingAction;
import com.zendeno.action.StopProbeRecordingAction;
import com.zendeno.action.StopProbeTrackingAction;
import com.zendeno.action.StopRecordingAction;
import com.zendeno.action.TriggerAllObjectsDumpAction;
import com.zendeno.action.TriggerHeapdumpAction;
import com.zendeno.action.TriggerMBeanSnapshotAction;
import com.zendeno.action.TriggerThreadDumpAction;
import com.zendeno.action.WaitForFinishAction;
import com.zendeno.config.ConfigMessages;

import java.awt.Color;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum ActionType {
    /**
     * Start/stop constants pass START_COLOR or STOP_COLOR to the six-argument constructor, which
     * adds an empty requirement set; each pair shares one icon file and is told apart by that
     * color.
     */
    START_RECORDING(ConfigMessages.get("action.type.start.recording"), "start_recordings.svg", GuiColors.START_COLOR, StartRecordingAction.TYPE,
            ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.start.recording.description", "" +
                    "Starts recording of CPU, allocation, thread or VM telemetry data. When profiling offline, no profiling data is being recorded at the beginning. " +
                    "If you want to save such data to a snapshot, you have to add this action some time before the snapshot is saved.")),

    /**
     * fromKey and fromAction return the first constant in declaration order that matches, so every
     * constant needs its own key and action class, whether its factory comes from a TYPE or a
     * FACTORY field.
     */
    STOP_RECORDING(ConfigMessages.get("action.type.stop.recording"), "start_recordings.svg", GuiColors.STOP_COLOR, StopRecordingAction.FACTORY,
            ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.stop.recording.description", "" +
                    "Stops recording of CPU, allocation, thread or VM telemetry data. This action is usually paired with a \"Start recording\" action. " +
                    "If both of these actions are added to the same trigger, make sure there is a \"Wait for the event to finish\" or a \"Sleep\" action in between.")),

    /**
     * Descriptions refer to other actions by quoted display text rather than by constant, so no
     * compile-time link ties these texts to the names they mention.
     */
    START_CALL_TRACER(ConfigMessages.get("action.type.start.call.tracer"), "record_call_tracer.svg", GuiColors.START_COLOR, StartCallTracerAction.TYPE,
            ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.start.call.tracer.description", "Starts recording data for the \"Call tracer\" view. " +
                    "The recorded data will only be available after a \"Stop call tracer\" action is executed. " +
                    "If the ZendeNo GUI is attached, all previously recorded call traces will be deleted without warning.")),

    /**
     * Like the other stop constants, it uses a FACTORY field and STOP_COLOR; its description names
     * WAIT_FOR_FINISH and SLEEP, the EXECUTION-category actions, as the ones to place between
     * start and stop within one trigger.
     */
    STOP_CALL_TRACER(ConfigMessages.get("action.type.stop.call.tracer"), "record_call_tracer.svg", GuiColors.STOP_COLOR, StopCallTracerAction.FACTORY,
            ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.stop.call.tracer.description", "" +

                    "Stops recording data for the \"Call tracer\" view. " +
                    "This action must be paired with a \"Start call tracer\" action. " +
                    "If both of these actions are added to the same trigger, make sure there is a \"Wait for the event to finish\" or a \"Sleep\" action in between.")),

    START_MONITOR_RECORDING(ConfigMessages.get("action.type.start.monitor.recording"), "record_monitors.svg", GuiColors.START_COLOR, StartMonitorRecordingAction.TYPE,
            ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.start.monitor.recording.description", "" +
                    "Starts recording data for the \"Locking history graph\" and the \"Monitor history\" view. " +
                    "This action is usually paired with a \"Stop monitor recording\" action. " +
                    "If you want to save such data to a snapshot, you have to add this action some time before the snapshot is saved.")),

    STOP_MONITOR_RECORDING(ConfigMessages.get("action.type.stop.monitor.recording"), "record_monitors.svg", GuiColors.STOP_COLOR, StopMonitorRecordingAction.FACTORY,
            ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.stop.monitor.recording.description", "" +
                    "Stops recording monitor data. " +
                    "This action is usually paired with a \"Start monitor recording\" action. " +
                    "If both of these actions are added to the same trigger, make sure there is a \"Wait for the event to finish\" or a \"Sleep\" action in between.")),

    /**
     * Dump and snapshot constants use the five-argument constructor, so getColor returns null for
     * them; only the ten start/stop constants carry a color.
     */
    TRIGGER_HEAP_DUMP(ConfigMessages.get("action.type.trigger.heap.dump"), "snapshot.svg", TriggerHeapdumpAction.FACTORY,
            ActionCategory.TRIGGER_DUMPS,
            ConfigMessages.getText("action.type.trigger.heap.dump.description", "" +
                    "Triggers a heap dump for the heap walker. " +
                    "If you profile offline and want to use the heap walker in a saved snapshot, you have to execute this action at some point. Otherwise, the heap walker will not be available. " +
                    "If the ZendeNo GUI is attached, the previously displayed heap dump will be deleted without warning.")),

    /**
     * Grouping comes from the category passed here, not from declaration order: MARK_HEAP, the
     * dumps around it and MONITOR_DUMP at the end all report TRIGGER_DUMPS.
     */
    MARK_HEAP(ConfigMessages.get("action.type.mark.heap"), "mark_heap.svg", MarkHeapAction.FACTORY, ActionCategory.TRIGGER_DUMPS,
            ConfigMessages.getText("action.type.mark.heap.description", "Mark all objects currently on the heap as \"old\". In " +
                    "the next heap dump, you can then distinguish between objects created before and after this " +
                    "action was executed. This action has much less overhead than a full heap dump.")),

    /**
     * Passes only a factory and a category besides its texts, so it gets neither a color nor
     * requirements.
     */
    TRIGGER_ALL_OBJECTS_DUMP(ConfigMessages.get("action.type.trigger.all.objects"), "all_objects_dump.svg", TriggerAllObjectsDumpAction.FACTORY,
            ActionCategory.TRIGGER_DUMPS,
            ConfigMessages.getText("action.type.trigger.all.objects.description",
                    "Triggers a dump of all objects on the heap and displays their class histogram in the \"All objects\" view.")),

    TRIGGER_THREAD_DUMP(ConfigMessages.get("action.type.trigger.thread.dump"), "thread_dump.svg", TriggerThreadDumpAction.FACTORY,
            ActionCategory.TRIGGER_DUMPS,
            ConfigMessages.getText("action.type.trigger.thread.dump.description", "" +
                    "Triggers a dump of all current stack traces and displays it in the \"Thread dumps\" view. " +
                    "All threads that can be displayed in the thread history view are included.")),

    TRIGGER_MBEAN_SNAPSHOT(ConfigMessages.get("action.type.trigger.mbean.snapshot"), "mbean_snapshot.svg", TriggerMBeanSnapshotAction.FACTORY, ActionCategory.TRIGGER_DUMPS,
            ConfigMessages.getText("action.type.trigger.mbean.snapshot.description",
                    "Triggers a snapshot of MBeans.")),

    /**
     * Probe recording and tracking belong to RECORDING like the profiling pairs above, and follow
     * the same START_COLOR/STOP_COLOR and TYPE/FACTORY pattern.
     */
    START_PROBE_RECORDING(ConfigMessages.get("action.type.start.probe.recording"), "probes.svg", GuiColors.START_COLOR, StartProbeRecordingAction.TYPE, ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.start.probe.recording.description", "" +
                    "Start probe recording for a specific probe. " +
                    "Probes that do not have the \"record at startup\" option selected in the session settings can be started this way.")),

    STOP_PROBE_RECORDING(ConfigMessages.get("action.type.stop.probe.recording"), "probes.svg", GuiColors.STOP_COLOR, StopProbeRecordingAction.FACTORY, ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.stop.probe.recording.description", "" +
                    "Stop probe recording for a specific probe. " +
                    "If probe recording should only be done for a specific use case, you can use this action to switch off recording.")),

    START_PROBE_TRACKING(ConfigMessages.get("action.type.start.probe.tracking"), "record_chart.svg", GuiColors.START_COLOR, StartProbeTrackingAction.TYPE, ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.start.probe.tracking.description", "" +
                    "Start probe tracking for a particular element. " +
                    "The recorded data will be shown in the \"tracker\" view of the \"JEE and probes\" section.")),

    STOP_PROBE_TRACKING(ConfigMessages.get("action.type.stop.probe.tracking"), "record_chart.svg", GuiColors.STOP_COLOR, StopProbeTrackingAction.FACTORY, ActionCategory.RECORDING,
            ConfigMessages.getText("action.type.stop.probe.tracking.description", "" +
                    "Stop probe tracking for a particular element. " +
                    "This only has an effect if you have executed the \"Start probe tracking\" action first.")),

    /**
     * SAVE_SNAPSHOT and HPROF_HEAP_DUMP make up the SAVING category.
     */
    SAVE_SNAPSHOT(ConfigMessages.get("action.type.save.snapshot"), "save.svg", SaveSnapshotAction.TYPE, ActionCategory.SAVING,
            ConfigMessages.getText("action.type.save.snapshot.description", "" +
                    "Saves a snapshot of all recorded profiling data to disk. " +
                    "Since this action pauses the profiled application for its duration and consumes a lot of disk space, it should be executed infrequently.")),

    /**
     * This is the only constant with a requirement. Its EnumSet.of(JAVA6) selects the third
     * constructor, which supplies a null color; getRequirements returns an empty set for every
     * other constant.
     */
    HPROF_HEAP_DUMP(ConfigMessages.get("action.type.hprof.phd.heap.dump"), "hprof.svg", HprofHeapdumpAction.FACTORY,
            EnumSet.of(Requirement.JAVA6), ActionCategory.SAVING,
            ConfigMessages.getText("action.type.hprof.heap.dump.description",
                    "Saves a snapshot of the heap to disk in the format of an HPROF (Hotspot VM) or PHD (OpenJ9 VM) heap dump. " +
                            "This action is much less expensive than a combination of \"Trigger heap dump\" and \"Save snapshot\" actions.")),

    /**
     * Appears in both ActionTypeSets.INTERCEPTING_TYPES and WAIT_ONLY_TYPES, and so is excluded
     * from REMAINING_TYPES.
     */
    WAIT_FOR_FINISH(ConfigMessages.get("action.type.wait.for.finish"), "wait_for_event.svg", WaitForFinishAction.FACTORY, ActionCategory.EXECUTION,
            ConfigMessages.getText("action.type.wait.for.finish.description", "" +
                    "Wait for the trigger event to finish and execute subsequent actions at that point. " +
                    "For example, the actions of a method trigger are executed when the method is invoked. " +
                    "By adding this action you can execute subsequent actions after the method returns.")),

    /**
     * OVERRIDE_THREAD_STATUS, PRINT_METHOD_INVOCATION and RUN_INTERCEPTOR_SCRIPT are
     * METHOD_RELATED and, together with WAIT_FOR_FINISH, form ActionTypeSets.INTERCEPTING_TYPES.
     */
    OVERRIDE_THREAD_STATUS(ConfigMessages.get("action.type.override.thread.status"), "override_thread_status.svg", OverrideThreadStatusAction.FACTORY, ActionCategory.METHOD_RELATED,
            ConfigMessages.getText("action.type.override.thread.status.description", "" +
                    "Forces a particular thread status for a method. " +
                    "Sometimes, you have external knowledge about the thread status that does not " +
                    "match with the measurements of ZendeNo. " +
                    "For example, a particular method from a third-party library might be classified as Net I/O, but ZendeNo does not know that.")),

    PRINT_METHOD_INVOCATION(ConfigMessages.get("action.type.print.method.invocation"), "print_method_invocation.svg", PrintMethodInvocationAction.FACTORY, ActionCategory.METHOD_RELATED,
            ConfigMessages.getText("action.type.print.method.invocation.description", "" +
                    "Prints details about the method that triggered the event. " +
                    "All messages will be printed to the destination configured on the \"Output\" tab of the trigger settings.")),

    /**
     * RUN_SCRIPT is GENERAL, unlike RUN_INTERCEPTOR_SCRIPT below; this description, that one and
     * RUN_GC's embed inline HTML tags, so their text is markup rather than plain prose.
     */
    RUN_SCRIPT(ConfigMessages.get("action.type.run.script"), "run_script.svg", RunScriptAction.TYPE, ActionCategory.GENERAL,
            ConfigMessages.getText("action.type.run.script.description", "" +
                    "Run an arbitrary code snippet that can be entered directly in the ZendeNo GUI.<br/><br/>" +
                    "If you want to access method parameters, please use the \"Run interceptor script\" action instead.")),

    RUN_INTERCEPTOR_SCRIPT(ConfigMessages.get("action.type.run.interceptor.script"), "run_interceptor_script.svg", RunInterceptorScriptAction.TYPE, ActionCategory.METHOD_RELATED,
            ConfigMessages.getText("action.type.run.interceptor.script.description", "" +
                    "Run a code snippet when the method that triggered the event is invoked. " +
                    "There are three separate scripts that are executed when the method is entered, exited normally and exited via an exception.<br/><br/>" +
                    "Note that the signatures of all methods configured in the trigger must be the same, only the method and class names can be different.")),

    /**
     * ADD_BOOKMARK, RUN_SCRIPT, PRINT_MESSAGE and RUN_GC make up the GENERAL category.
     */
    ADD_BOOKMARK(ConfigMessages.get("action.type.add.bookmark"), "bookmark_add.svg", AddBookmarkAction.FACTORY, ActionCategory.GENERAL,
            ConfigMessages.getText("action.type.add.bookmark.description", "" +
                    "Adds a named bookmark to the time-resolved views in ZendeNo.")),

    /**
     * SLEEP and WAIT_FOR_FINISH form the EXECUTION category; both descriptions speak of holding
     * back the actions that follow them in the trigger.
     */
    SLEEP(ConfigMessages.get("action.type.sleep"), "sleep.svg", SleepAction.TYPE, ActionCategory.EXECUTION,
            ConfigMessages.getText("action.type.sleep.description", "" +
                    "Sleeps some time before the subsequent actions will be executed. " +
                    "For example, to record one minute of CPU data when a certain CPU usage threshold is crossed, you would add a \"Start recording\" action, " +
                    "a \"Sleep action\" with a one-minute sleep time and a \"Stop Recording\" action.")),

    PRINT_MESSAGE(ConfigMessages.get("action.type.print.message"), "print_message.svg", PrintMessageAction.FACTORY, ActionCategory.GENERAL,
            ConfigMessages.getText("action.type.print.message.description", "" +
                    "Print an arbitrary message. " +
                    "All messages will be printed to the destination configured on the \"Output\" tab of the trigger settings.")),

    RUN_GC(ConfigMessages.get("action.type.run.gc"), "recycle.svg", RunGcAction.TYPE, ActionCategory.GENERAL,
            ConfigMessages.getText("action.type.run.gc.description", "" +
                    "Calls <tt>System.gc()</tt>. " +
                    "This gives a hint to the garbage collector that the best effort to reclaim memory from unreferenced objects should be made.")),

    /**
     * Declared last although it belongs to TRIGGER_DUMPS; adding it at the end leaves the ordinals
     * of every constant above unchanged.
     */
    MONITOR_DUMP(ConfigMessages.get("action.type.monitor.dump"), "monitor_dump.svg", MonitorDumpAction.FACTORY, ActionCategory.TRIGGER_DUMPS,
            ConfigMessages.getText("action.type.monitor.dump.description", "" +
                    "Triggers a monitor dump for the \"Current locking graph\" and the \"Current Monitors\" views."));

    private final String displayName;
    private final String iconFile;
    /**
     * Null unless START_COLOR or STOP_COLOR was passed, so callers of getColor must accept null.
     */
    private final Color color;
    /**
     * Source of both the persisted key and the action class; createAction, fromKey, fromAction and
     * fromClass all go through it.
     */
    private final ActionFactory factory;
    private final ActionCategory category;
    private final String description;
    /**
     * Read-only view over the EnumSet given to the constructor; empty unless a constant lists
     * requirements.
     */
    private final Set<Requirement> requirements;

    /**
     * Scans values() linearly and compares each getKey() with equals. It returns null when nothing
     * matches, which ActionList.load uses to skip unknown elements.
     */
    public static ActionType fromKey(String key) {
        for (ActionType actionType : values()) {
            if (actionType.getKey().equals(key)) {
                return actionType;
            }
        }
        return null;
    }

    /**
     * Compares classes with ==, so an instance of a subclass of a registered action class finds no
     * type and yields null; Trigger.writeLog leaves such actions out.
     */
    public static ActionType fromAction(TriggerAction action) {
        for (ActionType actionType : values()) {
            if (actionType.factory.getActionClass() == action.getClass()) {
                return actionType;
            }
        }
        return null;
    }
    /**
     * Uses the same exact-class match as fromAction, for callers that hold a Class rather than an
     * instance.
     */
    public static ActionType fromClass(Class clazz) {
        for (ActionType actionType : values()) {
            if (actionType.factory.getActionClass() == clazz) {
                return actionType;
            }
        }
        return null;
    }

    /**
     * Five-argument form for uncolored types without requirements; it passes a null color on to
     * the six-argument constructor.
     */
    ActionType(String displayName, String iconFile, ActionFactory factory, ActionCategory category, String description) {
        this(displayName, iconFile, null, factory, category, description);
    }

    /**
     * Supplies EnumSet.noneOf as the requirements. Java picks this constructor or the other
     * six-argument one from the argument types in the third and fourth positions.
     */
    ActionType(String displayName, String iconFile, Color color, ActionFactory factory, ActionCategory category,
               String description) {
        this(displayName, iconFile, color, factory, EnumSet.noneOf(Requirement.class), category, description);
    }

    /**
     * Requirements without a color, as used by HPROF_HEAP_DUMP.
     */
    ActionType(String displayName, String iconFile, ActionFactory factory,
               EnumSet<Requirement> requirements, ActionCategory category, String description) {
        this(displayName, iconFile, null, factory, requirements, category, description);
    }

    ActionType(String displayName, String iconFile, Color color, ActionFactory factory,
               EnumSet<Requirement> requirements, ActionCategory category, String description) {
        this.displayName = displayName;
        this.iconFile = iconFile;
        this.color = color;
        this.factory = factory;
        this.category = category;
        this.description = description;
        // The wrapper stops getRequirements callers from changing a set held by a constant that
        // the whole program shares; each constant builds its EnumSet inline, so nothing else holds
        // the underlying set.
        this.requirements = Collections.unmodifiableSet(requirements);
    }

    public Set<Requirement> getRequirements() {
        return requirements;
    }

    /**
     * The key is not stored here; it is asked of the factory on each call.
     */
    public String getKey() {
        return factory.getKey();
    }

    public String getDescription() {
        return description;
    }

    public String getIconFile() {
        return iconFile;
    }

    public Color getColor() {
        return color;
    }

    /**
     * The display name serves as this type's text in ActionCategory.describe and as the section
     * title in Trigger.writeLog.
     */
    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Builds a fresh action through the action class's no-argument constructor, found with
     * getDeclaredConstructor; ActionList.load then has the action read its own element.
     */
    public TriggerAction createAction() {
        try {
            return factory.getActionClass().getDeclaredConstructor().newInstance();
        } catch(Exception ex) {
            // Reflection failures, such as a missing or inaccessible constructor or one that
            // throws, are rethrown unchecked with the original exception as cause, so
            // ActionList.load stops instead of skipping the element.
            throw new RuntimeException(ex);
        }
    }

    /**
     * For RUN_GC, for example, this yields the GENERAL label followed by RUN_GC's display name,
     * both read from ConfigMessages.
     */
    public String[] getCategoryInfo() {
        return category.describe(this);
    }
}
