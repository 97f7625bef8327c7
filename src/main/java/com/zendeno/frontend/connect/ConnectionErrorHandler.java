/*
 * Shows connection, SSH and attach failures to the user. showError picks the presentation, a plain
 * alert or a details dialog, and every other method builds a title and text and ends in it.
 * showException sorts an exception by type into the SSH, I/O or generic form. showAttachError
 * explains a refused attach and, when the name of the JVM's user is known, adds a hint about
 * switching to that user.
 */
package com.zendeno.frontend.connect;

import com.welneria.framework.gui.ErrorDialog;
import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.util.StringUtils;
import com.welneria.remote.ssh.client.SshSession;
import com.install4j.runtime.alert.Alert;
import com.zendeno.attach.remote.AttachFailure;
import com.zendeno.attach.remote.ExceptionUtils;
import com.zendeno.attach.remote.RemoteAttachException;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;

import java.io.IOException;

import javax.swing.JOptionPane;

public class ConnectionErrorHandler
{
	public static void showError(String title, String content)
	{
		// Text that looks like a stack trace (a tab and "at ") or has more than 10 line breaks goes
		// to a details dialog instead of a plain alert.
		if (content.contains("\tat ") || StringUtils.countChar('\n', content) > 10)
		{
			ErrorDialog dialog = new ErrorDialog(OwnerFrame.getActiveFrame());
			dialog.setTitle(title);
			dialog.setMessage(Messages.get("error.occurred.with.message.label"));
			dialog.setDetails(content);
			dialog.setVisible(true);
		}
		else
			Dialogs.showDialog(OwnerFrame.getActiveFrame(), title, Alert.conserveSingleLineBreaks(content), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Prints the stack trace here, which is why showException does not print it again for I/O
	 * errors.
	 */
	public static void showIoError(IOException e)
	{
		e.printStackTrace();
		ConnectionErrorHandler.showError(Messages.get("ssh.error.io"),
			Messages.get("ssh.error.content.io", ExceptionUtils.describe(e)));
	}

	public static void showSshError(RemoteAttachException e)
	{
		showError(e.getTitle(), e.getDetail());
	}

	public static void showException(Exception e)
	{
		// Each branch prints the stack trace exactly once; for I/O errors, showIoError does it.
		if (e instanceof RemoteAttachException)
		{
			e.printStackTrace();
			showSshError((RemoteAttachException) e);
		}
		else if (e instanceof IOException)
		{
			IOException io = (IOException) e;
			showIoError(io);
		}
		else
		{
			e.printStackTrace();
			showError(Messages.get("ssh.error.connection.failed"),
				Messages.get("ssh.error.content.connection.failed", Messages.get("error.message.was"), e.toString()));
		}
	}

	/**
	 * Without a JVM name, the text is generic. With one, the message names who started the JVM. If
	 * there is no SSH session, or it has no switch user, the title says that a different user is
	 * required and a hint is added.
	 */
	public static void showAttachError(AttachFailure error, boolean isSneakyRestartEnabled, boolean isRestartQueryingEnabled, SshSession sshSession)
	{
		String jvmName = error.getJvmName();
		if (jvmName == null || jvmName.isEmpty())
		{
			showError(Messages.get("ssh.error.attach"),
				Messages.get("ssh.error.content.attach") + "\n\n" + Messages.get("error.message.was") + " " + error.getFirstPart() + ": " + error.getSecondPart());
		}
		else
		{
			StringBuilder message = new StringBuilder();
			message.append(Messages.get("selected.jvm.started.by.0", jvmName)).append("\n\n");
			String title;
			if (sshSession == null || sshSession.getSwitchUser() == null)
			{
				title = Messages.get("ssh.error.different.user.required");
				// Example: with both restart flags false the hint is click.switch.user; if either
				// flag is true it is connect.as.user.via.ssh.
				if (!isRestartQueryingEnabled && !isSneakyRestartEnabled)
					message.append(Messages.get("click.switch.user"));
				else
					message.append(Messages.get("connect.as.user.via.ssh"));
			}
			else
			{
				title = Messages.get("ssh.error.attach");
			}

			// Both branches end with the failure's two parts joined by a colon.
			message.append("\n\nThe error was: ").append(error.getFirstPart()).append(": ").append(error.getSecondPart());
			showError(title, message.toString());
		}
	}
}
