/*
 * Trigger action holding a ScriptConfig created with the key "script" and the string "RunScript",
 * to be compiled against the RunScript interface. read and write go to the script on the action's
 * element. Listeners added to the action are forwarded to the script so its edits reach them.
 * compileScripts builds a request with createRequest and hands it to the script together with the
 * writer.
 */
package com.zendeno.action;

import com.welneria.codeeditor.common.CodeEditorException;
import com.welneria.codeeditor.compile.ScriptKind;
import com.zendeno.agent.scripts.RunScript;
import com.zendeno.config.CompilationContext;
import com.zendeno.config.report.ReportWriter;
import com.zendeno.config.script.ScriptParameter;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collections;

import org.jdom2.Element;

public class RunScriptAction extends com.zendeno.trigger.TriggerAction {
	public static final String NAME = "runScript";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		@Override
		public String getName() {
			return RunScriptAction.NAME;
		}

		@Override
		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return RunScriptAction.class;
		}
	};

	public static final String SCRIPT_KEY = "script";

	private com.zendeno.config.script.ScriptConfig script = new com.zendeno.config.script.ScriptConfig(SCRIPT_KEY,
			"RunScript", null);

	/**
	 * Builds a request of the default script kind with the single default parameter and binds it
	 * to the RunScript interface. It is static and needs no action instance.
	 */
	public static com.zendeno.config.script.ScriptRequest createRequest(CompilationContext context) {
		return new com.zendeno.config.script.ScriptRequest(ScriptKind.DEFAULT,
				Collections.singletonList(ScriptParameter.DEFAULT), context).withInterface(RunScript.class);
	}

	public RunScriptAction() {
		super(NAME);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		super.addPropertyChangeListener(l);
		script.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(String name, PropertyChangeListener l) {
		// The script's remove takes no property name, so the listener leaves the script for any
		// name.
		super.removePropertyChangeListener(name, l);
		script.removePropertyChangeListener(l);
	}

	public com.zendeno.config.script.ScriptConfig getScript() {
		return script;
	}

	@Override
	public void read(Element e) {
		super.read(e);
		script.read(e);
	}

	@Override
	public void write(Element e) {
		script.write(e);
	}

	@Override
	public void compileScripts(ReportWriter writer) throws IOException, CodeEditorException {
		// The writer must also be a CompilationContext: any other ReportWriter makes this cast
		// throw ClassCastException before compiling starts.
		com.zendeno.config.script.ScriptRequest request = createRequest((CompilationContext) writer);
		script.compile(request, writer);
	}
}
