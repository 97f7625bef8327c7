package com.zendeno.frontend.integration;

import com.install4j.runtime.filechooser.DirectoryChooser;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.ide.Messages;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * An integration written into the configuration of an IDE installation that the user chooses: the IDE
 * then starts with system properties that name this installation's executable and the integration's
 * version, for the IDE plugin to read.
 */
public abstract class InstallDirIntegration extends IdeIntegration {
    /** Start of the options this program writes; earlier ones are replaced. */
    protected static final String OPTION_PREFIX = "-Dzendeno.";

    /**
     * This is the prefix of the message keys: "eclipse" gives eclipse.install.dir.title.
     */
    private final String keyPrefix;
    private final int version;

    protected InstallDirIntegration(String keyPrefix, int version) {
        this.keyPrefix = keyPrefix;
        this.version = version;
    }

    @Override
    public void integrate(Component owner) {
        DirectoryChooser chooser = DirectoryChooser.create()
                .parent(owner)
                .title(Messages.get(keyPrefix + ".install.dir.title"));
        // Cancelling the chooser ends here without a message.
        if (!chooser.select()) {
            return;
        }
        File installDir = chooser.getSelectedDirectory();
        // A directory without the IDE's configuration file is refused before anything is written.
        if (!isInstalledAt(installDir)) {
            Dialogs.showDialog(owner, Messages.get(keyPrefix + ".install.dir.invalid.alert"), null, JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A failure to read or write shows the error and skips the alert about what is left to do.
        try {
            integrateInto(installDir);
        } catch (IOException e) {
            Dialogs.showDialog(owner, Messages.get("ide.integration.error.alert"), e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // This is reached only after the file has been written.
        super.integrate(owner);
    }

    /**
     * Writes the options into the configuration file of the installation.
     */
    public void integrateInto(File installDir) throws IOException {
        Path configFile = getConfigFile(installDir).toPath();
        // Two options are written, for example -Dzendeno.executable=<launcher path> and
        // -Dzendeno.integration.version=2.
        List<String> options = List.of(OPTION_PREFIX + "executable=" + executablePath(),
                OPTION_PREFIX + "integration.version=" + version);
        // The whole file is read and written back in place. A missing file throws an IOException,
        // which integrate shows.
        Files.write(configFile, addOptions(Files.readAllLines(configFile), options));
    }

    @Override
    protected void showAlert(Component owner) {
        Dialogs.showDialog(owner, Messages.get(keyPrefix + ".integration.alert"),
                Messages.get(keyPrefix + ".integration.message"), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    protected boolean isInstalledAt(File directory) {
        // The installation is recognized by its configuration file, not just by an existing
        // directory.
        return getConfigFile(directory).isFile();
    }

    protected abstract File getConfigFile(File installDir);

    /**
     * The lines of the configuration file with the options in place of those written before.
     */
    protected abstract List<String> addOptions(List<String> lines, List<String> options);
}
