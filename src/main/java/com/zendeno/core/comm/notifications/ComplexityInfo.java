package com.zendeno.core.comm.notifications;

/**
 * How much detail a session's data carries.
 */
public class ComplexityInfo {
    public enum Level {
        FULL,
        LIMITED;

        /**
         * This is true only for LIMITED.
         */
        public boolean isLimited() {
            return this == LIMITED;
        }
    }
}
