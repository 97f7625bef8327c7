/*
 * Operations an attacher needs from a container connection: running built commands as root or not,
 * with or without stdin, and starting a process. It also copies the agent into a target directory
 * and writes the test script. It reports the platform and whether the container is running, remote
 * or containerized.
 */
package com.zendeno.attach.remote;

import java.io.InputStream;

import com.welneria.core.remote.shell.command.CommandResult;
import com.zendeno.attach.remote.command.CommandBuilder;
import com.zendeno.common.Platform;

public interface ContainerConnection {
    CommandResult execute(CommandBuilder command, boolean root) throws Exception;

    CommandResult executeWithInput(CommandBuilder command, boolean root, InputStream stdin) throws Exception;

    RemoteProcess startProcess(CommandBuilder command, boolean root) throws Exception;

    Platform getPlatform(boolean root);

    boolean isRunning();

    CommandResult runAgent(AgentInstaller.AttachCallbacks callbacks, AgentInstaller.PlatformInfo platform, CommandBuilder.CommandContext context, String targetDir) throws Exception;

    boolean isRemote();

    boolean isContainerized();

    boolean writeScript(String path, CommandBuilder.CommandContext context) throws Exception;
}
