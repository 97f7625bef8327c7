package com.zendeno.frontend.attach;

import com.zendeno.attach.container.TargetUser;

/**
 * Asks the user as whom to attach.
 */
public interface UserSwitcher {
    /**
     * Null when the user cancels.
     */
    TargetUser getSelectedUser();
}
