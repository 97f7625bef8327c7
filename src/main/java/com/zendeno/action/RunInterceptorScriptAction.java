/*
 * Trigger action that wraps one InterceptorScript. Reading and writing go to the script on the
 * same element, and listeners added to the action are also added to the script. Compilation goes
 * through compileScript with a class name given by the caller.
 */
package com.zendeno.action;

import com.welneria.codeeditor.common.CodeEditorException;
import com.zendeno.config.report.ReportWriter;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.jdom2.Element;

public class RunInterceptorScriptAction extends com.zendeno.trigger.TriggerAction {
	public static final String NAME = "runInterceptorScript";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		@Override
		public String getName() {
			return RunInterceptorScriptAction.NAME;
		}

		@Override
		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return RunInterceptorScriptAction.class;
		}
	};

	private com.zendeno.config.interceptor.InterceptorScript script = new com.zendeno.config.interceptor.InterceptorScript();

	public RunInterceptorScriptAction() {
		super(NAME);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		super.addPropertyChangeListener(l);
		// Registering on the script as well lets edits made inside the script reach the action's
		// listeners.
		script.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(String name, PropertyChangeListener l) {
		super.removePropertyChangeListener(name, l);
		// The script's remove takes no property name, so the listener leaves the script whatever
		// name was passed.
		script.removePropertyChangeListener(l);
	}

	public com.zendeno.config.interceptor.InterceptorScript getScript() {
		return script;
	}

	@Override
	public void read(Element e) {
		super.read(e);
		script.read(e);
	}

	@Override
	public void write(Element e) {
		// Only the script's state is written here, with no call to super.write.
		script.write(e);
	}

	/**
	 * Forwards the class name and the writer to the script, which does the compiling.
	 */
	public void compileScript(String className, ReportWriter writer) throws IOException,
			CodeEditorException {
		script.compile(className, writer);
	}

	@Override
	public void compileScripts(ReportWriter writer) throws IOException, CodeEditorException {
		// The general compile hook throws, so callers must use compileScript, which takes the
		// class name this hook lacks.
		throw new UnsupportedOperationException();
	}
}
