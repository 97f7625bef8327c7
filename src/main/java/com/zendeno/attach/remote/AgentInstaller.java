/*
 * Prepares the profiling agent for a remote machine reached through a CommandRunner. It probes the
 * remote OS and word size to pick a Platform, then creates the remote work directories and grants
 * or revokes their permissions through batches of shell commands. On the local side, ensureAgent
 * finds or builds the agent archive in a per-build settings folder. If that fails, it downloads
 * the archive with size and sha256 checks, and as a last step hands off to the caller's
 * uploadAgent callback. Download helpers report errors as returned strings, with null meaning
 * success, while remote probes turn failures into IOException.
 */
package com.zendeno.attach.remote;

import com.welneria.framework.io.FileChecksum;
import com.welneria.framework.io.ResourceExtractor;
import com.welneria.util.ssh.exec.RemoteExecutionException;
import com.welneria.core.remote.shell.command.CommandResult;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.launcher.Variables;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.installer.helper.content.TextRequestHandler;
import com.zendeno.common.Platform;
import com.zendeno.attach.remote.command.CommandBuilder;
import com.zendeno.config.ProfilerConfig;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

public class AgentInstaller {
    /**
     * When this system property is true, ensureAgent downloads even if the archive exists, and
     * downloadAgent returns an error without touching the network.
     */
    public static final String SIMULATE_FAILURE_PROPERTY = "zendeno.simulateAgentDownloadFailure";
    /**
     * The default base for agent downloads; a file name is appended directly, so the base ends
     * with a slash.
     */
    public static final String DOWNLOAD_BASE_URL = "https://download.vendor.example/zendeno/";
    /**
     * The system property with another base URL of the agent downloads, such as a mirror.
     */
    public static final String DOWNLOAD_URL_PROPERTY = "zendeno.agentDownloadUrl";

    /**
     * Names the per-build cache folder under agents/. The zendeno.buildNumber property wins, but
     * readBuildNumber still runs once at class init because Java evaluates the default argument
     * first.
     */
    static final String BUILD_NUMBER = System.getProperty("zendeno.buildNumber", readBuildNumber());

    private static String readBuildNumber() {
        try {
            return Variables.getCompilerVariable("buildNumber");
        }
        catch (IOException e) {
            // Falls back to fixed placeholder text when the compiler variable can't be read, so
            // class initialization doesn't fail.
            return "@BUILD_NUMBER@";
        }
    }

    /**
     * Read once at class load. When true, every permission change in this class is skipped and
     * remote files keep their current rights.
     */
    private static final boolean KEEP_SSH_FILE_RIGHTS = Boolean.getBoolean("zendeno.keepSshFileRights");

    /**
     * workDir is joined by plain concatenation, so it must end with a path separator; with
     * "/home/u/" the first directory is "/home/u/.zendeno16". Parents are listed before their
     * children in the one batch.
     */
    static void createDirectories(String workDir, String platformString, CommandRunner runner) throws Exception {
        runner.executeBatch(
                new CommandBuilder.ShellCommand(CommandBuilder.CommandType.MKDIR, workDir + ".zendeno16"),
                new CommandBuilder.ShellCommand(CommandBuilder.CommandType.MKDIR, workDir + ".zendeno16/agent"),
                new CommandBuilder.ShellCommand(CommandBuilder.CommandType.MKDIR, workDir + ShellPaths.platformDir(platformString)));
    }

    /**
     * canBeExecuted chooses between granting and revoking rights on the agent directory, the
     * platform directory tree, the agent executable and the netcat binary. Both branches touch the
     * same targets in the same order.
     */
    static void updateAgentPermissions(String workDir, String platformString, CommandRunner runner, boolean canBeExecuted) throws Exception {
        if (!KEEP_SSH_FILE_RIGHTS) {
            if (canBeExecuted) {
                runner.executeBatch(
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_ADD_READ, workDir + ".zendeno16/agent"),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_ADD_READ_RECURSIVE, workDir + ShellPaths.platformDir(platformString)),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_ADD_EXECUTE, workDir + ".zendeno16/agent"),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_ADD_DIR_EXECUTE, workDir + ShellPaths.platformDir(platformString)),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_ADD_EXECUTE, workDir + ShellPaths.executablePath(platformString)),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_ADD_NETCAT_EXECUTE, workDir + ShellPaths.netcatPath(platformString)));
            }
            else {
                runner.executeBatch(
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_REMOVE_READ, workDir + ".zendeno16/agent"),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_REMOVE_READ_RECURSIVE, workDir + ShellPaths.platformDir(platformString)),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_REMOVE_EXECUTE, workDir + ".zendeno16/agent"),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_REMOVE_DIR_EXECUTE, workDir + ShellPaths.platformDir(platformString)),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_REMOVE_EXECUTE, workDir + ShellPaths.executablePath(platformString)),
                        new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_REMOVE_NETCAT_EXECUTE, workDir + ShellPaths.netcatPath(platformString)));
            }
        }
    }

    public static void removeWriteRecursive(String workDir, CommandRunner commandRunner) throws Exception {
        if (!KEEP_SSH_FILE_RIGHTS) {
            commandRunner.execute(new CommandBuilder.ShellCommand(CommandBuilder.CommandType.CHMOD_REMOVE_WRITE_RECURSIVE, workDir));
        }
    }

    /**
     * Lowercases the uname output with Locale.ROOT so that detectPlatform's contains checks match
     * whatever the case or remote locale. It tries UNAME_M_S first and UNAME_A only if that fails,
     * and yields null when both fail.
     */
    static String detectPlatformString(CommandRunner commandRunner) throws Exception {
        CommandResult commandResult = commandRunner.execute(new CommandBuilder.ShellQuery(CommandBuilder.QueryType.UNAME_M_S));
        if (!commandResult.isSuccess()) {
            commandResult = commandRunner.execute(new CommandBuilder.ShellQuery(CommandBuilder.QueryType.UNAME_A));
        }
        if (commandResult.isSuccess()) {
            return commandResult.getOutput().toLowerCase(Locale.ROOT);
        }
        return null;
    }

    /**
     * Checks the getconf output for the text "64", so "64" gives true and "32" gives false. If the
     * query itself fails, 64-bit is assumed.
     */
    static boolean is64Bit(CommandRunner commandRunner) throws Exception {
        CommandResult commandResult = commandRunner.execute(new CommandBuilder.ShellQuery(CommandBuilder.QueryType.GETCONF_LONG_BIT));
        if (commandResult.isSuccess())
            return commandResult.getOutput().contains("64");
        return true;
    }

    static PlatformInfo detectPlatform(CommandRunner commandRunner) throws RemoteAttachException, IOException, InterruptedException {
        boolean is64Bit;
        String platformString;
        // Failures already of the expected types pass through unchanged; anything else, including
        // runtime wrappers, goes through toIOException.
        try {
             is64Bit = is64Bit(commandRunner);
             platformString = detectPlatformString(commandRunner);
        }
        catch (IOException | RemoteExecutionException | RemoteAttachException e) {
            throw e;
        }
        catch (Exception e) {
            throw toIOException(e);
        }

        // Matching is by substring, and order matters. "linux" is checked first, so "linux
        // aarch64" becomes LINUX_ARM and "linux x86_64" becomes LINUX_X86, while any Linux that is
        // neither ARM nor ppc64le is treated as x86.
        Platform platform = null;
        if (platformString != null) {
            if (platformString.contains("linux")) {
                if (platformString.contains("arm") || platformString.contains("aarch64")) {
                    platform = Platform.LINUX_ARM;
                }
                else if (platformString.contains("ppc64le")) {
                    platform = Platform.LINUX_PPC64LE;
                }
                else {
                    platform = Platform.LINUX_X86;
                }
            }
            else if (platformString.contains("cygwin")) {
                platform = Platform.WINDOWS;
            }
            else if (platformString.contains("aix")) {
                // Recognized platforms that are no longer supported get a different exception from
                // unknown ones.
                throw new RemoteAttachException.PlatformRemovedException(14);
            }
            else if (platformString.contains("darwin")) {
                platform = Platform.MACOS;
            }
            else if (platformString.contains("freebsd")) {
                throw new RemoteAttachException.PlatformRemovedException(14);
            }
            else if (platformString.contains("solaris") || platformString.contains("sunos")) {
                throw new RemoteAttachException.PlatformRemovedException(12);
            }
        }
        // Reached with a null probe result or with output that matches none of the names above.
        if (platform == null) {
            throw new RemoteAttachException.PlatformNotSupportedException();
        }
        return new PlatformInfo(platform, is64Bit);
    }

    // unwraps runtime exception wrappers up to a fixed depth
    static IOException toIOException(Exception e) throws InterruptedException {
        // Walks at most ten levels of RuntimeException causes, stopping early at a
        // RemoteExecutionException or a missing cause. For example, a RuntimeException wrapping a
        // RuntimeException wrapping an IOException stops after two steps and returns that
        // IOException.
        final int maxRecursionCount = 10;
        int count = 0;
        Throwable cause = e;
        while (count < maxRecursionCount && cause instanceof RuntimeException && !(cause instanceof RemoteExecutionException) && cause.getCause() != null) {
            cause = cause.getCause();
            count++;
        }

        if (cause instanceof IOException) {
            return (IOException) cause;
        }
        // RemoteExecutionException and InterruptedException are thrown, not returned, so callers
        // see them as their own type. The first is thrown without a throws clause, so it must be
        // unchecked.
        if (cause instanceof RemoteExecutionException) {
            throw (RemoteExecutionException) cause;
        }
        if (cause instanceof InterruptedException) {
            throw (InterruptedException) cause;
        }
        // Any other cause, including a RuntimeException still left at the depth limit, is wrapped
        // in a new IOException.
        return new IOException(cause);
    }

    /**
     * Resolves to settings/agents/BUILD_NUMBER/file name, and creates the folder if missing so
     * callers can write there directly.
     */
    static File agentFile(Platform platform, boolean extended) {
        File dir = new File(ProfilerConfig.getInstance().getSettingsDirectory(), "agents/" + BUILD_NUMBER);
        dir.mkdirs();

        return new File(dir, agentFileName(platform, extended));
    }

    /**
     * Builds the name used both locally and in the download URL. Dots in the version become
     * underscores, so a version "16.0.1" contributes "16_0_1".
     */
    static String agentFileName(Platform platform, boolean extended) {
        return "zendeno_agent_" + platform.getId(extended) + "_" + ProfilerConfig.VERSION.replace('.', '_') + platform.getArchiveSuffix();
    }

    /**
     * Returns null on success or a readable error. The data goes to a ".download" sibling first,
     * so target is replaced only after the size and checksum checks pass.
     */
    private static String downloadAgent(File target, AttachCallbacks attachCallbacks) {
        if (Boolean.getBoolean(SIMULATE_FAILURE_PROPERTY)) {
            return "Simulated download failure";
        }

        // The URL is the base plus the target's file name, so the local name must match the
        // published one.
        String downloadUrl = downloadBaseUrl() + target.getName();

        File downloadFile = new File(target.getAbsolutePath() + ".download");
        // Removes a leftover partial file from an earlier attempt before downloading.
        deleteIfExists(downloadFile);
        try (Downloader downloader = attachCallbacks.createDownloader()) {
            System.setProperty("install4j.proxyDialogOnEDT", "true");
            try {
                downloader.connect(downloadUrl).download(downloadFile, -1, false);
                if (!downloadFile.isFile())
                    return "File not found: " + downloadFile;
                long len = downloadFile.length();
                // Anything under 1,000,000 bytes is rejected before the checksum is fetched.
                if (len < 1_000_000)
                    return "File too small: " + downloadFile + ": " + len + " bytes";
            }
            catch (UserCanceledException e) {
                return "The download was canceled";
            }
            catch (IOException e) {
                e.printStackTrace();
                return ExceptionUtils.describe(e);
            }
            catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
        }

        // Setting zendeno.noAgentChecksums skips the sha256 comparison.
        if (!Boolean.getBoolean("zendeno.noAgentChecksums")) {
            String checksumError = verifyChecksum(downloadFile, downloadUrl);
            if (checksumError != null)
                return checksumError;
        }

        // Deletes the old target before renaming. If the rename fails, for example across file
        // systems, the file is copied instead, and a failed copy removes the partial target so
        // ensureAgent doesn't later find a broken archive.
        deleteIfExists(target);
        if (!downloadFile.renameTo(target)) {
            try {
                ResourceExtractor.copy(downloadFile, target);
                deleteIfExists(downloadFile);
            }
            catch (IOException e) {
                deleteIfExists(target);
                e.printStackTrace();
                return e.toString();
            }
        }
        return null;
    }

    /**
     * Deletes only regular files. If the first delete fails while the file still exists, it waits
     * about two seconds and tries once more, ignoring the second result.
     */
    private static void deleteIfExists(File file) {
        if (file.isFile()) {
            if (!file.delete() && file.isFile()) {
                LockSupport.parkNanos(2000000000L);
                file.delete();
            }
        }
    }

    /**
     * Fetches downloadUrl plus ".sha256" and compares its first line, trimmed, with the file's
     * computed hex digest as exact, case-sensitive text. Returns null on a match and a message
     * otherwise.
     */
    private static String verifyChecksum(File downloadFile, String downloadUrl) {
        String checksumError = null;
        try (TextRequestHandler requestHandler = new TextRequestHandler(1)) {
            String checksumUrl = downloadUrl + ".sha256";
            TextRequestHandler.TextResponse response = requestHandler.connect(checksumUrl).getTextResponse();
            if (!response.isSuccess()) {
                System.err.println("could not download " + checksumUrl + ": " + response.getResponseCode());
                checksumError = "could not download " + checksumUrl + ": " + response.getResponseCode();
            }
            else {
                // An empty response has no first line, so orElseThrow throws and the catch below
                // reports it as a verification error.
                String sha256 = response.getText().lines().findFirst().orElseThrow().trim();
                String computedSha = FileChecksum.calculate(downloadFile, false, true).getHex();
                if (!sha256.equals(computedSha)) {
                    long len = downloadFile.length();
                    checksumError = "sha256 of " + downloadFile + " (" + downloadUrl + ", length: " + len + ") does not match: "
                            + computedSha + " != " + sha256;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            checksumError = "could not verify sha256 of " + downloadFile + " (" + downloadUrl + "): " + e;
        }
        return checksumError;
    }

    /**
     * Tries, in order, an existing cached archive, then one built locally by ArchiveBuilder, then
     * a download. If the download fails, it calls the caller's uploadAgent, and a non-null result
     * from that becomes a DownloadException. The same cache path is returned in every successful
     * case.
     */
    static File ensureAgent(AttachCallbacks attachCallbacks, Platform platform) throws RemoteAttachException.DownloadException {
        File agentFile = agentFile(platform, false);
        if (!agentFile.isFile()) {
            ArchiveBuilder.createAgentArchive(agentFile, platform);
        }
        if (!agentFile.isFile() || Boolean.getBoolean(SIMULATE_FAILURE_PROPERTY)) {
            attachCallbacks.onPhase(Phase.DOWNLOADING_AGENT, -1, -1);
            String downloadError = downloadAgent(agentFile, attachCallbacks);
            if (downloadError != null) {
                String uploadError  = attachCallbacks.uploadAgent(downloadError, agentFile, platform);
                if (uploadError != null) {
                    throw new RemoteAttachException.DownloadException(uploadError);
                }
            }
        }
        return agentFile;
    }

    /**
     * The zendeno.agentDownloadUrl property replaces the default base, and it too must end with a
     * separator for file names to be appended.
     */
    private static String downloadBaseUrl() {
        return System.getProperty(DOWNLOAD_URL_PROPERTY, DOWNLOAD_BASE_URL);
    }

    /**
     * The debugging flag is passed as agentFileName's extended argument, so this URL names the
     * same file that agentFile would use for that flag.
     */
    public static String agentDownloadUrl(Platform platform, boolean debugging) {
        return downloadBaseUrl() + agentFileName(platform, debugging);
    }

    /**
     * Immutable result of detectPlatform, pairing the chosen Platform with the getconf word-size
     * answer.
     */
    public static class PlatformInfo {
        public final Platform platform;
        public final boolean is64Bit;

        public PlatformInfo(Platform platform, boolean is64Bit) {
            this.platform = platform;
            this.is64Bit = is64Bit;
        }
    }

    /**
     * Progress stages reported through AttachCallbacks.onPhase. Each label is looked up in the
     * message bundle once when the enum loads, and toString shows it.
     */
    public enum Phase {
        CHECKING(RemoteAttachMessages.getString("remote.attach.phase.checking")),
        DOWNLOADING_AGENT(RemoteAttachMessages.getString("remote.attach.phase.downloading.agent")),
        UPLOADING_AGENT(RemoteAttachMessages.getString("remote.attach.phase.uploading.agent")),
        UNPACKING_AGENT(RemoteAttachMessages.getString("remote.attach.phase.unpacking.agent")),
        DUMPING_HEAP(RemoteAttachMessages.getString("remote.attach.phase.dumping.heap")),
        DOWNLOADING_HPROF(RemoteAttachMessages.getString("remote.attach.phase.downloading.hprof")),
        DOWNLOADING_PHD(RemoteAttachMessages.getString("remote.attach.phase.downloading.phd")),
        RECORDING(RemoteAttachMessages.getString("remote.attach.phase.recording")),
        DOWNLOADING_JFR(RemoteAttachMessages.getString("remote.attach.phase.downloading.jfr"));

        private final String label;

        Phase(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Hooks supplied by the caller. downloadAgent closes each Downloader after one download, and
     * uploadAgent must return null on success or an error message, which ensureAgent turns into a
     * DownloadException.
     */
    public interface AttachCallbacks {
        Downloader createDownloader();

        void onPhase(Phase phase, long currentCount, long totalCount);

        String uploadAgent(String message, File tar, Platform platform);
    }
}
