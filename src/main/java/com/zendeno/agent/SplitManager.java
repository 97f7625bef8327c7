/*
 * Lets instrumented methods start and end named splits chosen at run time by scripts. configure
 * builds a map from instrumentation index to SplitConfiguration and swaps it in whole. Each enter
 * looks up its index, runs the script, turns the returned segment into a method id (0 for none)
 * and pushes it onto a per-thread stack. exit pops that id and leaves the method if it is nonzero.
 * Every enter must be matched by one exit on the same thread.
 */
package com.zendeno.agent;

import com.zendeno.agent.config.ProbeIds;
import com.zendeno.agent.data.maps.IntKeyHashMap;
import com.zendeno.agent.data.maps.IntKeyMap;
import com.zendeno.agent.probe.ProbeHandler;
import com.zendeno.agent.probe.standard.split.ProbeSplitSwitch;
import com.zendeno.agent.probe.custom.ProbeSplitToggle;
import com.zendeno.agent.scripts.SplitScript;
import com.zendeno.agent.triggers.nanoxml.XMLElement;
import com.zendeno.agent.util.stack.BoundedIdStack;
import com.zendeno.agent.util.stack.IdStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SplitManager {

	public static boolean enabled;
    /**
     * configure replaces this map as a whole, so readers see either the old map or the new one.
     */
    private static volatile IntKeyMap<SplitConfiguration> splitConfigs = new IntKeyHashMap<SplitConfiguration>();
    private static final boolean debugSplit = Boolean.getBoolean("zendeno.debugSplit");
    /**
     * Each thread gets its own SplitCallState, which holds that thread's stack of split ids.
     */
    private static ThreadLocal<SplitCallState> callStates = PlatformSupportProvider.getInstance().threadLocalWithInitial(SplitCallState::new);

	public static void enter(int index, Class clazz, Object scriptLookup, Object arg0, Object arg1,
			Object arg2, Object arg3, Object arg4, Object arg5) {
		long methodId = 0;
		int instrumentationIndex = 0;
		SplitCallState state = callStates.get();
		try {
			if(enabled) {
				SplitConfiguration splitConfig = splitConfigs.get(index);
				if (splitConfig != null) {
					instrumentationIndex = splitConfig.order;
					// scriptLookup must be a SplitScriptLookup. A failed cast still pushes 0 before
					// propagating.
					methodId = splitConfig.enter(clazz, (SplitScriptLookup) scriptLookup, arg0, arg1, arg2, arg3, arg4, arg5);
				}
			}
		} finally {
			// The push happens in finally, even when disabled or when lookup or script fails, so
			// the next exit always pops the id of this call.
			state.enterCall(methodId, instrumentationIndex);
		}
	}

	/**
	 * Same flow as the six-argument form, for calls that pass one argument plus the full parameter
	 * array.
	 */
	public static void enter(int index, Class clazz, Object scriptLookup, Object arg, Object[] args) {
		long methodId = 0;
		int instrumentationIndex = 0;
		SplitCallState state = callStates.get();
		try {
			if(enabled) {
				SplitConfiguration splitConfig = splitConfigs.get(index);
				if (splitConfig != null) {
					instrumentationIndex = splitConfig.order;
					methodId = splitConfig.enter(clazz, (SplitScriptLookup) scriptLookup, arg, args);
				}
			}
		} finally {
			state.enterCall(methodId, instrumentationIndex);
		}
	}

	public static void exit() {
		callStates.get().exitCall();
	}

	/**
	 * instrumentationIndices runs parallel to the enabled child elements, and a negative index
	 * marks an inverted split. For example, {3, -5} with two enabled children that both have a
	 * script with a compiledClassName gives 3 with scriptIndex 0, not inverted, order 0, and 5
	 * with scriptIndex 1, inverted, order 1.
	 */
	public static void configure(XMLElement element, int[] instrumentationIndices) throws IOException {
		IntKeyMap<SplitConfiguration> splitConfigs = new IntKeyHashMap<SplitConfiguration>();
		if(instrumentationIndices != null && element != null) {
			List<XMLElement> actionsElements = enabledChildren(element);
			// If the counts differ, no entry is added, so the swap installs an empty map and every
			// enter pushes 0.
			if(actionsElements.size() == instrumentationIndices.length) {
				for(int i = 0; i < instrumentationIndices.length; ++i) {
					int splitIndex = instrumentationIndices[i];
					boolean inverted = false;
					if(splitIndex < 0) {
						inverted = true;
						splitIndex = -splitIndex;
					}
					XMLElement splitElement = ProbeIds.getChild(actionsElements.get(i), "script");
					if(splitElement != null) {
						String className = splitElement.getStringAttribute("compiledClassName");
						// An index of 0 is never stored, since negating it still leaves 0.
						if(className != null && !className.isEmpty() && splitIndex > 0) {
							splitConfigs.put(splitIndex, new SplitConfiguration(className, splitConfigs.size(), inverted, i));
						}
					}
				}
			}
		}

		SplitManager.splitConfigs = splitConfigs;
	}

    /**
     * Keeps children in document order; a child without an enabled attribute counts as enabled.
     */
    protected static List<XMLElement> enabledChildren(XMLElement element) {
    	Vector<XMLElement> elements = element.getChildren();
    	List<XMLElement> result = new ArrayList<XMLElement>();
    	for(int i = 0; i < elements.size(); ++i) {
    		XMLElement e = elements.get(i);
    		if(e.getBooleanAttribute("enabled", true))
    			result.add(e);
    	}
    	return result;
    }

	/**
	 * Keeps the two split probe classes' enabled state in step with this class's flag.
	 */
	public static void setEnabled(boolean enabled) {
		SplitManager.enabled = enabled;
		ProbeSplitSwitch.setEnabled(enabled);
		ProbeSplitToggle.setEnabled(enabled);
	}

	public interface SplitScriptLookup {
		public SplitScript getScript(String scriptName, int instrumentationIndex);
	}

	private static class SplitConfiguration {

		private final String scriptName;
		/**
		 * Number of configurations already stored when this one was added; it is passed to
		 * getScript with the name.
		 */
		private final int scriptIndex;
        private final boolean inverted;
		/**
		 * Position of the action among the enabled children, passed to enterSpecialMethod as the
		 * instrumentation index.
		 */
		public final int order;

		public SplitConfiguration(String scriptName, int scriptIndex, boolean inverted, int order) {
			this.scriptName = scriptName;
			this.scriptIndex = scriptIndex;
            this.inverted = inverted;
			this.order = order;
		}

		public long enter(Class clazz, SplitScriptLookup scriptProvider, Object arg, Object[] allParams) {
			String splitSegment = null;
			SplitScript splitScript = scriptProvider.getScript(scriptName, scriptIndex);
			if (splitScript != null) {
				try {
					splitSegment = splitScript.enter(ScriptContextProvider.getContext(), clazz, arg, allParams);
				} catch (Throwable t) {
					// A failing script means no split for this call. The stack trace is printed
					// only with -Dzendeno.debugSplit=true.
					if (debugSplit) {
						t.printStackTrace();
					}
				}
			}
			return resolveMethodId(splitSegment);
		}

		public long enter(Class clazz, SplitScriptLookup scriptProvider, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
			String splitSegment = null;
			SplitScript splitScript = scriptProvider.getScript(scriptName, scriptIndex);
			if (splitScript != null) {
				try {
					splitSegment = splitScript.enter(ScriptContextProvider.getContext(), clazz, arg0, arg1, arg2, arg3, arg4, arg5);
				} catch (Throwable t) {
					if (debugSplit) {
						t.printStackTrace();
					}
				}
			}
			return resolveMethodId(splitSegment);
		}

		private long resolveMethodId(String splitSegment) {
			// A non-null segment is turned into a method id by ProbeHandler, with the inverted
			// flag of this configuration.
			return splitSegment != null ? ProbeHandler.getSplitMethodId(splitSegment, inverted)
					: 0; // no split method for this call
		}

		@Override
		public String toString() {
			return "SplitConfiguration{" +
					"scriptName='" + scriptName + '\'' +
					'}';
		}
	}

	private static class SplitCallState {
		private final IdStack ids = new BoundedIdStack(3);
		private final ZendeNoThreadManager threadManager = ZendeNoThreadManager.getZendeNoThreadManager();

		public SplitCallState() {
		}

		/**
		 * Only nonzero ids enter a method on the thread manager, but 0 is still pushed so exitCall
		 * stays paired with this call.
		 */
		public void enterCall(long methodId, int instrumentationIndex) {
			if(methodId != 0)
				threadManager.enterSpecialMethod(methodId, instrumentationIndex,  true, false);
			ids.push(methodId);
		}

		/**
		 * A popped 0 means this call started no split, so nothing is exited.
		 */
		public void exitCall() {
			long id = ids.pop(0);
			if(id != 0) {
				threadManager.exitInterceptionMethod(id, null);
			}
		}
	}

	static boolean isDebugSplit() {
		return debugSplit;
	}
}
