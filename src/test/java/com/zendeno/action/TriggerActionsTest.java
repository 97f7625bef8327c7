/*
 * Checks that each ActionType creates an action that survives saving to XML and loading back
 * through ActionList, and that validation names the first blank field. Actions are kept in ordinal
 * order, so the action of a type is always found at type.ordinal(). Several actions get
 * non-default values first, so the round trip has to carry real settings and not just defaults.
 * The save helper produces the XML string that serves both as input for loading and as the
 * reference for comparison.
 */
package com.zendeno.action;

import com.zendeno.agent.probe.structures.TrackingInfo;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.trigger.ActionList;
import com.zendeno.trigger.ActionType;
import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.TriggerTimeUnit;

import java.awt.Color;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class TriggerActionsTest {

    @Test
    void everyActionTypeRoundTripsThroughTheActionList() throws Exception {
        List<TriggerAction> actions = new ArrayList<>();
        // One action per type, added in ordinal order, so list index and ordinal match throughout
        // the test.
        for (ActionType type : ActionType.values()) {
            actions.add(type.createAction());
        }
        ((SleepAction) actions.get(ActionType.SLEEP.ordinal())).setTimeUnit(TriggerTimeUnit.SECONDS);
        ((PrintMessageAction) actions.get(ActionType.PRINT_MESSAGE.ordinal())).setMessage("heap is full");
        ((StartRecordingAction) actions.get(ActionType.START_RECORDING.ordinal())).setResetData(RecordingType.CPU, true);
        ((StartRecordingAction) actions.get(ActionType.START_RECORDING.ordinal())).setEnabled(RecordingType.CPU, true);
        ((TriggerHeapdumpAction) actions.get(ActionType.TRIGGER_HEAP_DUMP.ordinal())).setPrimitiveData(PrimitiveDataMode.FALSE);
        ((AddBookmarkAction) actions.get(ActionType.ADD_BOOKMARK.ordinal())).setColor(Color.RED);
        ((OverrideThreadStatusAction) actions.get(ActionType.OVERRIDE_THREAD_STATUS.ordinal())).setThreadStatus(ExceptionalTimeType.WAITING);
        ((TriggerThreadDumpAction) actions.get(ActionType.TRIGGER_THREAD_DUMP.ordinal())).setLabel("before");
        ((StopProbeTrackingAction) actions.get(ActionType.STOP_PROBE_TRACKING.ordinal())).setTrackingInfo(new TrackingInfo("jdbc:h2:mem"));
        ((RunScriptAction) actions.get(ActionType.RUN_SCRIPT.ordinal())).getScript().setText("System.gc();");
        // Replaces the created probe recording action with one built from a probe name and a flag,
        // at the same position, so the ordinal lookup still finds it.
        actions.set(ActionType.START_PROBE_RECORDING.ordinal(), new StartProbeRecordingAction("builtin.JdbcProbe", true));
        ((StartProbeRecordingAction) actions.get(ActionType.START_PROBE_RECORDING.ordinal())).setRecordSpecial(true, 0);

        // This string is the reference: loading it and saving the loaded actions again must give
        // the identical text.
        String xml = save(actions);
        ActionList loaded = new ActionList();
        // The parsed root is the trigger element written by the save helper; ActionList.TAG names
        // its child that holds the actions.
        loaded.load(new SAXBuilder().build(new StringReader(xml)).getRootElement().getChild(ActionList.TAG));

        assertEquals(xml, save(loaded.getActions()));
        for (ActionType type : ActionType.values()) {
            // fromAction must map each loaded action back to the type at its position.
            assertEquals(type, ActionType.fromAction(loaded.getActions().get(type.ordinal())));
        }
        assertEquals(TriggerTimeUnit.SECONDS, ((SleepAction) loaded.getActions().get(ActionType.SLEEP.ordinal())).getTimeUnit());
        assertEquals(Color.RED, ((AddBookmarkAction) loaded.getActions().get(ActionType.ADD_BOOKMARK.ordinal())).getColor());
        assertEquals("System.gc();", ((RunScriptAction) loaded.getActions().get(ActionType.RUN_SCRIPT.ordinal())).getScript().getText());
    }

    @Test
    void aBlankFieldIsReportedByItsKey() {
        // Fresh actions have blank required fields; validate returns a message whose key names the
        // field, and a description of only spaces still counts as blank.
        assertEquals("file", new SaveSnapshotAction().validate().key());
        assertEquals("message", new PrintMessageAction().validate().key());
        AddBookmarkAction bookmark = new AddBookmarkAction();
        bookmark.setDescription("  ");
        assertEquals("description", bookmark.validate().key());
        bookmark.setDescription("login");
        assertNull(bookmark.validate());
    }

    /**
     * Saves the actions through an ActionList into a new "trigger" element and returns that
     * element as one XML string.
     */
    private static String save(List<TriggerAction> actions) {
        ActionList list = new ActionList();
        list.setActions(actions);
        Element trigger = new Element("trigger");
        list.save(trigger);
        return new XMLOutputter().outputString(trigger);
    }
}
