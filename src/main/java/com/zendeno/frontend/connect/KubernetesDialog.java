/*
 * Shows Kubernetes namespaces, pods and containers as a tree and lets the user pick one container,
 * with editable kubectl options. setContainers rebuilds the model from a flat target list. A
 * namespace-only target becomes a namespace node holding one placeholder, and other targets are
 * filed under their namespace and pod. Expanding a namespace that still has its placeholder starts
 * a background search for that namespace and replaces the placeholder with the results. Changing
 * the options saves them if remembering is on and repeats the whole search under a progress
 * dialog. The options and two system properties form the spec that every search receives.
 */
package com.zendeno.frontend.connect;

import com.welneria.framework.gui.HelpIcons;
import com.welneria.framework.gui.InputDialogBuilder;
import com.welneria.framework.gui.LinkButton;
import com.welneria.framework.gui.ProgressRunner;
import com.welneria.framework.gui.StyledLabelUtil;
import com.welneria.framework.gui.tree.ExplorerNode;
import com.welneria.framework.gui.tree.GroupNode;
import com.welneria.framework.gui.tree.ResourceNode;
import com.welneria.framework.gui.tree.RootNode;
import com.welneria.framework.gui.tree.TreeDialog;
import com.welneria.framework.gui.tree.TreeModelBase;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.attach.remote.ContainerTarget;
import com.zendeno.attach.remote.KubernetesContainer;
import com.zendeno.attach.remote.RemoteAttachException;
import com.zendeno.attach.remote.ShellPaths;
import com.zendeno.attach.remote.ContainerAttacher.ContainerSpec;
import com.zendeno.config.ConfigMessages;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.Icons;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.views.heapwalker.pages.trees.TreeIcons;

import java.awt.Window;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

public class KubernetesDialog extends TreeDialog<KubernetesContainer> implements ContainerSelectionDialog
{
	/**
	 * Component name given to the options link.
	 */
	public static final String CHANGE_OPTIONS_BUTTON_NAME = "changeOptionsButton";
	private String title;
	private ShellPaths searcher;
	private LinkButton optionsLink;
	private JCheckBox rememberCheckBox;
	/**
	 * Current kubectl options text; it starts from the saved settings and only non-null input from
	 * editOptions replaces it.
	 */
	private String options;

	public KubernetesDialog(String title, Window owner, ShellPaths searcher)
	{
		super(owner);
		this.title = title;
		this.searcher = searcher;
		init();
	}

	@Override
	protected String getDialogTitle()
	{
		return title;
	}

	@Override
	protected String getItemName()
	{
		return "container";
	}

	@Override
	protected TreeModelBase createModel()
	{
		return new NamespaceTreeModel();
	}

	@Override
	public boolean isExpandable(DefaultMutableTreeNode node)
	{
		return false;
	}

	@Override
	protected boolean isRootVisible()
	{
		return false;
	}

	@Override
	protected String getRootLabel()
	{
		return "";
	}

	@Override
	public void setContainers(List<ContainerTarget> containers)
	{
		((NamespaceTreeModel) getModel()).replaceNodes(containers);
	}

	@Override
	public ContainerTarget getSelectedContainer()
	{
		return getSelectedItem();
	}

	@Override
	public ContainerSpec getContainerOptions()
	{
		// Two system properties shape every search: zendeno.kubernetesAllNamespaces defaults to
		// true when unset, and only "true" in any case enables it. zendeno.kubernetesNamespace
		// defaults to an empty string.
		return new ContainerSpec(options, Boolean.parseBoolean(System.getProperty("zendeno.kubernetesAllNamespaces", "true")),
			System.getProperty("zendeno.kubernetesNamespace", ""));
	}

	@Override
	public void resetSelection()
	{
	}

	@Override
	protected TreeRenderer createTreeRenderer()
	{
		return new KubernetesTreeRenderer();
	}

	@Override
	protected boolean isFilterEnabled()
	{
		return false;
	}

	@Override
	protected void initComponents()
	{
		super.initComponents();

		optionsLink = LinkButton.create(null, Messages.get("change.link.label"), CHANGE_OPTIONS_BUTTON_NAME, e -> editOptions());
		// Options must be loaded before updateOptionsLabel and the checkbox, which both read them.
		options = ProfilerConfig.getInstance().getSettings().getKubectlOptions();
		updateOptionsLabel();

		// Starts checked exactly when non-blank options were saved earlier, so saved options stay
		// remembered by default.
		rememberCheckBox = new JCheckBox(Messages.get("remember.across.restarts.checkbox"), !options.isBlank());
	}

	@Override
	protected void addListeners()
	{
		super.addListeners();

		// Runs before a node expands, so a namespace's pods can be fetched on its first expansion.
		getTree().addTreeWillExpandListener(new TreeWillExpandListener()
		{
			@Override
			public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
			{
				Object node = event.getPath().getLastPathComponent();
				if (node instanceof GroupNode)
					loadPods((GroupNode) node);
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
			{
			}
		});

		// Each toggle writes at once: unchecking clears the saved options, and checking stores the
		// current ones.
		rememberCheckBox.addActionListener(e -> saveOptions());
	}

	private void updateOptionsLabel()
	{
		// Blank options show a grey "none" label instead of empty text.
		if (options.isBlank())
			optionsLink.setStyledLabel(styledGrey(ConfigMessages.get("selection.none.radio")));
		else
			optionsLink.setLabel(options);
	}

	private String styledGrey(String input)
	{
		// Styled-label markup for grey text; for example, abc becomes {abc:f:(128,128,128)}.
		return "{" + input + ":f:(128,128,128)}";
	}

	private void editOptions()
	{
		String newOptions = new InputDialogBuilder(this)
			.title(Messages.get("kubectl.options.title"))
			.label(Messages.get("enter.kubectl.options.header.label"))
			.footer(Messages.get("enter.kubectl.options.footer.label"))
			.initialValue(options)
			.show();
		// Canceling (null) or confirming unchanged text does nothing. Otherwise the new options
		// are shown, saved if remembered, and the tree is rebuilt from a fresh search.
		if (newOptions != null && !Objects.equals(options, newOptions))
		{
			options = newOptions;
			updateOptionsLabel();
			saveOptions();
			try
			{
				// The search runs under a progress dialog; each exception goes to the matching
				// error display, and the tree keeps its old content when the search fails.
				List<ContainerTarget> containers = ProgressRunner.runWithProgress(() ->
					searcher.findContainers(getContainerOptions()), Messages.get("searching.containers.label"), this);
				setContainers(containers);
			}
			catch (RemoteAttachException ex)
			{
				ConnectionErrorHandler.showSshError(ex);
			}
			catch (IOException ex)
			{
				ConnectionErrorHandler.showIoError(ex);
			}
			catch (Exception ex)
			{
				ConnectionErrorHandler.showException(ex);
			}
		}
	}

	private void saveOptions()
	{
		ProfilerConfig cfg = ProfilerConfig.getInstance();
		// Trimmed only when saved; the in-memory options keep any surrounding spaces.
		cfg.getSettings().setKubectlOptions(rememberCheckBox.isSelected() ? options.trim() : "");
		cfg.saveAsync();
	}

	@Override
	protected JPanel createOptionsPanel()
	{
		JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
		panel.add(new JLabel(Messages.get("kubectl.options.label")));
		panel.add(optionsLink, "growx");
		HelpIcons.attachHelp(rememberCheckBox, "skip", panel,
			Messages.get("kubectl.options.remember.notice", "If selected, the kubectl options will be saved to disk in plain text. When deselected, previously saved options will be deleted from disk immediately."));
		return panel;
	}

	private void loadPods(final GroupNode group)
	{
		// A single placeholder child marks a namespace whose pods have not been loaded yet
		if (!(group.getChildCount() == 1 && group.getChildAt(0) instanceof PlaceholderNode))
			return;

		// The placeholder carries the namespace-only target that narrows this search to its
		// namespace.
		final PlaceholderNode placeholder = (PlaceholderNode) group.getChildAt(0);
		// The search runs off the event thread; done() runs on the event thread and changes the
		// model there.
		new SwingWorker<Object, Void>()
		{
			protected List<ContainerTarget> loadContainers() throws Exception
			{
				return searcher.findContainers(getContainerOptions(), placeholder.getResource());
			}

			protected void done()
			{
				try
				{
					List<ContainerTarget> container = (List<ContainerTarget>) get();
					// An empty result leaves the placeholder in place, so a later expansion
					// searches again.
					if (!container.isEmpty())
					{
						NamespaceTreeModel model = (NamespaceTreeModel) getModel();
						// Removing the placeholder makes the guard at the top of loadPods skip
						// this namespace from now on.
						model.removeNodeFromParent(placeholder);
						// Passing true inserts through the model, so the visible tree picks up
						// each new node.
						model.addNodes(container, true);
						getTree().expandPath(new TreePath(group.getPath()));
					}
				}
				catch (Exception e)
				{
					// get() wraps background failures in an ExecutionException; the cause is
					// unwrapped so the error display sees the real type, such as an IOException.
					ConnectionErrorHandler.showException(e instanceof ExecutionException executionException && executionException.getCause() instanceof Exception cause ? cause : e);
				}
			}

			@Override
			protected Object doInBackground() throws Exception
			{
				return loadContainers();
			}
		}.execute();
	}

	private static class NamespaceTreeModel extends TreeModelBase
	{
		/**
		 * Clears the root, attaches the nodes directly and then refreshes the whole tree once with
		 * reload().
		 */
		public void replaceNodes(List<ContainerTarget> targets)
		{
			((RootNode) root).removeAllChildren();
			addNodes(targets, false);
			reload();
		}

		public void addNodes(List<ContainerTarget> targets, boolean reload)
		{
			RootNode root = (RootNode) this.root;
			for (ContainerTarget t : targets)
			{
				KubernetesContainer target = (KubernetesContainer) t;
				// A namespace-only target becomes a namespace group whose single placeholder child
				// loadPods later replaces.
				if (target.isNamespaceOnly())
				{
					GroupNode n = new GroupNode(target.getNamespace());
					n.add(new PlaceholderNode(target));
					insertNodeInto(n, root, root.getChildCount());
				}
				else
				{
					// The namespace and pod names from columnsFor go to ensureNode, and the node
					// it returns receives the container.
					ExplorerNode ns = ensureNode(columnsFor(target), reload);
					PodNode pod = new PodNode(target);
					if (reload)
						insertNodeInto(pod, ns, ns.getChildCount());
					else
						ns.add(pod);
				}
			}
		}

		private String[] columnsFor(KubernetesContainer target)
		{
			return new String[] {target.getNamespace(), target.getPod(), ""};
		}
	}

	/**
	 * Leaf for one container; its label is the container name, and getValue exposes the container
	 * target.
	 */
	private static class PodNode extends ResourceNode
	{
		private KubernetesContainer resource;

		public PodNode(KubernetesContainer containerTarget)
		{
			resource = containerTarget;
		}

		public KubernetesContainer getResource()
		{
			return resource;
		}

		@Override
		public String toString()
		{
			return resource.getName();
		}

		@Override
		public Object getValue()
		{
			return getResource();
		}
	}

	/**
	 * Subclasses GroupNode, so the renderer must test for it before testing for GroupNode.
	 */
	private static class PlaceholderNode extends GroupNode
	{
		private final KubernetesContainer resource;

		public PlaceholderNode(KubernetesContainer resource)
		{
			super("");
			this.resource = resource;
		}

		public KubernetesContainer getResource()
		{
			return resource;
		}
	}

	private static class KubernetesTreeRenderer extends TreeRenderer
	{
		@Override
		protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			ExplorerNode node = (ExplorerNode) value;

			// Checked first because a placeholder is also a GroupNode.
			if (node instanceof PlaceholderNode)
			{
				clearStyleRanges();
				setText(Messages.get("expecting.data.label"));
				setIcon(Icons.PLACEHOLDER);
			}
			else if (node instanceof GroupNode)
			{
				// Namespaces and pods show their kind in brackets
				GroupNode groupNode = (GroupNode) node;
				clearStyleRanges();
				StyledLabelBuilder.setStyledText(this, StyledLabelUtil.escape(groupNode.toString()) + " {[" + describeNode(groupNode) + "]:f:(128,128,128)}");
				// A group with no children gets a blank icon.
				if (node.getChildCount() == 0)
					setIcon(com.welneria.framework.gui.Icons.EMPTY_ICON);
			}
			else
			{
				super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
				if (node instanceof PodNode)
					setIcon(TreeIcons.CONTAINER_ICON);
			}
		}

		private String describeNode(GroupNode node)
		{
			// A group whose parent is the root (the root has no parent) is at the top level and is
			// a namespace; deeper groups are pods.
			if (node.getParent().getParent() == null)
				return "namespace";
			else
				return "pod";
		}
	}
}
