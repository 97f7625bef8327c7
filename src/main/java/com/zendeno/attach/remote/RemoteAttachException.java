/*
 * Checked exceptions for remote-attach failures, each carrying a localized title and detail text.
 * Every subclass fills these from RemoteAttachMessages keys, some inserting an argument such as a
 * version, platform or message into the detail. The switch-user alert title is shared by two
 * subclasses.
 */
package com.zendeno.attach.remote;

import com.zendeno.common.Platform;

/**
 * No message is passed to Exception, so getMessage returns null; callers read getTitle and
 * getDetail instead.
 */
public abstract class RemoteAttachException extends Exception {
    private static final String SWITCH_USER_ALERT_TITLE = RemoteAttachMessages.getString("switch.user.error.alert");
    /**
     * Built from a key with a default text, and its single placeholder is filled with the relative
     * agent directory.
     */
    private static final String SWITCH_USER_MESSAGE = RemoteAttachMessages.buildText("ssh.switch.user.error.message", "Either the password is incorrect or {0,comment:directory path} is not accessible for the su user.\n\nPlease check the remote file rights and the password in the \"Switch User\" dialog.").format(".zendeno16/agent");

    private final String title;
    private final String detail;

    public RemoteAttachException(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public static final class PlatformRemovedException extends RemoteAttachException {
        /**
         * The version number is inserted into the detail text through the message arguments.
         */
        public PlatformRemovedException(int version) {
            super(RemoteAttachMessages.getString("ssh.error.platform.not.supported"), RemoteAttachMessages.getString("ssh.error.content.platform.support.removed", version));
        }
    }

    public static final class PlatformNotSupportedException extends RemoteAttachException {
        public PlatformNotSupportedException() {
            super(RemoteAttachMessages.getString("ssh.error.platform.not.supported"), RemoteAttachMessages.getString("ssh.error.content.platform.not.supported"));
        }
    }

    public static final class AttachNotSupportedException extends RemoteAttachException {
        public AttachNotSupportedException(Platform platform) {
            super(RemoteAttachMessages.getString("ssh.error.attach.not.supported"), RemoteAttachMessages.getString("ssh.error.attach.not.supported.on.0", platform));
        }
    }

    public static final class DownloadException extends RemoteAttachException {
        public DownloadException(String message) {
            super(RemoteAttachMessages.getString("ssh.error.download"), RemoteAttachMessages.getString("ssh.error.content.download", message));
        }
    }

    public static final class PasswordException extends RemoteAttachException {
        public PasswordException() {
            super(RemoteAttachMessages.getString("ssh.error.password"), RemoteAttachMessages.getString("ssh.error.password.switch.user.message"));
        }
    }

    public static final class UsernameException extends RemoteAttachException {
        public UsernameException() {
            super(RemoteAttachMessages.getString("ssh.error.username"), RemoteAttachMessages.getString("ssh.error.username.switch.user.message"));
        }
    }

    public static final class SwitchUserException extends RemoteAttachException {
        public SwitchUserException() {
            super(SWITCH_USER_ALERT_TITLE, SWITCH_USER_MESSAGE);
        }
    }

    /**
     * Uses the switch-user alert title but wraps the given detail in the generic error.detail
     * text.
     */
    public static final class ErrorDetailException extends RemoteAttachException {
        public ErrorDetailException(String detail) {
            super(SWITCH_USER_ALERT_TITLE, RemoteAttachMessages.getString("error.detail", detail));
        }
    }

    public static final class JvmNotFoundException extends RemoteAttachException {
        public JvmNotFoundException() {
            super(RemoteAttachMessages.getString("ssh.error.jvm.not.found"), RemoteAttachMessages.getString("ssh.error.content.jvm.not.found"));
        }
    }

    public static final class ContainerNotRunningException extends RemoteAttachException {
        public ContainerNotRunningException() {
            super(RemoteAttachMessages.getString("container.not.running"), RemoteAttachMessages.getString("selected.container.not.running.anymore"));
        }
    }

    public static final class ContainerNotSupportedException extends RemoteAttachException {
        public ContainerNotSupportedException(String reason) {
            // The reason is used as the detail unchanged, without a message lookup.
            super(RemoteAttachMessages.getString("container.not.supported"), reason);
        }
    }

    public static final class ContainerSetupException extends RemoteAttachException {
        public ContainerSetupException(String description) {
            super(RemoteAttachMessages.getString("container.setup.exception"), RemoteAttachMessages.getString("error.detail", description));
        }
    }
}
