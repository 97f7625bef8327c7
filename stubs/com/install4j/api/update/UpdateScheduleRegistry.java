/*
 * Stand-in for the installer maker's update schedule store (com.install4j.api.update.UpdateScheduleRegistry):
 * the schedule is kept in the user preferences, so it survives restarts.
 */
package com.install4j.api.update;

import java.util.prefs.Preferences;

public class UpdateScheduleRegistry {
    private static final String KEY = "updateSchedule";

    public static UpdateSchedule getUpdateSchedule() {
        String name = preferences().get(KEY, null);
        return name == null ? null : UpdateSchedule.valueOf(name);
    }

    public static void setUpdateSchedule(UpdateSchedule schedule) {
        if (schedule == null) {
            preferences().remove(KEY);
        } else {
            preferences().put(KEY, schedule.name());
        }
    }

    private static Preferences preferences() {
        return Preferences.userNodeForPackage(UpdateScheduleRegistry.class);
    }
}
