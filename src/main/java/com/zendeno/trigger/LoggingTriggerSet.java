/*
 * Adds a log destination and a log file name to a trigger list and persists both next to the
 * triggers. writeLog outputs each trigger's log as a report section titled with that trigger's
 * description.
 */
package com.zendeno.trigger;

import com.welneria.codeeditor.common.CodeEditorException;
import com.zendeno.config.report.ReportWriter;

import java.io.IOException;

import org.jdom2.Element;

public class LoggingTriggerSet extends TriggerList {

    /**
     * Kept as constants because isDefault compares the current values against them.
     */
    private static final LogTarget DEFAULT_LOG_TARGET = LogTarget.STDOUT;
    private static final String DEFAULT_LOG_FILE = "";

    private LogTarget logTarget = DEFAULT_LOG_TARGET;
    private String logFile = DEFAULT_LOG_FILE;

    public LoggingTriggerSet() {
    }

    public LogTarget getLogTarget() {
        return logTarget;
    }

    public void setLogTarget(LogTarget logTarget) {
        // The event fires before the field changes, so a listener that reads getLogTarget during
        // it still sees the old value.
        firePropertyChange("logTarget", this.logTarget, logTarget);
        this.logTarget = logTarget;
    }

    public String getLogFile() {
        return logFile;
    }

    public void setLogFile(String logFile) {
        firePropertyChange("logFile", this.logFile, logFile);
        this.logFile = logFile;
    }

    @Override
    public void load(Element parentElement) {
        // The triggers load first through TriggerList; each attribute read then passes the current
        // value as its default.
        super.load(parentElement);

        logTarget = (LogTarget) readEnum(parentElement, "logTarget", logTarget);
        logFile = readString(parentElement, "logFile", logFile);
    }

    @Override
    public void save(Element parentElement) {
        super.save(parentElement);

        writeEnum(parentElement, "logTarget", logTarget);
        writeString(parentElement, "logFile", logFile);
    }

    public void writeLog(ReportWriter reportWriter) throws IOException, CodeEditorException {
        for (Trigger trigger : getTriggers()) {
            reportWriter.beginSection("Trigger \"" + trigger.getDescription() + "\"");
            trigger.writeLog(reportWriter);
            reportWriter.endSection();
        }
    }

    /**
     * True only when there are no triggers, the target is STDOUT and the file name is empty.
     */
    @Override
    protected boolean isDefault() {
        return super.isDefault() &&
                logTarget == DEFAULT_LOG_TARGET &&
                logFile.equals(DEFAULT_LOG_FILE);
    }
}
