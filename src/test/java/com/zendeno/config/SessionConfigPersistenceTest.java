/*
 * Checks that session settings written by ProfilerConfig.save come back from ProfilerConfig.load
 * of the same folder, that session ids keep rising across a reload, and that a ProbeRegistry keeps
 * its probes when its own map is set back into it. The round trip compares the saved and the
 * loaded session as XML text, then checks single settings and the triggers by their list position.
 * Each test loads its configuration from its own temporary folder.
 */
package com.zendeno.config;

import com.zendeno.action.PrintMessageAction;
import com.zendeno.action.RecordingType;
import com.zendeno.action.RunGcAction;
import com.zendeno.action.SleepAction;
import com.zendeno.action.StartRecordingAction;
import com.zendeno.config.filter.FilterGroup;
import com.zendeno.config.trigger.triggers.HeapThresholdTrigger;
import com.zendeno.config.trigger.triggers.JvmStartTrigger;
import com.zendeno.config.trigger.triggers.TimerTrigger;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.core.settings.types.MethodCallRecordingType;
import com.zendeno.core.settings.types.TrackingFlag;
import com.zendeno.trigger.LogTarget;
import com.zendeno.trigger.LoggingTriggerSet;
import com.zendeno.trigger.TriggerTimeUnit;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SessionConfigPersistenceTest {

    @Test
    void savedSessionLoadsWithTheSameSettings(@TempDir File dir) throws Exception {
        ProfilerConfig config = ProfilerConfig.load(dir);
        ListedSession session = new ListedSession();
        session.refresh(false);
        session.setName("Shop server");
        session.setMethodCallRecordingType(MethodCallRecordingType.INSTRUMENTATION);
        session.setLineNumbers(true);
        session.setAllocationSamplingInterval(64);
        session.setExceptionalTimeType(ExceptionalTimeType.WAITING);
        // After resetFilters one group is present; with the added group the loaded session should
        // have two, as asserted below.
        session.resetFilters();
        FilterGroup group = new FilterGroup();
        group.setName("Shop classes");
        session.getFilters().getFilters().add(group);
        session.getIgnoredMethods().getMethods().add("shop.Cart.total()");
        // Turns the JDBC probe off, which the loaded session must keep.
        session.setProbeEnabled(BuiltinProbe.JDBC.getProbeId(), false);
        session.setTrackingEnabled(true);
        session.setTrackingFlags(EnumSet.of(TrackingFlag.EXECUTORS));
        LoggingTriggerSet triggers = session.getTriggers();
        triggers.setLogTarget(LogTarget.FILE);
        triggers.setLogFile("/tmp/triggers.log");
        HeapThresholdTrigger heap = new HeapThresholdTrigger();
        heap.setThreshold(95);
        SleepAction sleep = new SleepAction();
        sleep.setTime(30);
        sleep.setTimeUnit(TriggerTimeUnit.SECONDS);
        // The heap trigger runs two actions in order: a 30-second sleep, then a garbage
        // collection.
        heap.setActions(List.of(sleep, new RunGcAction()));
        TimerTrigger timer = new TimerTrigger();
        timer.setPeriod(2);
        PrintMessageAction print = new PrintMessageAction();
        print.setMessage("tick");
        timer.setActions(List.of(print, new StartRecordingAction(RecordingType.CPU, true)));
        JvmStartTrigger start = new JvmStartTrigger();
        start.setEnabled(false);
        // The order heap, timer, start is what the checks after loading read as positions 0, 1 and
        // 2.
        triggers.setTriggers(List.of(heap, timer, start));
        config.getSessions().add(session);
        // Writes to the folder given to load, which the second load reads back.
        config.save();

        ProfilerConfig loaded = ProfilerConfig.load(dir);
        ListedSession loadedSession = loaded.getSessions().get(0);
        // Compares every setting the session writes at once; the checks after it name single
        // settings.
        assertEquals(xml(session), xml(loadedSession));
        assertTrue(loaded.isKnownSession(session));
        assertFalse(loadedSession.isProbeEnabled(BuiltinProbe.JDBC.getProbeId()));
        assertEquals(EnumSet.of(TrackingFlag.EXECUTORS), loadedSession.getTrackingFlags());
        assertEquals(2, loadedSession.getFilters().getFilters().size());
        LoggingTriggerSet loadedTriggers = loadedSession.getTriggers();
        assertEquals(LogTarget.FILE, loadedTriggers.getLogTarget());
        assertEquals(95, ((HeapThresholdTrigger)loadedTriggers.getTriggers().get(0)).getThreshold());
        // A period of 2 reads back as "Every 2 minutes", so the period counts minutes.
        assertEquals("Every 2 minutes", loadedTriggers.getTriggers().get(1).getDescription());
        // The true given to StartRecordingAction must come back as reset data for CPU.
        assertTrue(((StartRecordingAction)loadedTriggers.getTriggers().get(1).getActions().get(1)).isResetData(RecordingType.CPU));
        assertFalse(loadedTriggers.getTriggers().get(2).isEnabled());
    }

    @Test
    void sessionIdsAreNotGivenOutTwiceAfterRestart(@TempDir File dir) throws Exception {
        ProfilerConfig config = ProfilerConfig.load(dir);
        // An id taken by allocateId and the next one offered must differ.
        String first = config.allocateId(false);
        String second = config.nextSessionId();
        assertNotEquals(first, second);
        config.save();

        // After the reload the next id must still be above the one offered before saving, so the
        // counter is saved; ids are parsed as integers.
        int next = Integer.parseInt(ProfilerConfig.load(dir).nextSessionId());
        assertTrue(next > Integer.parseInt(second));
    }

    @Test
    void probesHandedBackToTheirRegistryAreKept() {
        ProbeRegistry registry = new ProbeRegistry();
        // With true, findProbe puts shop.orders into the registry; the registry's own map is then
        // handed back to setProbes.
        registry.findProbe("shop.orders", true);
        registry.setProbes(registry.getProbes());
        assertTrue(registry.getProbes().containsKey("shop.orders"));
    }

    /**
     * Writes the session into a detached element and prints it, so that two sessions can be
     * compared as strings.
     */
    private static String xml(SessionConfig session) {
        Element element = new Element("session");
        session.writeXml(element);
        return new XMLOutputter().outputString(element);
    }
}
