/*
 * Stand-in for the installer maker's update schedule (com.install4j.api.update.UpdateSchedule): how often an
 * installed program checks for updates.
 */
package com.install4j.api.update;

public enum UpdateSchedule {
    NEVER, ON_EVERY_START, DAILY, WEEKLY, MONTHLY;

    @Override
    public String toString() {
        String text = name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
