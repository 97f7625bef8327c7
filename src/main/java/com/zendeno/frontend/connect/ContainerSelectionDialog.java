/*
 * Common interface for container pickers, so callers can fill, show and query the Docker type
 * dialog and the Kubernetes tree dialog in the same way.
 */
package com.zendeno.frontend.connect;

import com.zendeno.attach.remote.ContainerTarget;
import com.zendeno.attach.remote.ContainerAttacher.ContainerSpec;

import java.awt.Window;
import java.util.List;

public interface ContainerSelectionDialog
{
	public void setContainers(List<ContainerTarget> containers);

	public void setVisible(boolean b);

	public boolean isCancelled();

	public ContainerTarget getSelectedContainer();

	public void resetSelection();

	public Window getWindow();

	public ContainerSpec getContainerOptions();
}
