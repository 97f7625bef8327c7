/*
 * Asks the user to fetch a profiling agent archive by hand after an automatic download has failed,
 * and returns the file they pick. chooseArchive builds the dialog, shows it and, unless it was
 * canceled, turns the read-only path field into a File. initComponents creates the path field and
 * browse button that createContent and addListeners later use, so the base class must run it
 * before those. The browse button fills the path field through a file chooser filtered on the
 * archive's extension. okPressed refuses to close while that field is still empty.
 */
package com.zendeno.frontend.connect;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.CopyUrlField;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.Icons;
import com.welneria.framework.gui.HtmlLabel;
import com.welneria.framework.gui.MessageBundle;
import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.WrappingLabel;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.MultiFileFilter;
import com.zendeno.attach.MessageFormatter;
import com.zendeno.attach.remote.AgentInstaller;
import com.zendeno.common.Platform;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.Messages;

import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AgentDownloadDialog extends BaseDialog
{
	/**
	 * Shared by all instances; it sits in the left column of the content and spans every row.
	 */
	private static final ActionIcon errorIcon = Icons.load("error.svg");

	private String errorMessage;
	private final Platform target;
	private final String archiveName;

	private JButton copyUrlButton;
	private JTextField pathField;
	private JButton browseButton;
	private CopyUrlField urlLabel;

	/**
	 * Returns null when the dialog was canceled, otherwise the path chosen through the browse
	 * button, read from the field after setVisible returns and the dialog is disposed.
	 */
	public static File chooseArchive(Window owner, String errorMessage, Platform target, String archiveName)
	{
		AgentDownloadDialog dialog = new AgentDownloadDialog(owner, errorMessage, target, archiveName);
		dialog.setVisible(true);
		dialog.dispose();
		if (dialog.wasCanceled())
			return null;
		else
			return new File(dialog.pathField.getText());
	}

	private AgentDownloadDialog(Window owner, String errorMessage, Platform platform, String archiveName)
	{
		super(owner);
		this.errorMessage = errorMessage;
		target = platform;
		this.archiveName = archiveName;
		// The content builders read errorMessage, target and archiveName, so these are assigned
		// before setupDialog.
		setupDialog();
	}

	@Override
	protected String getDialogTitle()
	{
		return Messages.get("manual.agent.download.required.title");
	}

	@Override
	protected JComponent createContent()
	{
		// Two columns: the error icon on the left spanning all rows, and a growing text column;
		// later rows use skip to leave the icon column empty.
		JPanel res = new JPanel(new MigLayout("insets 0, wrap", "[]para[grow]"));
		StringBuilder textBuf = new StringBuilder();
		textBuf.append("<b>");
		textBuf.append(Messages.get("agent.download.failed.label"));
		textBuf.append("</b><br/><br/>");
		textBuf.append(MessageFormatter.format("the.error.message.is.0", errorMessage));
		textBuf.append("<br/><br/>");
		// The platform name is inserted in bold into the instruction text.
		textBuf.append(Messages.get("manual.agent.download.label", "<b>" + target.toString() + "</b>"));
		res.add(new JLabel(errorIcon), "aligny top, spany");
		res.add(new HtmlLabel(textBuf.toString()), "w 100, gaptop unrel, growx, wrap para");
		// The same URL the installer downloads from, shown in a field whose copy() the extra
		// button calls so the user can open it by hand.
		String downloadUrl = getDownloadUrl();
		urlLabel = new CopyUrlField(downloadUrl);
		res.add(urlLabel, "skip, alignx 50%, wrap para, gapright para");
		res.add(new HtmlLabel(Messages.get("locate.agent.archive.label")), "skip, growx");
		res.add(createPathPanel(), "skip, growx, wrap para");
		res.add(new WrappingLabel(Messages.get("manual.agent.cache.label")), "w 100, skip, growx, wrap para");
		return res;
	}

	/**
	 * pathField and browseButton come from initComponents; calling this before it has run would
	 * add nulls.
	 */
	private JPanel createPathPanel()
	{
		JPanel res = new JPanel(new MigLayout("insets 0", "[grow]0[]"));
		res.add(pathField, "grow");
		res.add(browseButton);
		return res;
	}

	private String getDownloadUrl()
	{
		// The URL the program downloads the archive from.
		return AgentInstaller.agentDownloadUrl(target, false);
	}

	@Override
	protected int getPreferredWidth()
	{
		return -550;
	}

	@Override
	protected int getPreferredHeight()
	{
		return -1;
	}

	@Override
	protected void initComponents()
	{
		super.initComponents();

		// Extra dialog button placed in the button row by addButtons; its listener copies the URL
		// field's text.
		copyUrlButton = new JButton(MessageBundle.get("copy.url.to.clipboard.action"));
		pathField = new JTextField();
		// Read-only, so the only way to fill it is the browse button's chooser.
		pathField.setEditable(false);
		browseButton = GuiUtils.createBrowseButton(Icons.BROWSE, pathField);
	}

	@Override
	protected void addListeners()
	{
		super.addListeners();

		copyUrlButton.addActionListener(e -> urlLabel.copy());

		browseButton.addActionListener(event ->
		{
			// The filter receives only the text from the archive name's last dot on; for example,
			// a name of agent.tar.gz gives ".gz".
			FileChooser chooser = FileChooser.create()
				.parent(this)
				.title(Messages.get("choose.downloaded.agent.file.title"))
				.addFileFilter(new MultiFileFilter(new String[] {archiveName.substring(archiveName.lastIndexOf("."))}, Messages.get("agent.archives.label")));
			// When select() returns false, the previous path stays as it was.
			if (chooser.select())
			{
				File selectedFile = chooser.getSelectedFile();
				pathField.setText(selectedFile.getAbsolutePath());
			}
		});
	}

	@Override
	protected void addButtons(JPanel res)
	{
		super.addButtons(res);
		res.add(copyUrlButton, "tag ok, sgy buttons");
	}

	@Override
	protected void okPressed()
	{
		// Keeps the dialog open with a warning until a file has been chosen, so a confirmed dialog
		// always yields a non-empty path.
		if (pathField.getText().isEmpty())
			Dialogs.showDialog(this, Messages.get("locate.agent.archive.first.alert"), null, JOptionPane.WARNING_MESSAGE);
		else
			super.okPressed();
	}
}
