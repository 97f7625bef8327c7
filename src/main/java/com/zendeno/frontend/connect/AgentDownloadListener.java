/*
 * Connects the agent installer's callbacks to the GUI. Phase and byte progress go to
 * ProgressRunner for the owner window, and the downloader reports its percentages the same way.
 * When a download fails, the user picks the archive in AgentDownloadDialog and it is copied to the
 * destination the installer expects.
 */
package com.zendeno.frontend.connect;

import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.ProgressRunner;
import com.google.common.io.Files;
import com.install4j.api.context.DefaultUnattendedProgressInterface;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.zendeno.attach.remote.AgentInstaller;
import com.zendeno.common.Platform;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

public class AgentDownloadListener implements AgentInstaller.AttachCallbacks
{
	private final Window owner;

	public AgentDownloadListener(Window owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPhase(AgentInstaller.Phase phase, long downloaded, long total)
	{
		ProgressRunner.setStatus(phase.toString() + " ...", owner);
		// A negative total means the size is unknown and is passed as -1; otherwise the product is
		// taken in long before the int cast, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
		ProgressRunner.setProgress(total < 0 ? -1 : (int) (downloaded * 100 / total), owner);
	}

	@Override
	public Downloader createDownloader()
	{
		return new Downloader(1, new DefaultUnattendedProgressInterface()
		{
			@Override
			public void setPercentCompleted(int percentCompleted)
			{
				super.setPercentCompleted(percentCompleted);
				ProgressRunner.setProgress(percentCompleted, owner);
			}
		});
	}

	@Override
	public String uploadAgent(String errorMessage, File dest, Platform platform)
	{
		// Runs the dialog on the event thread and returns its result: null after a successful
		// copy, the original error message when the user cancels, or the copy failure's message.
		return GuiUtils.callOnEdt(() ->
		{
			File result = AgentDownloadDialog.chooseArchive(OwnerFrame.getActiveFrame(), errorMessage, platform, dest.getName());
			if (result == null)
				return errorMessage;
			else
			{
				try
				{
					Files.copy(result, dest);
					return null;
				}
				catch (IOException e)
				{
					return e.getMessage();
				}
			}
		});
	}
}
