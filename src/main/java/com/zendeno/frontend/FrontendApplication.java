package com.zendeno.frontend;

import com.welneria.framework.FrameworkApplication;
import com.welneria.framework.gui.ProductInfo;
import com.zendeno.attach.AttachPaths;
import com.zendeno.attach.remote.AttachEnvironment;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.ide.IdeCommunicator;
import com.zendeno.frontend.ide.IdeLaunch;
import com.zendeno.frontend.source.ClassCode;
import com.zendeno.frontend.ui.MainWindow;
import com.zendeno.frontend.ui.WindowManager;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The profiler's desktop application; main starts it.
 */
public class FrontendApplication extends FrameworkApplication {
    public static final String APPLICATION_NAME = "ZendeNo";
    /** System property with the settings directory; the default is .zendeno in the user's home. */
    public static final String SETTINGS_DIR_PROPERTY = "zendeno.settings.dir";
    public static final String WEB_URL = "https://www.zendeno.com/";
    public static final String EBOOK_URL = WEB_URL + "ebook/";
    public static final String SCREENCASTS_URL = WEB_URL + "screencasts/";
    public static final String AGENT_DOWNLOADS_URL = WEB_URL + "agent/";

    /**
     * Whether an IDE integration test drives the program (system property zendeno.ideIntegrationTest).
     */
    public static boolean isIdeIntegrationTest() {
        // Boolean.getBoolean is true only when the property is "true", ignoring case; if the
        // property is absent or has any other value, the result is false.
        return Boolean.getBoolean("zendeno.ideIntegrationTest");
    }

    public static FrontendApplication getInstance() {
        // The cast holds only while the installed application is a FrontendApplication, which main
        // installs first.
        return (FrontendApplication)FrameworkApplication.getInstance();
    }

    /**
     * Whether work that would run in the background runs at once: without a display, when the
     * program exports from the command line.
     */
    public boolean isSynchronous() {
        return GraphicsEnvironment.isHeadless();
    }

    public static void main(String[] args) throws IOException {
        FrontendApplication application = new FrontendApplication();
        // Installed before anything else, because getInstance and the dialogs reach the
        // application through the installed instance.
        FrameworkApplication.install(application);
        try {
            AttachEnvironment.prepareAttachFiles();
        } catch (AttachPaths.AttachPathException e) {
            // A failure to prepare the attach files doesn't stop startup. The error is shown
            // later, on the event dispatch thread.
            SwingUtilities.invokeLater(() -> Dialogs.showDialog(null, APPLICATION_NAME, e.getMessage(), JOptionPane.ERROR_MESSAGE));
        }
        // Settings are loaded on the main thread before the IDE link starts and before any window
        // is created.
        ProfilerConfig.load(application.getDataDirectory());
        IdeLaunch.startIdeLink(args);
        // Swing windows are created and shown on the event dispatch thread.
        SwingUtilities.invokeLater(() -> new MainWindow().setVisible(true));
    }

    @Override
    public String getApplicationName() {
        return APPLICATION_NAME;
    }

    @Override
    public ProductInfo getProductInfo() {
        return new ProductInfo(APPLICATION_NAME, getProductVersion());
    }

    @Override
    public File getDataDirectory() {
        String directory = System.getProperty(SETTINGS_DIR_PROPERTY);
        return directory != null ? new File(directory) : new File(System.getProperty("user.home"), ".zendeno");
    }

    @Override
    public boolean isTrialMode() {
        // isLicensed is always false, so this is always true.
        return !isLicensed();
    }

    @Override
    public String getProductVersion() {
        return ProfilerConfig.VERSION;
    }

    @Override
    public boolean isLicensed() {
        return false;
    }

    /**
     * Shows a snapshot comparison window: with reuse an open one if there is one, else a new one.
     */
    public ComparisonFrame openComparison(boolean reuse) {
        ComparisonFrame comparison = null;
        for (Window window : Window.getWindows()) {
            // Without reuse, no window is picked, so a new frame is always made. Disposed frames
            // are skipped. With several open, the last one that Window.getWindows lists wins.
            if (reuse && window instanceof ComparisonFrame frame && frame.isDisplayable()) {
                comparison = frame;
            }
        }
        if (comparison == null) {
            comparison = new ComparisonFrame();
        }
        comparison.setVisible(true);
        // setVisible alone can leave an existing frame behind other windows; toFront raises it.
        comparison.toFront();
        return comparison;
    }

    /**
     * The panels of the open session windows.
     */
    public List<MainPanel> getFrontends() {
        // Only session windows count; the main window is filtered out. The list is unmodifiable.
        return WindowManager.getViews().stream().filter(SessionFrame.class::isInstance).map(view -> ((SessionFrame)view).getMainPanel()).toList();
    }

    /**
     * Ends the program: the sessions are closed and the JVM exits. Unless forced, the user is
     * asked first, over the owner window, while a session is live.
     */
    public void exit(Window owner, boolean force) {
        List<MainPanel> frontends = getFrontends();
        // The question is asked only when not forced and at least one session is live. Answering
        // no, or closing the question (which gives false), cancels the exit.
        if (!force && frontends.stream().anyMatch(mainPanel -> mainPanel.getConnection().isLive())
                && !Dialogs.showConfirm(owner, APPLICATION_NAME, Messages.get("exit.live.sessions.message"), true, false, JOptionPane.QUESTION_MESSAGE)) {
            return;
        }
        // Sessions are closed before the JVM exits, so that their connections are shut down.
        frontends.forEach(MainPanel::closeCurrentSession);
        System.exit(0);
    }

    /**
     * The open session windows' panels that show the VM with the given id.
     */
    public List<MainPanel> findMainPanels(long vmId) {
        List<MainPanel> mainPanels = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            // Disposed frames are skipped. A snapshot session has vmId 0, so asking for 0 finds
            // the snapshot windows.
            if (window instanceof SessionFrame frame && frame.isDisplayable() && frame.getMainPanel().getVmId() == vmId) {
                mainPanels.add(frame.getMainPanel());
            }
        }
        return mainPanels;
    }

    /**
     * Shows the source file of the method's class from the session's source path, or the class's
     * bytecode if the source path does not have it.
     */
    public void showSource(MainPanel mainPanel, MethodInfo method) {
        IdeCommunicator ideCommunicator = mainPanel.getIdeCommunicator();
        // An IDE that can navigate shows the source itself, and no window opens here.
        if (ideCommunicator != null && ideCommunicator.supportsSourceNavigation()) {
            ideCommunicator.navigate("", method.getClassName(), -1, false, false, method.getMethodName(), null, method.getDescriptor(), mainPanel, true);
            return;
        }
        String source;
        try {
            source = ClassCode.readSource(mainPanel.getListedSession().getSourcePath(), method.getClassName());
        } catch (IOException e) {
            // Read errors propagate unchecked. A null result, not an exception, means the source
            // path lacks the class.
            throw new UncheckedIOException(e);
        }
        if (source == null) {
            showBytecode(mainPanel, method);
        } else {
            showCode(mainPanel, method, source);
        }
    }

    /**
     * Shows the bytecode of the method's class as the JDK's javap prints it; the class is looked
     * up in the session's class path and in the JDK.
     */
    public void showBytecode(MainPanel mainPanel, MethodInfo method) {
        showCode(mainPanel, method, ClassCode.disassemble(mainPanel.getListedSession().getClassPath(), method.getClassName()));
    }

    // Shows the code in a window, at the first place where the method's name is followed by "(";
    // a constructor goes by the simple name of its class.
    private static void showCode(MainPanel mainPanel, MethodInfo method, String code) {
        JTextArea text = new JTextArea(code, 40, 100);
        text.setEditable(false);
        // A monospaced font keeps javap's columns aligned; the text area's default size is kept.
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, text.getFont().getSize()));
        String className = method.getClassName();
        // For a constructor, the simple name after the last '.' or '$' is used: a.b.Outer$Inner
        // gives Inner. A name with neither character gives -1 + 1 = 0, which keeps the whole name.
        String name = "<init>".equals(method.getMethodName()) ? className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1) : method.getMethodName();
        // indexOf gives -1 when the name isn't found; max then puts the caret at the start.
        text.setCaretPosition(Math.max(0, code.indexOf(name + "(")));
        // The dialog is owned by the session window, and it is modeless, since JDialog is modeless
        // by default.
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(mainPanel), method.getName());
        dialog.add(new JScrollPane(text));
        dialog.pack();
        dialog.setLocationRelativeTo(mainPanel);
        dialog.setVisible(true);
    }
}
