/*
 * Holds the settings of one profiling session as fields with defaults and accessors, and moves
 * them to and from a JDOM element. writeXml emits the id and name (unless detached), then flat
 * attributes, then one child element each for filters, method lists, triggers, probes, script
 * probes and custom telemetries. readXml reads the same names back, passing each field's current
 * value as the fallback. copyTo moves groups of settings chosen by SyncScope to another
 * configuration, and refresh uses it to pull the default session's settings after taking a fresh
 * id. Probe settings live in a ProbeRegistry keyed by id, with numeric probe codes mapped through
 * ProbeIds.
 */
package com.zendeno.config;

import com.zendeno.config.Identifiable;
import com.welneria.framework.naming.Nameable;
import com.zendeno.agent.config.ProbeIds;
import com.zendeno.agent.probe.Probe;
import com.zendeno.agent.probe.tracking.TrackingInterceptor;
import com.zendeno.config.defaults.ProfilerDefaults;
import com.zendeno.config.filter.ConfigFormat;
import com.zendeno.config.filter.FilterConfig;
import com.zendeno.config.filter.FilterGroup;
import com.zendeno.config.filter.FilterKind;
import com.zendeno.config.filter.FilterSet;
import com.zendeno.config.method.ExceptionalMethodConfig;
import com.zendeno.config.probe.ProbeConfig;
import com.zendeno.config.probe.ScriptProbeConfig;
import com.zendeno.config.telemetry.SystemEntry;
import com.zendeno.trigger.LoggingTriggerSet;
import com.zendeno.core.settings.SamplingConfig;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.core.settings.types.MethodCallRecordingType;
import com.zendeno.core.settings.types.TimeType;
import com.zendeno.core.settings.types.TrackingFlag;
import com.zendeno.core.settings.types.VmExitMode;
import com.zendeno.core.settings.types.alloc.AllocTreeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

/**
 * Settings of a profiling session, read from and written to XML.
 */
public class SessionConfig extends ConfigNode implements Identifiable, Nameable {
    /**
     * Name of the root element that getSavedConf and resetSavedConf create before writing this
     * configuration into it.
     */
    private static final String SAVED_SESSION_CONF = "savedSessionConf";

    private static final String NAME = "name";
    private static final String USER_INIT_REQUIRED = "userInitRequired";

    private static final String RECORD_ARRAY_ALLOC = "recordArrayAlloc";
    private static final String INSTRUMENT_NATIVE_METHODS = "instrumentNativeMethods";
    /**
     * Read only when ALLOCATION_SAMPLING_INTERVAL is absent, and converted to an interval in
     * readXml; writeAttributes never writes this attribute back, so a read and a write turn it
     * into an interval attribute.
     */
    private static final String ALLOCATION_FREQUENCY = "allocationFrequency";
    private static final String ALLOCATION_SAMPLING_INTERVAL = "allocationSamplingInterval";
    /**
     * Factor that turns an allocationFrequency value into a sampling interval in readXml; for
     * example, a frequency of 10 becomes an interval of 640.
     */
    private static final int FREQUENCY_MULTIPLIER = 64;
    private static final String METHOD_CALL_RECORDING_TYPE = "methodCallRecordingType";
    private static final String SAMPLING_NO_FILTERS = "samplingNoFilters";
    private static final String LINE_NUMBERS = "lineNumbers";
    private static final String SAMPLING_FREQUENCY = "samplingFrequency";
    private static final String TIME_TYPE = "timeType";
    private static final String DISABLE_CPU_PROFILING = "disableCPUProfiling";
    private static final String ALLOC_TREE_RECORDING_TYPE = "allocTreeRecordingType";
    private static final String DISABLE_MONITOR_CONTENTIONS = "disableMonitorContentions";

    private static final String AUTO_UPDATE_PERIOD_LONG = "autoUpdatePeriodLong";
    private static final String AUTO_UPDATE_PERIOD_SHORT = "autoUpdatePeriodShort";

    private static final String ID_ATTRIBUTE = "id";
    private static final String COMPONENT_DETECTION = "componentDetection";
    private static final String CHRONO_HEAP = "chronoHeap";
    private static final String ALL_URLS = "allUrls";
    private static final String SHOW_SYSTEM_THREADS = "showSystemThreads";
    private static final String LIBRARY_DEBUG_PARAMETERS = "libraryDebugParameters";
    private static final String SOURCE_PATH = "sourcePath";
    private static final String CLASS_PATH = "classPath";
    private static final String UTIL_CONCURRENT_HANDLING = "utilConcurrentHandling";

    private static final String EXCEPTIONAL_CAP = "exceptionalCap";
    private static final String EXCEPTIONAL_TIME_TYPE = "exceptionalTimeType";
    private static final String AUTO_TUNE_INSTRUMENTATION = "autoTuneInstrumentation";
    private static final String AUTO_TUNE_MIN_PER_MILLE = "autoTuneMinPerMille";
    private static final String AUTO_TUNE_MAX_AVERAGE = "autoTuneMaxAverage";
    private static final String SAMPLING_PAYLOAD_CALL_STACKS = "samplingPayloadCallStacks";
    private static final String EXACT_SAMPLING_MONITOR_CALL_STACKS = "exactSamplingMonitorCallStacks";
    private static final String SPLITTING_CAP = "splittingCap";

    /**
     * The normal mode and the test-runner mode are stored and written under separate attributes;
     * the boolean argument of getVmExitHandling and setVmExitHandling picks between them.
     */
    private static final String VM_EXIT_HANDLING = "vmExitHandling";
    private static final String VM_EXIT_HANDLING_TEST_RUNNER = "vmExitHandlingTestRunner";
    private static final String INTERNAL_EXCLUDES = "internalExcludes";
    public static final String SAMPLE_UNMOUNTED_VIRTUAL_THREADS = "sampleUnmountedVirtualThreads";
    public static final String ASYNC_THREAD_RESOLUTION = "asyncThreadResolution";
    public static final String ASYNC_NATIVE_SAMPLING = "asyncNativeSampling";
    public static final String ASYNC_BUFFER_PERCENTAGE = "asyncBufferPercentage";

    private static final String EXCEPTIONAL_METHODS = "exceptionalMethods";

    private static final String FILTERS = "filters";
    private static final String IGNORED_METHODS = "ignoredMethods";

    /**
     * Neither name is backed by a field: readDisableFlags puts them into allocFlags, and
     * writeAttributes writes every allocFlags entry back under its key.
     */
    public static final String DISABLE_ALLOCATIONS_MONITOR = "disableAllocationsMonitor";
    public static final String ENABLE_ALLOC_CLASS_RESOLUTION = "enableAllocClassResolution";

    /**
     * Named default for flags that start out false; writeAttributes passes it alongside each such
     * value.
     */
    private static final boolean DEFAULT_FALSE = false;
    /**
     * Initial values of the two auto-update periods, also passed as their defaults in
     * writeAttributes; DEFAULT_UPDATE_PERIOD_LONG is also the default given for
     * SAMPLING_FREQUENCY.
     */
    private static final int DEFAULT_UPDATE_PERIOD_LONG = 5;
    private static final int DEFAULT_UPDATE_PERIOD_SHORT = 2;
    private static final String DEFAULT_LIBRARY_PARAMETERS = "";

    /**
     * Probe id that readProbes drops, so a probe element carrying it never reaches the registry,
     * even when it is present in the XML.
     */
    private static final String HBASE_PROBE_ID = "builtin.HbaseProbe";

    /**
     * Builds the group that resetFilters installs: one compact FilterConfig for each of the five
     * package prefixes, all in a group of kind DEFAULT_EXCLUDES. Each call returns a new group, so
     * changing one result leaves later results untouched.
     */
    public static FilterGroup createDefaultFilters() {
        FilterGroup result = new FilterGroup();
        result.setFormat(ConfigFormat.COMPACT);
        result.setName("Default excludes");
        result.setKind(FilterKind.DEFAULT_EXCLUDES);
        result.setFilters(Stream.of("java.", "javax.", "jdk.", "sun.", "com.sun.").map(prefix -> new FilterConfig(ConfigFormat.COMPACT, prefix)).toList());
        return result;
    }

    /**
     * Profiler-wide settings taken from the ProfilerConfig instance; null when the constructor
     * could not obtain it.
     */
    protected ProfilerDefaults defaults;

    /**
     * Source of session ids for refresh and readXml; may be null, which readXml checks before
     * asking it for an id.
     */
    protected ProfilerConfig manager;

    /**
     * Empty until refresh allocates an id or readXml finds or allocates one; written as the id
     * attribute only when the configuration is not detached.
     */
    private String sessionId = "";

    private String sessionName = "";
    /**
     * syncWithManager copies this from the default session in a separate step, because no copyTo
     * scope transfers it.
     */
    private boolean userInitRequired = false;

    private int autoUpdatePeriodLong = DEFAULT_UPDATE_PERIOD_LONG;
    private int autoUpdatePeriodShort = DEFAULT_UPDATE_PERIOD_SHORT;
    /**
     * Extra attribute flags keyed by attribute name, with no dedicated fields. readDisableFlags
     * refills the map on every read, and writeAttributes writes every entry as a string attribute,
     * so a key a caller puts into the map returned by getAllocFlags is written out as well.
     */
    private Map<String, Boolean> allocFlags;
    private String libraryDebugParameters = DEFAULT_LIBRARY_PARAMETERS;
    private String sourcePath = "";
    private String classPath = "";
    private TimeType timeType = DefaultSettings.DEFAULT_TIME_TYPE;

    private boolean disableCpuProfiling = DEFAULT_FALSE;
    private boolean disableMonitorContentions = DEFAULT_FALSE;
    /**
     * Read and written under "enableTriggersOnStartup", but copyTo does not transfer it in any
     * scope.
     */
    private boolean enableTriggersOnStartup = true;

    private MethodCallRecordingType methodCallRecordingType = DefaultSettings.DEFAULT_METHOD_CALL_RECORDING_TYPE;
    private boolean samplingNoFilters = DEFAULT_FALSE;
    private boolean lineNumbers = DEFAULT_FALSE;
    private boolean samplingPayloadCallStacks = true;
    private boolean exactSamplingMonitorCallStacks = DEFAULT_FALSE;
    private boolean annotateCustomPayloads = DEFAULT_FALSE;

    private boolean componentDetection = true;
    private boolean chronoHeap = DEFAULT_FALSE;
    private boolean allUrls = DEFAULT_FALSE;

    // Settings for call tree and hotspots 
    private int payloadCap = 50;
    private int descriptorCap = 8192;
    private AllocTreeType allocTreeRecordingType = DefaultSettings.DEFAULT_ALLOC_TREE_RECORDING_TYPE;
    private int hotspotPayloadCap = 16384;
    private int probeFileMBCap = 1024;
    private boolean retainStackForHotspotConsolidation = DEFAULT_FALSE;
    
    private boolean showSystemThreads = DEFAULT_FALSE;
    private boolean utilConcurrentHandling = true;
    
    /**
     * Stored under the SAMPLING_FREQUENCY attribute, not under a name of its own; copyTo transfers
     * it in the CALL_TREE_RECORDING scope.
     */
    private int callStackSamplingMilliSecs = 5;

    private int exceptionalCap = 5;

    private ExceptionalTimeType exceptionalTimeType = DefaultSettings.DEFAULT_EXCEPTIONAL_TIME_TYPE;

    private boolean autoTuneInstrumentation = true;

    private int autoTuneMinPerMille = 10;

    private int autoTuneMaxAverage = 100;

    private int splittingCap = 128;
    private boolean recordArrayAlloc = true;
    private boolean instrumentNativeMethods = true;
    /**
     * The interval of 1024 given here matches the default written for
     * ALLOCATION_SAMPLING_INTERVAL. The getter and setter both copy the object, so the stored
     * instance is never shared with callers.
     */
    private SamplingConfig allocationSampling = new SamplingConfig(1024);

    private boolean sampleUnmountedVirtualThreads = DEFAULT_FALSE;
    
    private boolean asyncThreadResolution = true;
    private boolean asyncNativeSampling = DEFAULT_FALSE;
    private int asyncBufferPercentage = 100;

    /**
     * copyTo moves both exit modes together through SyncScope.includesVmExitHandling, assigning
     * the fields directly rather than through the setter.
     */
    private VmExitMode vmExitHandling = DefaultSettings.DEFAULT_VM_EXIT_HANDLING;
    private VmExitMode vmExitHandlingTestRunner = DefaultSettings.DEFAULT_VM_EXIT_HANDLING_TEST_RUNNER;

    /**
     * Protected so that subclasses can read it; it is written and read under INTERNAL_EXCLUDES and
     * copied in the ADVANCED_SETTINGS scope.
     */
    protected boolean internalExcludes = true;

    /**
     * The filter set, the method lists, the triggers and the script probes are created once in the
     * constructor and only refilled in place by readXml and copySetting, so references returned by
     * their getters stay current across reads and copies.
     */
    private FilterSet filters;

    private ExceptionalMethodConfig exceptionalMethods;

    private ExceptionalMethodConfig ignoredMethods;

    private ExceptionalMethodConfig splitMethods;

    private LoggingTriggerSet triggers;

    // probe configurations, accessed through the lookup methods below
    private final ProbeRegistry probes = new ProbeRegistry();

    private ScriptProbeConfig scriptProbes;

    // backs getCustomTelemetries() and setCustomTelemetries()
    private SystemConfig customTelemetries = new SystemConfig();
    
    /**
     * The element last passed to writeXml or readXml; getSavedConf builds and fills one on first
     * use when neither has run.
     */
    private Element savedConf;

    /**
     * When true, writeXml leaves out the id and name attributes, and readXml does not allocate a
     * new id for an empty one.
     */
    private boolean detached;

    /**
     * A NullPointerException from getting the ProfilerConfig instance or its settings is
     * swallowed, so manager and defaults can stay null and the object is still usable for XML
     * reading. The collections are created after the try block, so they exist in either case.
     */
    public SessionConfig() {
        try {
            manager = ProfilerConfig.getInstance();
            defaults = manager.getSettings();
        } catch (NullPointerException npe) {
            // no profiler configuration available, manager and defaults stay unset
        }

        allocFlags = new HashMap<String, Boolean>();
        filters = new FilterSet();
        exceptionalMethods = new ExceptionalMethodConfig();
        ignoredMethods = new ExceptionalMethodConfig();
        splitMethods = new ExceptionalMethodConfig();
        triggers = new LoggingTriggerSet();
        scriptProbes = new ScriptProbeConfig();
    }

    /**
     * Takes a fresh id from manager, resets the default probe entries, and then overwrites the
     * settings with those of the default session through syncWithManager. It needs manager to be
     * set: on an object whose constructor could not obtain ProfilerConfig, the allocateId call
     * throws a NullPointerException. forUser is passed only to allocateId.
     */
    public void refresh(boolean forUser) {
        sessionId = manager.allocateId(forUser);

        // default probes are configured manually
        resetProbesToDefaults();

        // Now the remaining settings need to be copied
        syncWithManager();
    }

    public boolean isDetached() {
        return detached;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    /**
     * Unlike getSavedConf, this rebuilds the snapshot even when one exists, so later setter
     * changes become visible; writeXml stores the new element in savedConf itself.
     */
    public void resetSavedConf() {
        savedConf = null;
        savedConf = new Element(SAVED_SESSION_CONF);
        writeXml(savedConf);
    }

    /**
     * Builds a snapshot only when none exists. Otherwise it returns the last element written or
     * read, which does not reflect setter calls made since then until resetSavedConf or another
     * writeXml runs.
     */
    public Element getSavedConf() {
        if (savedConf == null) {
            savedConf = new Element(SAVED_SESSION_CONF);
            writeXml(savedConf);
        }
        return savedConf;
    }

    public Map<String, Boolean> getAllocFlags() {
        return allocFlags;
    }

    /**
     * Empties the ignored-method list in place, keeping the same ExceptionalMethodConfig object
     * that getIgnoredMethods hands out.
     */
    public void clearIgnoredMethods() {
        ignoredMethods.getMethods().clear();
    }

    /**
     * Drops every existing filter group, including groups a user added, and leaves exactly one new
     * default-excludes group.
     */
    public void resetFilters() {
        filters.getFilters().clear();
        FilterGroup group = createDefaultFilters();
        filters.getFilters().add(group);
    }

    /**
     * Copies every scope from the default session of the ProfilerConfig instance, then copies
     * userInitRequired, which copyTo does not transfer. It looks up the instance again instead of
     * using the manager field.
     */
    private void syncWithManager() {
        ListedSession defaultSession = ProfilerConfig.getInstance().getDefaultSession();
        defaultSession.copyTo(this, SyncScope.ALL_SCOPES);
        setUserInitRequired(defaultSession.isUserInitRequired());
    }

    public boolean isUserInitRequired() {
        return userInitRequired;
    }

    public void setUserInitRequired(boolean userInitRequired) {
        this.userInitRequired = userInitRequired;
    }

    @Override
    public String getId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getName() {
        return sessionName;
    }

    @Override
    public void setName(String sessionName) {
        this.sessionName = sessionName;
    }

    public int getAutoUpdatePeriodLong() {
        return autoUpdatePeriodLong;
    }

    public void setAutoUpdatePeriodLong(int val) {
        autoUpdatePeriodLong = val;
    }

    public int getAutoUpdatePeriodShort() {
        return autoUpdatePeriodShort;
    }

    public void setAutoUpdatePeriodShort(int val) {
        autoUpdatePeriodShort = val;
    }

    public String getLibraryDebugParameters() {
        return libraryDebugParameters;
    }

    public void setLibraryDebugParameters(String libraryDebugParameters) {
        this.libraryDebugParameters = libraryDebugParameters;
    }

    /**
     * The directories and archives with the profiled application's sources, separated by the
     * platform's path separator; empty if there are none.
     */
    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * The profiled application's class path, separated by the platform's path separator; empty
     * if it is not known.
     */
    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public int getSplittingCap() {
        return splittingCap;
    }

    public void setSplittingCap(int val) {
        splittingCap = val;
    }
    
    public int getExceptionalCap() {
        return exceptionalCap;
    }

    public void setExceptionalCap(int exceptionalCap) {
        this.exceptionalCap = exceptionalCap;
    }

    public ExceptionalTimeType getExceptionalTimeType() {
        return exceptionalTimeType;
    }

    public void setExceptionalTimeType(ExceptionalTimeType type) {
        exceptionalTimeType = type;
    }

    public boolean isSamplingPayloadCallStacks() {
        return samplingPayloadCallStacks;
    }

    public void setSamplingPayloadCallStacks(boolean b) {
        samplingPayloadCallStacks = b;
    }

    public boolean isExactSamplingMonitorCallStacks() {
        return exactSamplingMonitorCallStacks;
    }

    public void setExactSamplingMonitorCallStacks(boolean b) {
        exactSamplingMonitorCallStacks = b;
    }

    public int getAutoTuneMinPerMille() {
        return autoTuneMinPerMille;
    }

    public void setAutoTuneMinPerMille(int val) {
        autoTuneMinPerMille = val;
    }

    public int getAutoTuneMaxAverage() {
        return autoTuneMaxAverage;
    }

    public void setAutoTuneMaxAverage(int val) {
        autoTuneMaxAverage = val;
    }

    public boolean isAutoTuneInstrumentation() {
        return autoTuneInstrumentation;
    }

    public void setAutoTuneInstrumentation(boolean autoTuneInstrumentation) {
        this.autoTuneInstrumentation = autoTuneInstrumentation;
    }

    public void setRecordArrayAlloc(boolean recordArrayAlloc) {
        this.recordArrayAlloc = recordArrayAlloc;
    }

    public boolean isRecordArrayAlloc() {
        return recordArrayAlloc;
    }

    /**
     * Returns a new SamplingConfig with the same interval and bounds, so changing the result does
     * not change this configuration; pass it to setAllocationSampling to apply changes.
     */
    public SamplingConfig getAllocationSampling() {
        return new SamplingConfig(allocationSampling.getInterval(), allocationSampling.getLowerBound(), allocationSampling.getUpperBound());
    }

    /**
     * Stores a copy built from the argument's interval and bounds, so later changes to the
     * argument have no effect here; a null argument throws a NullPointerException.
     */
    public void setAllocationSampling(SamplingConfig allocationSampling) {
        this.allocationSampling = new SamplingConfig(allocationSampling.getInterval(), allocationSampling.getLowerBound(), allocationSampling.getUpperBound());
    }

    public int getAllocationSamplingInterval() {
        return allocationSampling.getInterval();
    }

    /**
     * Replaces the whole sampling config with one built from the interval alone, so bounds set
     * earlier through setAllocationSampling are not carried over. readXml and copyTo both go
     * through this method, and writeAttributes writes only the interval, so only the interval
     * survives a round trip or a copy.
     */
    public void setAllocationSamplingInterval(int interval) {
        allocationSampling = new SamplingConfig(interval);
    }

    public boolean isSampleUnmountedVirtualThreads() {
        return sampleUnmountedVirtualThreads;
    }

    public void setSampleUnmountedVirtualThreads(boolean sampleUnmountedVirtualThreads) {
        this.sampleUnmountedVirtualThreads = sampleUnmountedVirtualThreads;
    }

    public boolean isAsyncThreadResolution() {
        return asyncThreadResolution;
    }

    public void setAsyncThreadResolution(boolean asyncThreadResolution) {
        this.asyncThreadResolution = asyncThreadResolution;
    }

    public boolean isAsyncNativeSampling() {
        return asyncNativeSampling;
    }

    public void setAsyncNativeSampling(boolean asyncNativeSampling) {
        this.asyncNativeSampling = asyncNativeSampling;
    }

    public int getAsyncBufferPercentage() {
        return asyncBufferPercentage;
    }

    public void setAsyncBufferPercentage(int asyncBufferPercentage) {
        this.asyncBufferPercentage = asyncBufferPercentage;
    }

    public boolean isInstrumentNativeMethods() {
        return instrumentNativeMethods;
    }

    public void setInstrumentNativeMethods(boolean instrumentNativeMethods) {
        this.instrumentNativeMethods = instrumentNativeMethods;
    }

    public boolean isUtilConcurrentHandling() {
        return utilConcurrentHandling;
    }
    public void setUtilConcurrentHandling(boolean utilConcurrentHandling) {
        this.utilConcurrentHandling = utilConcurrentHandling;
    }
    
    /**
     * true selects the test-runner mode; false selects the normal mode.
     */
    public VmExitMode getVmExitHandling(boolean testRunner) {
        return testRunner ? vmExitHandlingTestRunner : vmExitHandling;
    }

    /**
     * Changes only the mode selected by testRunner; the other mode keeps its value.
     */
    public void setVmExitHandling(VmExitMode vmExitHandling, boolean testRunner) {
        if (testRunner) {
            vmExitHandlingTestRunner = vmExitHandling;
        } else {
            this.vmExitHandling = vmExitHandling;
        }
    }

    public boolean isShowSystemThreads() {
        return showSystemThreads;
    }
    public void setShowSystemThreads(boolean showSystemThreads) {
        this.showSystemThreads = showSystemThreads;
    }

    public int getPayloadCap() {
        return payloadCap;
    }


    public void setPayloadCap(int payloadCap) {
        this.payloadCap = payloadCap;
    }


    public int getDescriptorCap() {
        return descriptorCap;
    }


    public void setDescriptorCap(int descriptorCap) {
        this.descriptorCap = descriptorCap;
    }
    public int getHotspotPayloadCap() {
        return hotspotPayloadCap;
    }
    public void setHotspotPayloadCap(int hotspotPayloadCap) {
        this.hotspotPayloadCap = hotspotPayloadCap;
    }
	
	
    public int getProbeFileMBCap() {
    	return probeFileMBCap;
    }
	
    public void setProbeFileMBCap(int cap) {
    	this.probeFileMBCap = cap;
    }
	
	
    public boolean isRetainStackForHotspotConsolidation() {
    	return retainStackForHotspotConsolidation;
    }
	public void setRetainStackForHotspotConsolidation(boolean retainStackForHotspotConsolidation) {
		this.retainStackForHotspotConsolidation = retainStackForHotspotConsolidation;
	}
	
    public boolean isAllUrls() {
        return allUrls;
    }
    public void setAllUrls(boolean allUrls) {
        this.allUrls = allUrls;
    }

    public boolean isChronoHeap() {
        return chronoHeap;
    }
    public void setChronoHeap(boolean chronoHeap) {
        this.chronoHeap = chronoHeap;
    }


    public void setDisableCpuProfiling(boolean disable) {
        disableCpuProfiling = disable;
    }

    public boolean isDisableCpuProfiling() {
        return disableCpuProfiling;
    }

    public boolean isEnableTriggersOnStartup() {
        return enableTriggersOnStartup;
    }

    public void setEnableTriggersOnStartup(boolean enableTriggersOnStartup) {
        this.enableTriggersOnStartup = enableTriggersOnStartup;
    }

    public boolean isDisableMonitorContentions() {
        return disableMonitorContentions;
    }

    public boolean isLineNumbers() {
        return lineNumbers;
    }

    public void setLineNumbers(boolean lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    public void setDisableMonitorContentions(boolean disable) {
        disableMonitorContentions = disable;
    }

    public TimeType getTimeType() {
        return timeType;
    }

    public void setTimeType(TimeType timeType) {
        this.timeType = timeType;
    }

    public MethodCallRecordingType getMethodCallRecordingType() {
        return methodCallRecordingType;
    }

    public void setMethodCallRecordingType(MethodCallRecordingType method) {
        methodCallRecordingType = method;
    }
    
    public boolean isSamplingNoFilters() {
    	return samplingNoFilters;
    }
    
    public void setSamplingNoFilters(boolean b) {
    	samplingNoFilters = b;
    }

    public void setInternalExcludes(boolean internalExcludes) {
        this.internalExcludes = internalExcludes;
    }   

    public int getCallStackSamplingMilliSecs() {
        return callStackSamplingMilliSecs;
    }

    public void setCallStackSamplingMilliSecs(int milliSecs) {
        this.callStackSamplingMilliSecs = milliSecs;
    }

    public boolean isComponentDetection() {
        return componentDetection;
    }

    public void setComponentDetection(boolean enabled) {
        componentDetection = enabled;
    }

    public AllocTreeType getAllocTreeRecordingType() {
        return allocTreeRecordingType;
    }

    public void setAllocTreeRecordingType(AllocTreeType type) {
        allocTreeRecordingType = type;
    }

    public boolean isAnnotateCustomPayloads() {
        return annotateCustomPayloads;
    }

    public void setAnnotateCustomPayloads(boolean annotateCustomPayloads) {
        this.annotateCustomPayloads = annotateCustomPayloads;
    }

    public FilterSet getFilters() {
        return filters;
    }

    public ExceptionalMethodConfig getExceptionalMethods() {
        return exceptionalMethods;
    }

    public ExceptionalMethodConfig getIgnoredMethods() {
        return ignoredMethods;
    }

    public ExceptionalMethodConfig getSplitMethods() {
        return splitMethods;
    }

    public LoggingTriggerSet getTriggers() {
        return triggers;
    }

    // non-negative probe codes are always enabled
    public boolean isProbeEnabled(int code) {
        // Negative codes are turned into ids by ProbeIds.idFromCode and looked up in the registry,
        // and a code with no configuration counts as disabled. For example, after
        // resetProbesToDefaults, isProbeEnabled(-9) finds the entry created there and returns
        // true, while isProbeEnabled(3) returns true without any lookup.
        if (code >= 0) {
            return true;
        }
        ProbeConfig pc = getProbes().get(ProbeIds.idFromCode(code));
        return pc != null && pc.isEnabled();
    }

    /**
     * Creates a ProbeConfig for the mapped id when none exists, then sets only its enabled flag,
     * so an existing configuration keeps its other settings. Unlike isProbeEnabled, this maps
     * non-negative codes as well.
     */
    public void setProbeEnabled(int code, boolean enabled) {
        getProbes().computeIfAbsent(ProbeIds.idFromCode(code), ProbeConfig::new).setEnabled(enabled);
    }

    /**
     * Stores pc under its own id, replacing any configuration with the same id, including an entry
     * added by resetProbesToDefaults.
     */
    public void addProbe(ProbeConfig pc) {
        getProbes().put(pc.getId(), pc);
    }

    public ProbeConfig getProbe(String id) {
        return getProbes().get(id);
    }

    // retries until the collection could be copied without a concurrent modification
    private static <T> List<T> copyOf(Collection<T> collection) {
        // Attempts follow one another with no delay, and exceptions other than
        // ConcurrentModificationException propagate to the caller.
        while (true) {
            try {
                return new ArrayList<>(collection);
            } catch (ConcurrentModificationException e) {
            }
        }
    }

    /**
     * Works on a snapshot of the registry's values, so the returned list is unaffected by later
     * changes to the map; probes whose id starts with "builtin." are left out.
     */
    protected final List<ProbeConfig> getUserProbes() {
        return copyOf(getProbes().values()).stream().filter((ProbeConfig pc) -> !pc.getId().startsWith("builtin.")).collect(Collectors.toList());
    }

    /**
     * Returns the map that isProbeEnabled, setProbeEnabled, addProbe, readProbes and copyTo all
     * read or change.
     */
    public Map<String, ProbeConfig> getProbes() {
        return probes.getProbes();
    }

    /**
     * Delegates to the registry; with create true, a missing probe is created, which the tracking
     * setters depend on because they use the result without a null check.
     */
    public Probe findProbe(String id, boolean create) {
        return probes.findProbe(id, create);
    }

    public ScriptProbeConfig getScriptProbes() {
        return scriptProbes;
    }

    public List<SystemEntry> getCustomTelemetries() {
        return customTelemetries.getSystemEntries();
    }

    public void setCustomTelemetries(List<SystemEntry> customTelemetries) {
        this.customTelemetries.setSystemEntries(customTelemetries);
    }

    public SystemConfig getTelemetryConfig() {
        return customTelemetries;
    }
    
    /**
     * Reads the integer codes kept by the probe with id builtin.TrackingInterceptor and maps each
     * one through TrackingFlag.fromCode. Without that probe, the result is an empty set and no
     * probe is created. A different Probe type stored under that id makes the cast throw a
     * ClassCastException.
     */
    public EnumSet<TrackingFlag> getTrackingFlags() {
    	TrackingInterceptor interceptorProbe = (TrackingInterceptor) findProbe("builtin.TrackingInterceptor", false);
        if (interceptorProbe != null) {
	        List<TrackingFlag> list = new ArrayList<>();
	        for (Integer flagAsInt : interceptorProbe.getFlags()) {
	        	list.add(TrackingFlag.fromCode(flagAsInt));
			}
	        return TrackingFlag.toEnumSet(list);
        }
        else {
        	return EnumSet.noneOf(TrackingFlag.class);
        }
    }
    
    /**
     * Converts the flags to their integer codes in iteration order and stores them on the tracking
     * probe, creating the probe first if needed; an empty collection stores an empty list.
     */
    public void setTrackingFlags(Collection<TrackingFlag> flags) {
    	TrackingInterceptor interceptorProbe = (TrackingInterceptor) findProbe("builtin.TrackingInterceptor", true);
    	List<Integer> listAsInts = new ArrayList<>(flags.size());
        for (TrackingFlag flag : flags) {
        	listAsInts.add(flag.getCode());
		}
    	interceptorProbe.setFlags(listAsInts);
    }
    
    /**
     * Returns false when the tracking probe does not exist, so this check never creates it;
     * isTrackingAllThreads follows the same rule.
     */
    public boolean isTrackingEnabled() {
    	TrackingInterceptor interceptorProbe = (TrackingInterceptor) findProbe("builtin.TrackingInterceptor", false);
    	if (interceptorProbe != null) {
    		return interceptorProbe.isEnabled();
    	}
    	else {
    		return false;
    	}
    }
    
    public boolean isTrackingAllThreads() {
    	TrackingInterceptor interceptorProbe = (TrackingInterceptor) findProbe("builtin.TrackingInterceptor", false);
    	if (interceptorProbe != null) {
    		return interceptorProbe.isAllThreads();
    	}
    	else {
    		return false;
    	}
    }
    
    /**
     * Calls findProbe with create true, so both tracking setters work even when no tracking probe
     * exists yet.
     */
    public void setTrackingEnabled(boolean enabled) {
        TrackingInterceptor interceptorProbe = (TrackingInterceptor) findProbe("builtin.TrackingInterceptor", true);
        interceptorProbe.setEnabled(enabled);
    }
    
    public void setTrackingAllThreads(boolean allThreads) {
        TrackingInterceptor interceptorProbe = (TrackingInterceptor) findProbe("builtin.TrackingInterceptor", true);
        interceptorProbe.setAllThreads(allThreads);
    }
    
    /**
     * Hook for subclasses; this base configuration accepts every value.
     */
    protected boolean accepts(String poller) {
        return true;
    }

    /**
     * A debugging method to print the settings of this configuration next to those of another one
     * @param other - the second session configuration
     */
    protected void printDifferences(SessionConfig other) {
        // Each line prints this configuration's value after "int:" and the other's after "ext:";
        // fields not listed here, such as sourcePath, classPath and the VM exit modes, are not
        // printed.
        System.err.println("allUrls: int: " + allUrls + " ext: " + other.allUrls);
        System.err.println("payloadCap: int: " + payloadCap + " ext: " + other.payloadCap);
        System.err.println("descriptorCap: int: " + descriptorCap + " ext: " + other.descriptorCap);
        System.err.println("hotspotPayloadCap: int: " + hotspotPayloadCap + " ext: " + other.hotspotPayloadCap);
        System.err.println("probeFileMpCap: int: " + probeFileMBCap + " ext: " + other.probeFileMBCap);
        System.err.println("retainStackForHotspotConsolidation: int: " + retainStackForHotspotConsolidation + " ext: " + other.retainStackForHotspotConsolidation);
        System.err.println("chronoHeap: int: " + chronoHeap + " ext: " + other.chronoHeap);
        System.err.println("timeType: int: " + timeType + " ext: " + other.timeType);
        System.err.println("componentDetectionEnabled: int: " + componentDetection + " ext: " + other.componentDetection);
        System.err.println("disableCPUProfiling: int: " + disableCpuProfiling + " ext: " + other.disableCpuProfiling);
        System.err.println("allocTreeRecordingType: int: " + allocTreeRecordingType + " ext: " + other.allocTreeRecordingType);
        System.err.println("disableMonitorContentions: int: " + disableMonitorContentions + " ext: " + other.disableMonitorContentions);
        System.err.println("methodCallRecordingType: int: " + methodCallRecordingType + " ext: " + other.methodCallRecordingType);
        System.err.println("samplingNoFilters: int: " + samplingNoFilters + " ext: " + other.samplingNoFilters);
        System.err.println("internalExcludes: int: " + internalExcludes + " ext: " + other.internalExcludes);
        System.err.println("callStackSamplingMilliSecs: int: " + callStackSamplingMilliSecs + " ext: " + other.callStackSamplingMilliSecs);
        System.err.println("showSystemThreads: int: " + showSystemThreads + " ext: " + other.showSystemThreads);
        System.err.println("utilConcurrentHandling: int: " + utilConcurrentHandling + " ext: " + other.utilConcurrentHandling);
        System.err.println("instrumentNativeMethods: int: " + instrumentNativeMethods + " ext: " + other.instrumentNativeMethods);
        System.err.println("allocationSamplingInterval: int: " + getAllocationSamplingInterval() + " ext: " + other.getAllocationSamplingInterval());
        System.err.println("filtersConfig: int: " + filters.getFilters() + " ext: " + other.getFilters().getFilters());
        System.err.println("probeConfigs: int: " + getProbes() + " ext: " + other.getProbes());
        System.err.println("scriptProbesConfig: int: " + scriptProbes + " ext: " + other.scriptProbes);
        System.err.println("sampleUnmountedVirtualThreads: int: " + sampleUnmountedVirtualThreads + " ext: " + other.sampleUnmountedVirtualThreads);
        System.err.println("asyncThreadResolution: int: " + asyncThreadResolution + " ext: " + other.asyncThreadResolution);
        System.err.println("asyncNativeSampling: int: " + asyncNativeSampling + " ext: " + other.asyncNativeSampling);
        System.err.println("asyncBufferPercentage: int: " + asyncBufferPercentage + " ext: " + other.asyncBufferPercentage);
    }

    /**
     * Stores parent as savedConf before writing, so getSavedConf returns this element afterwards.
     * The child element names used by the add methods match those that readConfigs, readTriggers,
     * readProbes, readScriptProbes and readCustomTelemetries look up.
     */
    @Override
    public void writeXml(Element parent) {
        savedConf = parent;

        if (!detached) {
            writeAttribute(parent, ID_ATTRIBUTE, sessionId);
            writeAttribute(parent, NAME, sessionName);
        }

        writeAttributes(parent);

        addExceptionalMethods(parent);
        addSplitMethods(parent);
        addFilters(parent);
        addIgnoredMethods(parent);
        addTriggers(parent);
        writeProbes(parent);
        addScriptProbes(parent);
        addCustomTelemetries(parent);
    }

    /**
     * Each add method wraps one nested configuration in its own named child element and attaches
     * that element to parent through addElement.
     */
    private void addExceptionalMethods(Element parent) {
        Element element = new Element(EXCEPTIONAL_METHODS);
        exceptionalMethods.writeXml(element);
        addElement(element, parent);
    }

    private void addSplitMethods(Element parent) {
        Element element = new Element("splitMethods");
        splitMethods.writeXml(element);
        addElement(element, parent);
    }

    private void addFilters(Element parent) {
        Element element = new Element(FILTERS);
        filters.writeXml(element);
        addElement(element, parent);
    }

    private void addIgnoredMethods(Element parent) {
        Element element = new Element(IGNORED_METHODS);
        ignoredMethods.writeXml(element);
        addElement(element, parent);
    }

    private void addTriggers(Element parent) {
        Element element = new Element("triggers");
        triggers.writeXml(element);
        addElement(element, parent);
    }

    private void addScriptProbes(Element parent) {
        Element element = new Element("scriptProbes");
        scriptProbes.writeXml(element);
        addElement(element, parent);
    }

    private void addCustomTelemetries(Element parent) {
        Element element = new Element("customTelemetries");
        customTelemetries.writeXml(element);
        addElement(element, parent);      
    }

    /**
     * Each setting is passed together with a default that equals its field's initial value, so
     * changing an initializer means changing the matching default here too. Protected so that
     * subclasses can extend it; the allocFlags entries come last, written as "true" or "false"
     * through Boolean.toString.
     */
    protected void writeAttributes(Element parent) {
        writeAttribute(parent, USER_INIT_REQUIRED, userInitRequired, DEFAULT_FALSE);

        writeAttribute(parent, METHOD_CALL_RECORDING_TYPE, methodCallRecordingType, DefaultSettings.DEFAULT_METHOD_CALL_RECORDING_TYPE);
        writeAttribute(parent, SAMPLING_NO_FILTERS, samplingNoFilters, DEFAULT_FALSE);
        writeAttribute(parent, LINE_NUMBERS, lineNumbers, DEFAULT_FALSE);
        // The default given here is DEFAULT_UPDATE_PERIOD_LONG, whose value 5 equals the initial
        // callStackSamplingMilliSecs.
        writeAttribute(parent,  SAMPLING_FREQUENCY, callStackSamplingMilliSecs, DEFAULT_UPDATE_PERIOD_LONG);
        writeAttribute(parent, TIME_TYPE, timeType, DefaultSettings.DEFAULT_TIME_TYPE);
        writeAttribute(parent, DISABLE_CPU_PROFILING, disableCpuProfiling, DEFAULT_FALSE);
        writeAttribute(parent, RECORD_ARRAY_ALLOC, recordArrayAlloc, true);
        writeAttribute(parent, INSTRUMENT_NATIVE_METHODS, instrumentNativeMethods, true);
        writeAttribute(parent, ALLOCATION_SAMPLING_INTERVAL, getAllocationSamplingInterval(), 1024);
        writeAttribute(parent, "enableTriggersOnStartup", enableTriggersOnStartup, true);
        writeAttribute(parent, ALLOC_TREE_RECORDING_TYPE, allocTreeRecordingType, DefaultSettings.DEFAULT_ALLOC_TREE_RECORDING_TYPE);
        writeAttribute(parent, DISABLE_MONITOR_CONTENTIONS, disableMonitorContentions, DEFAULT_FALSE);

        writeAttribute(parent, COMPONENT_DETECTION, componentDetection, true);
        writeAttribute(parent, CHRONO_HEAP, chronoHeap, DEFAULT_FALSE);

        writeAttribute(parent, AUTO_UPDATE_PERIOD_LONG, autoUpdatePeriodLong, DEFAULT_UPDATE_PERIOD_LONG);
        writeAttribute(parent, AUTO_UPDATE_PERIOD_SHORT, autoUpdatePeriodShort, DEFAULT_UPDATE_PERIOD_SHORT);
        writeAttribute(parent, ALL_URLS, allUrls, DEFAULT_FALSE);
        writeAttribute(parent, "payloadCap", payloadCap, 50);
        writeAttribute(parent, "descriptorCap", descriptorCap, 8192);
        writeAttribute(parent, "hotspotPayloadCap", hotspotPayloadCap, 16384);
        writeAttribute(parent, "probeFileMBCap", probeFileMBCap, 1024);
        writeAttribute(parent, "retainStackForHotspotConsolidation", retainStackForHotspotConsolidation, DEFAULT_FALSE);
        writeAttribute(parent, SHOW_SYSTEM_THREADS, showSystemThreads, DEFAULT_FALSE);
        writeAttribute(parent, UTIL_CONCURRENT_HANDLING, utilConcurrentHandling, true);
        writeAttribute(parent, LIBRARY_DEBUG_PARAMETERS, libraryDebugParameters, DEFAULT_LIBRARY_PARAMETERS);
        writeAttribute(parent, SOURCE_PATH, sourcePath, "");
        writeAttribute(parent, CLASS_PATH, classPath, "");
        writeAttribute(parent, SPLITTING_CAP, splittingCap, 128);

        writeAttribute(parent, EXCEPTIONAL_CAP, exceptionalCap, 5);
        writeAttribute(parent, EXCEPTIONAL_TIME_TYPE, exceptionalTimeType, DefaultSettings.DEFAULT_EXCEPTIONAL_TIME_TYPE);

        writeAttribute(parent, AUTO_TUNE_INSTRUMENTATION, autoTuneInstrumentation, true);
        writeAttribute(parent, AUTO_TUNE_MAX_AVERAGE, autoTuneMaxAverage, 100);
        writeAttribute(parent, AUTO_TUNE_MIN_PER_MILLE, autoTuneMinPerMille, 10);
        writeAttribute(parent, SAMPLING_PAYLOAD_CALL_STACKS, samplingPayloadCallStacks, true);
        writeAttribute(parent, EXACT_SAMPLING_MONITOR_CALL_STACKS, exactSamplingMonitorCallStacks, DEFAULT_FALSE);
        writeAttribute(parent, "annotateCustomPayloads", annotateCustomPayloads, DEFAULT_FALSE);
        writeAttribute(parent, VM_EXIT_HANDLING, vmExitHandling, DefaultSettings.DEFAULT_VM_EXIT_HANDLING);
        writeAttribute(parent, VM_EXIT_HANDLING_TEST_RUNNER, vmExitHandlingTestRunner, DefaultSettings.DEFAULT_VM_EXIT_HANDLING_TEST_RUNNER);
        writeAttribute(parent, INTERNAL_EXCLUDES, internalExcludes, true);
        writeAttribute(parent, SAMPLE_UNMOUNTED_VIRTUAL_THREADS, sampleUnmountedVirtualThreads, DEFAULT_FALSE);
        writeAttribute(parent, ASYNC_THREAD_RESOLUTION, asyncThreadResolution, true);
        writeAttribute(parent, ASYNC_NATIVE_SAMPLING, asyncNativeSampling, DEFAULT_FALSE);
        writeAttribute(parent, ASYNC_BUFFER_PERCENTAGE, asyncBufferPercentage, 100);
        allocFlags.forEach((flag, value) -> writeAttribute(parent, flag, value.toString()));
    }

    /**
     * The registry writes its own elements under parent; readProbes looks for the probe elements
     * inside a child named "probes".
     */
    private void writeProbes(Element parent) {
        probes.writeXml(parent);
    }

    /**
     * Reads the flat attributes first, then the alloc flags and the nested configurations. Each
     * attribute read passes the field's current value as its fallback, so a missing attribute
     * keeps whatever the object held, such as a constructor default or a value from an earlier
     * sync. Where two names are read for one field, the second read uses the first as its fallback
     * and so wins when both are present.
     */
    @Override
    public void readXml(Element parent) {
        savedConf = parent;

        sessionId = readString(parent, ID_ATTRIBUTE, sessionId);

        // An empty id is replaced only when a manager exists and the configuration is not
        // detached; otherwise the id stays empty.
        if (sessionId.isEmpty() && manager != null && !detached) {
            // no stored id, assign a new one
            sessionId = manager.nextSessionId();
        }
        sessionName = readString(parent, NAME, sessionName);

        // With both attributes present, USER_INIT_REQUIRED decides; with only "askForTemplate"
        // present, that attribute sets the field.
        userInitRequired = readBoolean(parent, "askForTemplate", userInitRequired);
        userInitRequired = readBoolean(parent, USER_INIT_REQUIRED, userInitRequired);

        // Same two-step read: "instrumentationType" first, then METHOD_CALL_RECORDING_TYPE, which
        // overrides it when present.
        methodCallRecordingType = (MethodCallRecordingType) readEnum(parent, "instrumentationType", methodCallRecordingType);
        methodCallRecordingType = (MethodCallRecordingType) readEnum(parent, METHOD_CALL_RECORDING_TYPE, methodCallRecordingType);
        samplingNoFilters = readBoolean(parent, SAMPLING_NO_FILTERS, samplingNoFilters);
        lineNumbers = readBoolean(parent, LINE_NUMBERS, lineNumbers);
        callStackSamplingMilliSecs = readInt(parent, SAMPLING_FREQUENCY, callStackSamplingMilliSecs);
        timeType = (TimeType) readEnum(parent, TIME_TYPE, timeType);
        disableCpuProfiling = readBoolean(parent, DISABLE_CPU_PROFILING, disableCpuProfiling);
        recordArrayAlloc = readBoolean(parent, RECORD_ARRAY_ALLOC, recordArrayAlloc);
        instrumentNativeMethods = readBoolean(parent, INSTRUMENT_NATIVE_METHODS, instrumentNativeMethods);

        // ALLOCATION_SAMPLING_INTERVAL takes priority, and ALLOCATION_FREQUENCY is consulted only
        // when it is absent. A negative interval is ignored, leaving the previous sampling config
        // in place.
        if (parent.getAttributeValue(ALLOCATION_SAMPLING_INTERVAL) != null) {
            int interval = readInt(parent, ALLOCATION_SAMPLING_INTERVAL, getAllocationSamplingInterval());
            
            if (interval >= 0) {
            	setAllocationSamplingInterval(interval);
            }
        } else if (parent.getAttributeValue(ALLOCATION_FREQUENCY) != null) {
            int allocationFrequency = readInt(parent, ALLOCATION_FREQUENCY, 0);
            
            // Frequencies 0 and 1 map to interval 0, and larger ones are multiplied by 64, so 16
            // becomes 1024. The upper bound keeps the product within int range: 33554431 × 64 =
            // 2147483584, whereas 33554432 × 64 would exceed Integer.MAX_VALUE. Negative or larger
            // values are ignored.
            if (allocationFrequency >= 0 && allocationFrequency <= 33554431) {
            	setAllocationSamplingInterval(allocationFrequency <= 1 ? 0 : allocationFrequency * FREQUENCY_MULTIPLIER);
            }
        }

        enableTriggersOnStartup = readBoolean(parent, "enableTriggersOnStartup", enableTriggersOnStartup);
        allocTreeRecordingType = (AllocTreeType) readEnum(parent, ALLOC_TREE_RECORDING_TYPE, allocTreeRecordingType);
        disableMonitorContentions = readBoolean(parent, DISABLE_MONITOR_CONTENTIONS, disableMonitorContentions);

        componentDetection = readBoolean(parent, COMPONENT_DETECTION, componentDetection);
        chronoHeap = readBoolean(parent, CHRONO_HEAP, chronoHeap);
        
        allUrls = readBoolean(parent, ALL_URLS, allUrls);
        payloadCap = readInt(parent, "payloadCap", payloadCap);
        descriptorCap = readInt(parent, "descriptorCap", descriptorCap);
        hotspotPayloadCap = readInt(parent, "hotspotPayloadCap", hotspotPayloadCap);
        probeFileMBCap = readInt(parent, "probeFileMBCap", probeFileMBCap);
        retainStackForHotspotConsolidation = readBoolean(parent, "retainStackForHotspotConsolidation", retainStackForHotspotConsolidation);
        showSystemThreads = readBoolean(parent, SHOW_SYSTEM_THREADS, showSystemThreads);
        utilConcurrentHandling = readBoolean(parent, UTIL_CONCURRENT_HANDLING, utilConcurrentHandling);
        splittingCap = readInt(parent, SPLITTING_CAP, splittingCap);

        exceptionalCap = readInt(parent, EXCEPTIONAL_CAP, exceptionalCap);
        exceptionalTimeType = (ExceptionalTimeType) readEnum(parent, EXCEPTIONAL_TIME_TYPE, exceptionalTimeType);

        autoTuneInstrumentation = readBoolean(parent, AUTO_TUNE_INSTRUMENTATION, autoTuneInstrumentation);
        autoTuneMaxAverage = readInt(parent, AUTO_TUNE_MAX_AVERAGE, autoTuneMaxAverage);
        autoTuneMinPerMille = readInt(parent, AUTO_TUNE_MIN_PER_MILLE, autoTuneMinPerMille);

        // Same two-step read: "samplingAnnotationCallStacks" serves as the fallback for
        // SAMPLING_PAYLOAD_CALL_STACKS.
        samplingPayloadCallStacks = readBoolean(parent, "samplingAnnotationCallStacks", samplingPayloadCallStacks);
        samplingPayloadCallStacks = readBoolean(parent, SAMPLING_PAYLOAD_CALL_STACKS, samplingPayloadCallStacks);

        exactSamplingMonitorCallStacks = readBoolean(parent, EXACT_SAMPLING_MONITOR_CALL_STACKS, exactSamplingMonitorCallStacks);

        libraryDebugParameters = readString(parent, LIBRARY_DEBUG_PARAMETERS, libraryDebugParameters);
        sourcePath = readString(parent, SOURCE_PATH, sourcePath);
        classPath = readString(parent, CLASS_PATH, classPath);

        autoUpdatePeriodLong = readInt(parent, AUTO_UPDATE_PERIOD_LONG, autoUpdatePeriodLong);
        autoUpdatePeriodShort = readInt(parent, AUTO_UPDATE_PERIOD_SHORT, autoUpdatePeriodShort);
        annotateCustomPayloads = readBoolean(parent, "annotateCustomPayloads", annotateCustomPayloads);
        // The fallback comes from readVmExitHandling, so VM_EXIT_HANDLING wins when present,
        // "vmCannotExit" applies when only it is present, and with neither the current mode is
        // kept.
        vmExitHandling = (VmExitMode) readEnum(parent, VM_EXIT_HANDLING, readVmExitHandling(parent));
        vmExitHandlingTestRunner = (VmExitMode) readEnum(parent, VM_EXIT_HANDLING_TEST_RUNNER, vmExitHandlingTestRunner);
        internalExcludes = readBoolean(parent, INTERNAL_EXCLUDES, internalExcludes);
        sampleUnmountedVirtualThreads = readBoolean(parent, SAMPLE_UNMOUNTED_VIRTUAL_THREADS, sampleUnmountedVirtualThreads);
        asyncThreadResolution = readBoolean(parent, ASYNC_THREAD_RESOLUTION, asyncThreadResolution);
        asyncNativeSampling = readBoolean(parent, ASYNC_NATIVE_SAMPLING, asyncNativeSampling);
        asyncBufferPercentage = readInt(parent, ASYNC_BUFFER_PERCENTAGE, asyncBufferPercentage);

        readDisableFlags(parent);
        readConfigs(parent);
        readTriggers(parent);
        readProbes(parent);
        readScriptProbes(parent);
        readCustomTelemetries(parent);
    }

    /**
     * Rebuilds allocFlags from scratch on each read, discarding entries from an earlier read or
     * from callers. DISABLE_ALLOCATIONS_MONITOR is stored only when its value is exactly "true".
     * ENABLE_ALLOC_CLASS_RESOLUTION is stored whenever it is present: TRUE for exactly "true" and
     * FALSE for anything else, so "TRUE" or "yes" becomes FALSE.
     */
    private void readDisableFlags(Element parent) {
    	allocFlags.clear();
    	
        String allocationsMonitorAsString = parent.getAttributeValue(DISABLE_ALLOCATIONS_MONITOR);
        
		if (allocationsMonitorAsString != null && allocationsMonitorAsString.equals("true")) {
        	allocFlags.put(DISABLE_ALLOCATIONS_MONITOR, Boolean.TRUE);
        }
        
        String enableAllocClassResolutionAsString = parent.getAttributeValue(ENABLE_ALLOC_CLASS_RESOLUTION);
        
        if (enableAllocClassResolutionAsString != null) {
            allocFlags.put(ENABLE_ALLOC_CLASS_RESOLUTION, enableAllocClassResolutionAsString.equals("true") ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * A missing child element leaves the corresponding configuration unchanged rather than
     * emptying it, unlike readCustomTelemetries, which clears first; JDOM's getChild returns only
     * the first child with each name.
     */
    private void readConfigs(Element parent) {
        Element filtersParent = parent.getChild(FILTERS);
        if (filtersParent != null) {
            filters.readXml(filtersParent);
        }

        Element exceptionalParent = parent.getChild(EXCEPTIONAL_METHODS);
        if (exceptionalParent != null) {
            exceptionalMethods.readXml(exceptionalParent);
        }

        Element ignoredParent = parent.getChild(IGNORED_METHODS);
        if (ignoredParent != null) {
            ignoredMethods.readXml(ignoredParent);
        }

        Element splitParent = parent.getChild("splitMethods");
        if (splitParent != null) {
            splitMethods.readXml(splitParent);
        }
    }

    /**
     * When the element is absent, the triggers keep their current contents.
     */
    private void readTriggers(Element parent) {
        Element triggersParent = parent.getChild("triggers");
        if (triggersParent == null) {
            return;
        }
        triggers.readXml(triggersParent);
    }

    /**
     * Starts from an empty registry plus the default entries, so probes from the previous state
     * survive only if the XML lists them again. Because addProbe replaces by id, a probe read here
     * overrides the default entry with the same id, and a later element overrides an earlier one.
     */
    private void readProbes(Element parent) {
        probes.getProbes().clear();

        // default probes are configured manually and in a specific order
        resetProbesToDefaults();

        Element probesParent = parent.getChild("probes");
        if (probesParent == null) {
            return;
        }

        // A generic "probe" element takes its id from its own content during readXml; any other
        // element name is mapped to an id through ProbeIds.idFromElementName.
        for (Element probeElement : probesParent.getChildren()) {
            String type = probeElement.getName();

            ProbeConfig pc;
            if ("probe".equals(type)) {
                pc = new ProbeConfig();
            } else {
                String id = ProbeIds.idFromElementName(type);
                if (id == null) {
                    // unknown element name
                    continue;
                }
                pc = new ProbeConfig(id);
            }

            pc.readXml(probeElement);

            // skip empty ids and the HBase probe
            String id = pc.getId().trim();
            // The trimmed id is used only for this check; addProbe stores the configuration under
            // pc.getId() as it was read.
            if (!id.isEmpty() && !id.equals(HBASE_PROBE_ID)) {
            	addProbe(pc);
            }
        }
    }

    /**
     * Creates an enabled configuration for every BuiltinProbe id, plus two fixed codes, through
     * setProbeEnabled; existing entries keep their other settings and are only re-enabled. Called
     * from refresh and readProbes, and public for callers that restore defaults directly.
     */
    public void resetProbesToDefaults() {
        for (BuiltinProbe builtin : BuiltinProbe.values()) {
            setProbeEnabled(builtin.getProbeId(), true);
        }

        // two further probe codes are enabled by default
        setProbeEnabled(-9, true);

        setProbeEnabled(-40, true);
    }

    /**
     * When the element is absent, the script probes keep their current contents.
     */
    private void readScriptProbes(Element parent) {
        Element scriptsParent = parent.getChild("scriptProbes");
        if (scriptsParent == null) {
            return;
        }
        scriptProbes.readXml(scriptsParent);
    }

    /**
     * Clears first, so an element without a "customTelemetries" child leaves no custom telemetries
     * at all.
     */
    private void readCustomTelemetries(Element parent) {
        customTelemetries.getSystemEntries().clear();
        Element sysRoot = parent.getChild("customTelemetries");
        if (sysRoot != null) {
            customTelemetries.readXml(sysRoot);
        }
    }

    /**
     * Returns the session name, which is empty until setName or readXml supplies one.
     */
    @Override
    public String toString() {
        return sessionName;
    }

    /**
     * Copies settings from this configuration to another based on scopes.
     *
     * @param other the destination.
     * @param scopes the scopes to decide which settings are copied.
     */
    public void copyTo(SessionConfig other, Set<SyncScope> scopes) {
        // Each scope moves a fixed group of settings. The id, name, userInitRequired,
        // enableTriggersOnStartup, annotateCustomPayloads, sourcePath, classPath and allocFlags
        // belong to no group and are never copied.
        if (scopes.contains(SyncScope.CALL_TREE_RECORDING)) {
            other.setMethodCallRecordingType(methodCallRecordingType);
            other.setInstrumentNativeMethods(instrumentNativeMethods);
            other.setCallStackSamplingMilliSecs(callStackSamplingMilliSecs);
            other.setSamplingNoFilters(samplingNoFilters);
            other.setLineNumbers(lineNumbers);

            // Nested configurations go through copySetting, which updates other's existing objects
            // instead of replacing them, so references handed out by other's getters stay current.
            copySetting(exceptionalMethods, other.exceptionalMethods);
            copySetting(splitMethods, other.splitMethods);
        }
        if (scopes.contains(SyncScope.CALL_TREE_FILTERS)) {
            copySetting(filters, other.getFilters());
            copySetting(ignoredMethods, other.ignoredMethods);
        }
        if (scopes.contains(SyncScope.ADVANCED_SETTINGS)) {
            other.setAutoUpdatePeriodLong(autoUpdatePeriodLong);
            other.setAutoUpdatePeriodShort(autoUpdatePeriodShort);
            other.setLibraryDebugParameters(libraryDebugParameters);
            other.setAllocTreeRecordingType(allocTreeRecordingType);
            // Only the interval crosses over; other's sampling config is rebuilt from it alone,
            // without this configuration's bounds.
            other.setAllocationSamplingInterval(getAllocationSamplingInterval());
            other.setShowSystemThreads(showSystemThreads);
            other.setUtilConcurrentHandling(utilConcurrentHandling);
            other.setDisableCpuProfiling(disableCpuProfiling);
            other.setDisableMonitorContentions(disableMonitorContentions);
            other.setTimeType(timeType);
            other.setComponentDetection(componentDetection);
            other.setChronoHeap(chronoHeap);
            other.setAllUrls(allUrls);
            other.setPayloadCap(payloadCap);
            other.setDescriptorCap(descriptorCap);
            other.setHotspotPayloadCap(hotspotPayloadCap);
            other.setProbeFileMBCap(probeFileMBCap);
            other.setRetainStackForHotspotConsolidation(retainStackForHotspotConsolidation);

            other.setSplittingCap(splittingCap);
            other.setExceptionalCap(exceptionalCap);
            other.setExceptionalTimeType(exceptionalTimeType);
            other.setAutoTuneInstrumentation(autoTuneInstrumentation);
            other.setAutoTuneMaxAverage(autoTuneMaxAverage);
            other.setAutoTuneMinPerMille(autoTuneMinPerMille);
            other.setRecordArrayAlloc(recordArrayAlloc);
            other.setSamplingPayloadCallStacks(samplingPayloadCallStacks);
            other.setExactSamplingMonitorCallStacks(exactSamplingMonitorCallStacks);
            other.setInternalExcludes(internalExcludes);
            other.setSampleUnmountedVirtualThreads(sampleUnmountedVirtualThreads);
            other.setAsyncThreadResolution(asyncThreadResolution);
            other.setAsyncNativeSampling(asyncNativeSampling);
            other.setAsyncBufferPercentage(asyncBufferPercentage);
        }
        if (scopes.contains(SyncScope.TRIGGER_SETTINGS)) {
            copySetting(triggers, other.getTriggers());
        }
        if (scopes.contains(SyncScope.PROBE_SETTINGS)) {
            // Unlike the other nested settings, probes are handed to the registry's setProbes as
            // this configuration's map rather than going through copySetting.
            other.probes.setProbes(getProbes());
            copySetting(scriptProbes, other.getScriptProbes());
        }
        // These two groups are selected by SyncScope helper methods rather than a contains check,
        // and both exit modes are assigned together.
        if (SyncScope.includesVmExitHandling(scopes)) {
            other.vmExitHandling = this.vmExitHandling;
            other.vmExitHandlingTestRunner = this.vmExitHandlingTestRunner;
        }
        if (SyncScope.includesCustomTelemetries(scopes)) {
            copySetting(customTelemetries, other.getTelemetryConfig());
        }
    }

    /**
     * Exports src's state and imports it into dest inside perform; dest remains the same object
     * and only its state changes.
     */
    protected void copySetting(ConfigNode src, final ConfigNode dest) {
        perform(() -> {
            dest.importState(src.exportState());
            return null;
        });
    }

    // maps the legacy boolean attribute to a VM exit mode
    private VmExitMode readVmExitHandling(Element parent) {
        // Boolean.parseBoolean returns true only for "true", ignoring case, so vmCannotExit="true"
        // gives KEEP_ALIVE, while any other value, such as "false" or "no", gives NONE. Without
        // the attribute, the current vmExitHandling is returned; readXml uses the result only as
        // the fallback for VM_EXIT_HANDLING.
        String old = readString(parent, "vmCannotExit", null);
        return old != null ?
            (Boolean.parseBoolean(old) ? VmExitMode.KEEP_ALIVE : VmExitMode.NONE) : vmExitHandling;
    }
}
