/*
 * Tests LoggingTriggerSet.writeLog. The log has one line per trigger with its description, and
 * beneath it each action's name indented by two spaces, followed by its settings as XML where it
 * has any. An interceptor script is not printed; instead it is compiled into a class that the
 * ReportWriter keeps by name.
 */
package com.zendeno.trigger;

import com.zendeno.action.RunGcAction;
import com.zendeno.action.RunInterceptorScriptAction;
import com.zendeno.action.SleepAction;
import com.zendeno.config.report.ReportWriter;
import com.zendeno.config.trigger.triggers.HeapThresholdTrigger;
import com.zendeno.config.trigger.triggers.MethodInvocationTrigger;

import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LoggingTriggerSetTest {

    /**
     * A heap trigger at 95 with two actions, a 30-second sleep and a GC. The "for 10 seconds" in
     * the expected log is not set here, so it comes from the trigger itself.
     */
    private static HeapThresholdTrigger heapTrigger() {
        HeapThresholdTrigger heap = new HeapThresholdTrigger();
        heap.setThreshold(95);
        SleepAction sleep = new SleepAction();
        sleep.setTime(30);
        sleep.setTimeUnit(TriggerTimeUnit.SECONDS);
        heap.setActions(List.of(sleep, new RunGcAction()));
        return heap;
    }

    @Test
    void logHasASectionPerTriggerAndActionAndCompilesInterceptors() throws Exception {
        MethodInvocationTrigger method = new MethodInvocationTrigger();
        // The method signature becomes the trigger's description in the log.
        method.getMethods().add("com.example.Service.call()");
        RunInterceptorScriptAction interceptor = new RunInterceptorScriptAction();
        // The enter script uses parameters, so it has to compile in the context the interceptor
        // provides.
        interceptor.getScript().getEnterScript().setText("System.out.println(parameters.length);");
        method.setActions(List.of(interceptor));
        LoggingTriggerSet set = new LoggingTriggerSet();
        set.setTriggers(List.of(heapTrigger(), method));

        StringWriter out = new StringWriter();
        ReportWriter report = new ReportWriter(out);
        set.writeLog(report);

        // Exact text: each nesting level adds two spaces, the sleep unit is written as "s", and
        // Run GC has an empty element.
        assertEquals("""
                Trigger "Heap usage above 95% for 10 seconds"
                  Sleep
                    <sleep time="30" timeUnit="s" />
                  Run GC
                    <runGc />
                Trigger "com.example.Service.call()"
                  Run interceptor script
                """, out.toString());
        // The first compiled script is registered as InterceptorScript0.
        assertTrue(report.getClasses().containsKey("InterceptorScript0"));
    }
}
