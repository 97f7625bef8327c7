/*
 * Holds the program-wide settings, the session list, the template for new sessions and the session
 * id counter, and stores them all as one XML document in config.xml. load creates the instance and
 * publishes it before reading, and readXml then hands each child element to the part that owns it.
 * save builds a fresh tree with writeXml, writes it to a temporary file and moves that over the
 * old file. saveAsync queues save on a single daemon thread, while save, nextSessionId and
 * getDefaultSession share the instance lock.
 */
package com.zendeno.config;

import com.welneria.framework.FrameworkApplication;
import com.zendeno.config.defaults.ProfilerDefaults;
import com.zendeno.config.settings.probes.ProbeSettingsGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * The program's settings, kept in the file config.xml of the settings directory.
 */
public class ProfilerConfig {
    /**
     * Written into the root's version attribute on every save; readXml never looks at it.
     */
    public static final String VERSION = FrameworkApplication.getCompilerVariable("sys.version", "1.0");
    public static final String FILE_NAME = "config.xml";
    /** System property with the installation directory; the default is the working directory. */
    public static final String INSTALL_DIR_PROPERTY = "zendeno.install.dir";
    private static final String ROOT_ELEMENT = "config";
    private static final String ATTRIBUTE_VERSION = "version";
    private static final String ELEMENT_SETTINGS = "settings";
    private static final String ELEMENT_SESSIONS = "sessions";
    private static final String ELEMENT_SESSION = "session";
    private static final String ELEMENT_DEFAULT_SESSION = "defaultSession";
    private static final String ATTRIBUTE_NEXT_ID = "nextId";
    private static final String ELEMENT_EXTRA_SETTINGS = "extraSettings";
    private static final String ELEMENT_MEMENTOS = "mementos";

    /**
     * Set by load and null before the first load; a later load replaces it.
     */
    private static ProfilerConfig instance;
    /**
     * Resolved once when the class loads; setInstallDir swaps in a new context that later
     * getAppContext calls return.
     */
    private static AppContext appContext = new AppContext(new File(System.getProperty(INSTALL_DIR_PROPERTY, ".")));

    private final File settingsDirectory;
    private final ProfilerDefaults settings = new ProfilerDefaults();
    private final LicenseConfig licenseConfig = new LicenseConfig();
    private final ProbeSettingsGroup probeSettings = new ProbeSettingsGroup();
    private final ExtraSettings extraSettings = new ExtraSettings();
    private final Mementos mementos = new Mementos();
    private final List<ListedSession> sessions = new ArrayList<>();
    private ListedSession defaultSession;
    /**
     * Starts at 1 for a missing file; readXml overwrites it with the stored nextId attribute, so
     * ids keep counting up across runs.
     */
    private int nextId = 1;
    /**
     * One thread, so queued saves run one after another in submission order; being a daemon, it
     * does not keep the JVM alive, and exit does not wait for a pending save.
     */
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "config saver");
        thread.setDaemon(true);
        return thread;
    });

    private ProfilerConfig(File settingsDirectory) {
        this.settingsDirectory = settingsDirectory;
    }

    public static ProfilerConfig getInstance() {
        return instance;
    }

    public static AppContext getAppContext() {
        return appContext;
    }

    public static void setInstallDir(File installDir) {
        appContext = new AppContext(installDir);
    }

    /**
     * Reads the config file of the directory, if there is one, and makes it the program's config.
     * It is the program's config already while it is read, so the sessions read find it.
     */
    public static ProfilerConfig load(File settingsDirectory) throws IOException {
        ProfilerConfig config = new ProfilerConfig(settingsDirectory);
        // If reading then fails, the instance stays set to the partly read config.
        instance = config;
        File file = config.getFile();
        // Without a file, every part keeps its defaults.
        if (file.isFile()) {
            try {
                config.readXml(new SAXBuilder().build(file).getRootElement());
            } catch (JDOMException e) {
                // Malformed XML becomes an IOException naming the file; I/O errors from build pass
                // through as they are.
                throw new IOException("cannot read " + file, e);
            }
        }
        return config;
    }

    public File getSettingsDirectory() {
        return settingsDirectory;
    }

    public LicenseConfig getLicenseConfig() {
        return licenseConfig;
    }

    public ProbeSettingsGroup getProbeSettings() {
        return probeSettings;
    }

    public ExtraSettings getExtraSettings() {
        return extraSettings;
    }

    public Mementos getMementos() {
        return mementos;
    }

    private File getFile() {
        return new File(settingsDirectory, FILE_NAME);
    }

    public ProfilerDefaults getSettings() {
        return settings;
    }

    /**
     * The saved sessions, in the order of the session list.
     */
    public List<ListedSession> getSessions() {
        // The live list rather than a copy; a change made by a caller is what the next save
        // writes.
        return sessions;
    }

    public boolean isKnownSession(SessionConfig session) {
        // Compares ids only, so a different object with an equal id counts as known.
        return sessions.stream().anyMatch(known -> known.getId().equals(session.getId()));
    }

    /**
     * The template whose settings new sessions take; it has no id and starts with the default
     * probes.
     */
    public synchronized ListedSession getDefaultSession() {
        // Made lazily, so readXml and writeXml both reach the same template through this getter.
        if (defaultSession == null) {
            defaultSession = new ListedSession();
            defaultSession.setDetached(true);
            defaultSession.resetProbesToDefaults();
        }
        return defaultSession;
    }

    /**
     * Ids are numbers counted up; the count is kept in the config file, so an id is not given out
     * twice.
     */
    public synchronized String nextSessionId() {
        // Post-increment: with nextId at 1 this returns "1" and leaves 2, which the next save
        // stores as nextId.
        return String.valueOf(nextId++);
    }

    /**
     * An id for a session the user creates is made permanent at once by saving the config.
     */
    public String allocateId(boolean forUser) {
        String id = nextSessionId();
        if (forUser) {
            // The id is returned before the background save has written the new counter.
            saveAsync();
        }
        return id;
    }

    private void readXml(Element root) {
        Element settingsElement = root.getChild(ELEMENT_SETTINGS);
        if (settingsElement != null) {
            settings.readXml(settingsElement);
        }
        Element extraSettingsElement = root.getChild(ELEMENT_EXTRA_SETTINGS);
        if (extraSettingsElement != null) {
            extraSettings.readXml(extraSettingsElement);
        }
        Element mementosElement = root.getChild(ELEMENT_MEMENTOS);
        if (mementosElement != null) {
            mementos.readXml(mementosElement);
        }
        Element sessionsElement = root.getChild(ELEMENT_SESSIONS);
        if (sessionsElement != null) {
            // A missing attribute counts as 1; a non-numeric value throws NumberFormatException
            // out of load.
            nextId = Integer.parseInt(sessionsElement.getAttributeValue(ATTRIBUTE_NEXT_ID, "1"));
            for (Element sessionElement : sessionsElement.getChildren(ELEMENT_SESSION)) {
                // Sessions are appended in file order, so the list keeps the order in which it was
                // saved.
                ListedSession session = new ListedSession();
                session.readXml(sessionElement);
                sessions.add(session);
            }
        }
        Element defaultSessionElement = root.getChild(ELEMENT_DEFAULT_SESSION);
        if (defaultSessionElement != null) {
            // Going through the getter first builds the template with the default probes, then the
            // stored values are read over it.
            getDefaultSession().readXml(defaultSessionElement);
        }
    }

    private void writeXml(Element root) {
        root.setAttribute(ATTRIBUTE_VERSION, VERSION);
        Element settingsElement = new Element(ELEMENT_SETTINGS);
        settings.writeXml(settingsElement);
        root.addContent(settingsElement);
        Element extraSettingsElement = new Element(ELEMENT_EXTRA_SETTINGS);
        extraSettings.writeXml(extraSettingsElement);
        root.addContent(extraSettingsElement);
        Element mementosElement = new Element(ELEMENT_MEMENTOS);
        mementos.writeXml(mementosElement);
        root.addContent(mementosElement);
        // The counter is written even when the list is empty, so ids already handed out are not
        // given again.
        Element sessionsElement = new Element(ELEMENT_SESSIONS).setAttribute(ATTRIBUTE_NEXT_ID, String.valueOf(nextId));
        for (ListedSession session : sessions) {
            Element sessionElement = new Element(ELEMENT_SESSION);
            session.writeXml(sessionElement);
            sessionsElement.addContent(sessionElement);
        }
        root.addContent(sessionsElement);
        Element defaultSessionElement = new Element(ELEMENT_DEFAULT_SESSION);
        // The template is always written, and it is created first if nothing had asked for it yet.
        getDefaultSession().writeXml(defaultSessionElement);
        root.addContent(defaultSessionElement);
    }

    public synchronized void save() throws IOException {
        Element root = new Element(ROOT_ELEMENT);
        writeXml(root);
        // The result of mkdirs is ignored; if the directory cannot be made, opening the temporary
        // file throws.
        settingsDirectory.mkdirs();
        // The tree is written to config.xml.new first, so a failure while writing leaves the
        // existing config.xml as it was.
        File tempFile = new File(settingsDirectory, FILE_NAME + ".new");
        try (OutputStream out = new FileOutputStream(tempFile)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
        // REPLACE_EXISTING lets the move overwrite the previous config.xml; no atomic move is
        // requested.
        java.nio.file.Files.move(tempFile.toPath(), getFile().toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Saves in the background; a failure is reported on the console.
     */
    public void saveAsync() {
        // Each call queues a full save of the current state.
        saveExecutor.execute(() -> {
            try {
                save();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }
}
