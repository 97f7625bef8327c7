/*
 * Trigger action with no settings of its own. TYPE is the factory entry that pairs the name
 * "runGc" with this class.
 */
package com.zendeno.action;

public class RunGcAction extends com.zendeno.trigger.TriggerAction {
	public static final String NAME = "runGc";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		@Override
		public String getName() {
			return RunGcAction.NAME;
		}

		@Override
		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return RunGcAction.class;
		}
	};

	public RunGcAction() {
		super(NAME);
	}
}
