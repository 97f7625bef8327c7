/*
 * Stand-in for the installer maker's update schedule (com.install4j.api.update.UpdateSchedule): how often an
 * installed program checks for updates.
 */
package com.install4j.api.update;

public enum UpdateSchedule {
    NEVER, ON_EVERY_START, DAILY, WEEKLY, MONTHLY
}
