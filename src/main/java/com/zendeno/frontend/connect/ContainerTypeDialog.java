/*
 * Lets the user choose between no container and a Docker container from a list. Two radio buttons
 * drive the state: refreshState enables the list only while Docker is chosen and updates the
 * options button. It runs on every radio change and when the dialog is shown. getSelectedContainer
 * ignores the list while None is chosen, so callers get null, and resetSelection switches back to
 * None. The container options are always the empty Docker spec.
 */
package com.zendeno.frontend.connect;

import com.welneria.framework.gui.ListSelectionDialog;
import com.welneria.framework.gui.ListUtils;
import com.welneria.framework.gui.RadioButtonGroup;
import com.welneria.framework.gui.StyledLabelUtil;
import com.welneria.framework.gui.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.attach.remote.ContainerTarget;
import com.zendeno.attach.remote.DockerContainerProvider;
import com.zendeno.attach.remote.ContainerAttacher.ContainerSpec;
import com.zendeno.frontend.Messages;

import java.awt.Window;
import java.awt.event.ItemListener;

import javax.swing.JList;
import javax.swing.JPanel;

public class ContainerTypeDialog extends ListSelectionDialog<ContainerTarget> implements ContainerSelectionDialog
{
	private static final int WIDTH = 400;
	private static final int HEIGHT = 400;
	private RadioButtonGroup<ContainerType> typeSelector;

	public ContainerTypeDialog(String title, Window owner)
	{
		super(owner, null, title, null, WIDTH, HEIGHT);
	}

	@Override
	public ContainerTarget getSelectedContainer()
	{
		// None takes precedence over any highlighted list row, so null here means attach without a
		// container.
		if (typeSelector.isSelected(ContainerType.NONE))
			return null;
		else
			return getSelectedItem();
	}

	@Override
	public ContainerSpec getContainerOptions()
	{
		return DockerContainerProvider.EMPTY_SPEC;
	}

	@Override
	protected boolean isSearchEnabled()
	{
		return false;
	}

	@Override
	protected void initComponents()
	{
		super.initComponents();

		// Created here because addListeners and addControls both use it.
		typeSelector = new RadioButtonGroup<>(ContainerType.values());
		ListUtils.setRenderer(getList(), new ContainerTypeLabelRenderer());
	}

	@Override
	protected void addListeners()
	{
		super.addListeners();

		typeSelector.addItemListener((ItemListener) e -> refreshState());
	}

	@Override
	protected void onShow()
	{
		super.onShow();

		// Applies the initial radio state, because no item event has fired yet when the dialog
		// first appears.
		refreshState();
	}

	private void refreshState()
	{
		getList().setEnabled(typeSelector.isSelected(ContainerType.DOCKER));
		getOptionsButton().setEnabled(isOptionsEnabled());
	}

	@Override
	protected String getLayoutConstraints()
	{
		// Two extra constraint slots, matching the two radio buttons that addControls adds.
		return super.getLayoutConstraints() + "[][]";
	}

	@Override
	protected void addControls(JPanel panel)
	{
		super.addControls(panel);
		panel.add(typeSelector.getButton(ContainerType.NONE));
		panel.add(typeSelector.getButton(ContainerType.DOCKER));
	}

	@Override
	protected boolean isOptionsEnabled()
	{
		// While None is chosen, the options button is enabled regardless of the base rule.
		return typeSelector.isSelected(ContainerType.NONE) || super.isOptionsEnabled();
	}

	@Override
	public void resetSelection()
	{
		typeSelector.select(ContainerType.NONE);
	}

	private static class ContainerTypeLabelRenderer extends StyledListCellRenderer
	{
		@Override
		protected void customizeStyledLabel(JList list, Object value, int index, boolean selected, boolean hasFocus)
		{
			clearStyleRanges();
			// Each row shows the container's own styled label, with its text escaped for
			// styled-label markup.
			StyledLabelBuilder.setStyledText(this, ((ContainerTarget) value).formatLabel(StyledLabelUtil::escape));
		}
	}

	public enum ContainerType
	{
		/**
		 * The labels are looked up once, when the enum is initialised.
		 */
		NONE(Messages.get("container.type.none")), DOCKER(Messages.get("container.type.docker"));

		private final String label;

		private ContainerType(String label)
		{
			this.label = label;
		}

		@Override
		public String toString()
		{
			return label;
		}
	}
}
