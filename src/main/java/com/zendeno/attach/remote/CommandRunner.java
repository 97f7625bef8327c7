/*
 * Runs one shell command built by a CommandBuilder and returns its result; executeBatch runs
 * several in order, ignores each result and stops only if one throws.
 */
package com.zendeno.attach.remote;

import com.welneria.core.remote.shell.command.CommandResult;
import com.zendeno.attach.remote.command.CommandBuilder;

public interface CommandRunner {
    CommandResult execute(CommandBuilder commandBuilder) throws Exception;

    default void executeBatch(CommandBuilder... commands) throws Exception {
        for (CommandBuilder builder : commands) {
            execute(builder);
        }
    }
}
