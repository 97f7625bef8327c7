/*
 * Trigger action holding a snapshot file name and a numbered flag, which it validates and reads
 * and writes under the keys "file" and "number".
 */
package com.zendeno.action;

import com.welneria.framework.model.ValidationMessage;
import com.zendeno.config.ConfigMessages;

import org.jdom2.Element;

public class SaveSnapshotAction extends com.zendeno.trigger.TriggerAction {
	public static final String NAME = "saveSnapshot";

	public static final com.zendeno.trigger.ActionFactory TYPE = new com.zendeno.trigger.ActionFactory() {
		public String getName() {
			return SaveSnapshotAction.NAME;
		}

		public Class<? extends com.zendeno.trigger.TriggerAction> getActionClass() {
			return SaveSnapshotAction.class;
		}
	};

	private static final String FILE_KEY = "file";

	private String file = "";
	private boolean numbered = false;

	public SaveSnapshotAction() {
		super(NAME);
	}

	@Override
	public ValidationMessage validate() {
		// A whitespace-only name counts as empty, e.g. "  " returns the alert tied to the file
		// key. Only a non-blank name moves on to the inherited check.
		if (file.trim().isEmpty()) {
			return new ValidationMessage(ConfigMessages.get("enter.snapshot.alert"), FILE_KEY);
		} else {
			return super.validate();
		}
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		// The old value is handed over before the field is overwritten, and the event key is the
		// same one used for reading, writing and validation.
		firePropertyChange(FILE_KEY, this.file, file);
		this.file = file;
	}

	public boolean isNumbered() {
		return numbered;
	}

	public void setNumbered(boolean numbered) {
		// This event uses "number", the XML key, not the property name numbered.
		firePropertyChange("number", this.numbered, numbered);
		this.numbered = numbered;
	}

	@Override
	public void read(Element e) {
		super.read(e);
		// The current values are passed as fallbacks, in the same way as readEnum in SleepAction.
		file = readString(e, FILE_KEY, file);
		numbered = readBoolean(e, "number", numbered);
	}

	@Override
	public void write(Element e) {
		writeString(e, FILE_KEY, file, "");
		writeBoolean(e, "number", numbered, false);
	}
}
