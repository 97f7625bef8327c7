/*
 * Shows a form with two snapshot paths, a thread name and state, and a hot spot time mode; its
 * compare button starts a daemon thread that calls compare. compare builds the four trees on the
 * EDT from one shared ComparisonContext whose state map carries the form's selections. Then, off
 * the EDT, it opens each snapshot in turn and applies it to every tree that has not yet failed.
 * Finally, back on the EDT, it replaces the tabs and shows each tree's view or its failure
 * message.
 */
package com.zendeno.frontend.comparison;

import com.welneria.framework.gui.CommonIcons;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.core.comm.request.ClassSelection;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.graph.ClassReference;
import com.zendeno.core.session.SessionException;
import com.zendeno.core.session.SessionExecutor;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.allocation.AllocationHotSpotTree;
import com.zendeno.frontend.allocation.AllocationTree;
import com.zendeno.frontend.comparison.tree.ComparisonContext;
import com.zendeno.frontend.comparison.tree.base.ThreadSelection;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeBase;
import com.zendeno.frontend.cpu.CpuCallTree;
import com.zendeno.frontend.cpu.HotSpotTree;
import com.zendeno.frontend.settings.view.hotspot.HotSpotOptions;
import com.zendeno.frontend.settings.view.hotspot.HotSpotTimeMode;
import com.zendeno.frontend.ui.view.ViewContainer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The window that compares two snapshot files that sessions saved: their CPU call trees and hot
 * spots and their allocation call trees and hot spots, each in a tab, with the change from the
 * first to the second snapshot.
 */
public class ComparisonFrame extends OwnerFrame implements ViewContainer<ComparisonFrame> {
    /**
     * Index i names the tab of the tree at index i in the list that compare creates, so both
     * orders must stay in step.
     */
    private static final List<String> TAB_KEYS = List.of("cpu.call.tree.tab", "cpu.hot.spots.tab", "allocation.call.tree.tab", "allocation.hot.spots.tab");

    /**
     * Index 0 holds the first snapshot and index 1 the second, the same index that applyTreeUpdate
     * receives.
     */
    private final JTextField[] files = {new JTextField(40), new JTextField(40)};
    private final JTextField threadName = new JTextField(20);
    private final JComboBox<ExceptionalTimeType> threadStatus = new JComboBox<>(ExceptionalTimeType.values());
    private final JComboBox<HotSpotTimeMode> hotSpotTimeMode = new JComboBox<>(HotSpotTimeMode.values());
    private final JTabbedPane tabs = new JTabbedPane();
    private final JLabel parameters = new JLabel();

    public ComparisonFrame() {
        super(ComparisonMessages.getString("comparison.title"));
        threadStatus.setSelectedItem(ExceptionalTimeType.RUNNING);
        JPanel selection = new JPanel(new GridBagLayout());
        addRow(selection, 0, "first.snapshot.label", files[0], browseButton(files[0]));
        addRow(selection, 1, "second.snapshot.label", files[1], browseButton(files[1]));
        addRow(selection, 2, "thread.label", threadName, threadStatus);
        JButton compareButton = new JButton(ComparisonMessages.getString("compare.action"));
        compareButton.addActionListener(e -> compareInBackground());
        addRow(selection, 3, "hot.spots.label", hotSpotTimeMode, compareButton);

        JPanel content = new JPanel(new BorderLayout());
        content.add(selection, BorderLayout.NORTH);
        content.add(tabs, BorderLayout.CENTER);
        content.add(parameters, BorderLayout.SOUTH);
        setContent(content);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(900, 700);
        setLocationRelativeTo(null);
    }

    /**
     * Lays out one grid row of three cells: the label at the west, then the field, which alone
     * takes extra width, then the extra component at its preferred size. The constraints object is
     * reused, so fill and weight are reset before the last cell.
     */
    private static void addRow(JPanel panel, int row, String labelKey, JComponent field, JComponent extra) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        constraints.insets = new Insets(2, 4, 2, 4);
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(ComparisonMessages.getString(labelKey)), constraints);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        panel.add(field, constraints);
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        panel.add(extra, constraints);
    }

    private JButton browseButton(JTextField field) {
        JButton button = GuiUtils.createBrowseButton(CommonIcons.OPEN, field);
        // The chosen file's path replaces the field's text; cancelling leaves the text unchanged.
        button.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                field.setText(chooser.getSelectedFile().getPath());
            }
        });
        return button;
    }

    @Override
    public ComparisonFrame getFrame() {
        return this;
    }

    /**
     * The file name of the first (0) or second (1) snapshot.
     */
    public String getSnapshotName(int index) {
        // Reads the field's current text and keeps only the last path element, so dir/run.snap
        // gives run.snap.
        return Path.of(files[index].getText()).getFileName().toString();
    }

    private void compareInBackground() {
        // The paths are read here on the EDT, before the worker starts, so the worker never reads
        // the text fields.
        Path first = Path.of(files[0].getText());
        Path second = Path.of(files[1].getText());
        Thread thread = new Thread(() -> {
            try {
                compare(first, second);
            } catch (IOException e) {
                // The worker thread must not touch Swing, so the error dialog is posted to the
                // EDT, with the action name as its title.
                GuiUtils.invokeLater(() -> Dialogs.showDialog(this, ComparisonMessages.getString("compare.action"), e.getMessage(), JOptionPane.ERROR_MESSAGE));
            }
        }, "snapshot comparison");
        // As a daemon thread, a running comparison does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Compares the snapshot files with the selected options and shows the trees in the tabs,
     * which held the previous comparison. It can run on any thread.
     *
     * @return the trees in the order of the tabs
     */
    public List<CallTreeBase> compare(Path first, Path second) throws IOException {
        Path[] snapshots = {first, second};
        // Swing state is read and the trees and their views are created on the EDT; callOnEdt
        // hands the list back to this thread.
        List<CallTreeBase> trees = GuiUtils.callOnEdt(() -> {
            // Setting the fields means a call from outside the form still shows which files were
            // compared.
            files[0].setText(first.toString());
            files[1].setText(second.toString());
            ComparisonContext context = new ComparisonContext();
            Map<String, Object> state = context.getStateMap();
            // A blank name means all threads and is passed as null; otherwise the name is trimmed,
            // so " main " selects main.
            state.put("threadSelection", new ThreadSelection(threadName.getText().isBlank() ? null : threadName.getText().trim(), (ExceptionalTimeType)threadStatus.getSelectedItem()));
            state.put("hotSpotOptions", new HotSpotOptions(GroupingKind.METHOD, (HotSpotTimeMode)hotSpotTimeMode.getSelectedItem()));
            state.put("firstClassSelection", new ClassSelection(new ClassReference[0], null));
            // All four trees share this context, so they read the same state and write their
            // parameters to one map.
            List<CallTreeBase> created = List.of(new CpuCallTree(context, this), new HotSpotTree(context, this), new AllocationTree(context, this), new AllocationHotSpotTree(context, this));
            // initialize creates each tree's view, which the tabs below need from getView.
            created.forEach(CallTreeBase::initialize);
            return created;
        });
        // Holds the first failure message of each tree. A tree that fails on snapshot 0 is skipped
        // for snapshot 1, so its first message is the one shown.
        Map<CallTreeBase, String> failures = new HashMap<>();
        for (int i = 0; i < snapshots.length; i++) {
            // There is one executor per snapshot, shared by all trees and closed in finally even
            // when a tree throws something other than SessionException.
            SessionExecutor executor = new SessionExecutor(snapshots[i]);
            try {
                for (CallTreeBase tree : trees) {
                    if (!failures.containsKey(tree)) {
                        try {
                            tree.applyTreeUpdate(i, executor);
                        } catch (SessionException e) {
                            failures.put(tree, e.getMessage());
                        }
                    }
                }
            } finally {
                executor.close();
            }
        }
        GuiUtils.runOnEdt(() -> {
            // The previous comparison's tabs are removed before the new ones are added.
            tabs.removeAll();
            for (int i = 0; i < trees.size(); i++) {
                CallTreeBase tree = trees.get(i);
                tabs.addTab(ComparisonMessages.getString(TAB_KEYS.get(i)), tree.getView());
                if (failures.containsKey(tree)) {
                    // A failed tree shows its message instead of data; update runs only on trees
                    // that applied both snapshots without a SessionException.
                    tree.getView().showMessage(failures.get(tree));
                } else {
                    tree.getView().update();
                }
            }
            // Parameters come from the first tree's context, which all trees share, joined as one
            // label and detail per line with HTML line breaks.
            parameters.setText("<html>" + trees.getFirst().getContext().getParameters().stream().map(parameter -> parameter.label() + ": " + parameter.detail()).collect(Collectors.joining("<br>")) + "</html>");
        });
        return trees;
    }
}
