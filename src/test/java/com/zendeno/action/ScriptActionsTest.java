/*
 * Compiles script actions into class bytes that a ReportWriter collects by class name, defines
 * those classes in a small class loader and runs them against one shared context map. The second
 * test checks that a compile error throws CodeEditorException and writes the source line and the
 * compiler's message into the report text.
 */
package com.zendeno.action;

import com.welneria.codeeditor.common.CodeEditorException;
import com.zendeno.agent.scripts.MethodInterceptor;
import com.zendeno.agent.scripts.RunScript;
import com.zendeno.config.report.ReportWriter;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScriptActionsTest {

    @Test
    void scriptsCompileIntoTheirInterfaces() throws Exception {
        RunScriptAction action = new RunScriptAction();
        action.getScript().setText("scriptContext.put(\"runs\", 1);");
        RunInterceptorScriptAction interceptor = new RunInterceptorScriptAction();
        interceptor.getScript().getEnterScript().setText("scriptContext.put(\"first\", parameters[0]);");
        ReportWriter report = new ReportWriter(new StringWriter());

        action.compileScripts(report);
        // The interceptor is compiled under the given name "Interceptor", while the run script
        // action's class is loaded below as "RunScript".
        interceptor.compileScript("Interceptor", report);

        // The parent is asked first, so only classes it cannot find reach findClass, which defines
        // them from the report's bytes for that name; the interfaces the scripts implement still
        // come from the test's own loader.
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> findClass(String name) {
                byte[] classFile = report.getClasses().get(name);
                return defineClass(name, classFile, 0, classFile.length);
            }
        };
        Map<Object, Object> context = new HashMap<>();
        ((RunScript) loader.loadClass("RunScript").getDeclaredConstructor().newInstance()).run(context);
        ((MethodInterceptor) loader.loadClass("Interceptor").getDeclaredConstructor().newInstance()).enter(context, null, new Object[] {"a"});
        // Both scripts wrote into the same map: runs=1 from the run script, and first="a" from
        // parameters[0] of the enter call.
        assertEquals(Map.of("runs", 1, "first", "a"), context);
    }

    @Test
    void compileErrorsGoToTheReport() {
        RunScriptAction action = new RunScriptAction();
        action.getScript().setText("undefinedCounter++;");
        StringWriter text = new StringWriter();

        assertThrows(CodeEditorException.class, () -> action.compileScripts(new ReportWriter(text)));
        // The report holds the failing source line followed by the compiler's message, each ending
        // in a newline.
        assertTrue(text.toString().contains("undefinedCounter++;\ncannot find symbol\n"), text.toString());
    }
}
