/*
 * Lists where trigger log output may go, each with a fixed key from getKey and a localized label
 * from toString.
 */
package com.zendeno.trigger;

import com.welneria.framework.config.KeyedEnum;
import com.zendeno.config.ConfigMessages;

public enum LogTarget implements KeyedEnum {

    /**
     * The key comes first here, the reverse of DescriptionType's constructor; LoggingTriggerSet
     * defaults to STDOUT.
     */
    STDOUT("stdout", ConfigMessages.get("log.target.stdout.radio")),
    STDERR("stderr", ConfigMessages.get("log.target.stderr.radio")),
    FILE("file", ConfigMessages.get("log.target.file.radio"));

    private final String key;
    private final String label;

    private LogTarget(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public String getKey() {
        return key;
    }

    public LogTarget[] all() {
        return values();
    }

    @Override
    public Enum[] getEnumValues() {
        return all();
    }
}
