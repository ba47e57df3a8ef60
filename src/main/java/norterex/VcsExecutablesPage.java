/*
 * Panel for the Git and Mercurial executable paths. Each has a file chooser and a small
 * install-hint link, Git also has a system checkbox, and an optional link searches common
 * installation locations. buildPanel creates every control, so it must run before any other
 * method. The setters fill a chooser and show its hint only when the path is bundled or automatic,
 * and the search link stays visible while either hint is. The getters return null for an empty
 * field and throw InputException, tied to that field, when the path is missing or is not a file.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

public final class VcsExecutablesPage
{
	private FileChooserPanel gitChooser;
	private CheckBox systemGitCheckbox;
	private FileChooserPanel hgChooser;
	private Control gitHintLabel;
	private Control hgHintLabel;
	/**
	 * Null when buildPanel received no search action; both setters check for that.
	 */
	private Control searchLink;

	public void setGitExecutable(final File path, final boolean bundled)
	{
		gitChooser.setFile(path);
		gitHintLabel.setVisible(bundled);

		if (searchLink != null)
		{
			// Recomputed in both setters, so the link follows the latest visibility of either
			// hint.
			searchLink.setVisible(gitHintLabel.getVisible()
				|| hgHintLabel.getVisible());
		}
	}

	public File getGitExecutable() throws InputException
	{
		// An empty field means no executable is set, and it is reported as null rather than as an
		// error.
		final File file = gitChooser.getFile();
		if (file == null)
		{
			return null;
		}

		// Existence is checked before isFile so that a missing path gets its own message.
		if (!file.exists())
		{
			throw new InputException(gitChooser.getTextField(), "Please specify the git executable.", "The specified path does not exist.");
		}

		if (!file.isFile())
		{
			throw new InputException(gitChooser.getTextField(), "Please specify the git executable.", "The specified path does not indicate a file.");
		}

		return file;
	}

	public boolean isUseSystemGit()
	{
		return systemGitCheckbox.isSelected();
	}

	public void setUseSystemGit(final boolean useSystemGit)
	{
		systemGitCheckbox.setSelected(useSystemGit);
	}

	public void setHgExecutable(final File path, final boolean automatic)
	{
		hgChooser.setFile(path);
		hgHintLabel.setVisible(automatic);

		if (searchLink != null)
		{
			searchLink.setVisible(gitHintLabel.getVisible()
				|| hgHintLabel.getVisible());
		}
	}

	public File getHgExecutable() throws InputException
	{
		final File file = hgChooser.getFile();
		if (file == null)
		{
			return null;
		}

		if (!file.exists())
		{
			throw new InputException(hgChooser.getTextField(), "Please specify the 'hg' executable.", "The specified path does not exist.");
		}

		if (!file.isFile())
		{
			throw new InputException(hgChooser.getTextField(), "Please specify the 'hg' executable.", "The specified path does not indicate a file.");
		}

		return file;
	}

	public CommandEvent getGitState()
	{
		return gitChooser.getTextField();
	}

	public CheckBox getSystemGitCheckbox()
	{
		return systemGitCheckbox;
	}

	private String getGitInstallHint()
	{
		// Windows and macOS get platform download links; other platforms get a package-manager
		// note with a general download link.
		if (Platform.isWindows())
		{
			return "Download Git for Windows from <a href=\"http://git-scm.com/download/win\">git-scm.com</a>.";
		}
		if (Platform.isMac())
		{
			return "Download Git for OS\u00a0X from <a href=\"http://git-scm.com/download/mac\">git-scm.com</a>.";
		}
		return "Use your favorite package manager to install Git or download from <a href=\"http://git-scm.com/downloads\">git-scm.com</a>.";
	}

	public CommandEvent getHgState()
	{
		return hgChooser.getTextField();
	}

	private String getHgInstallHint()
	{
		// Only Windows and macOS get a link; elsewhere the hint has no anchor, so its listener
		// never fires.
		if (Platform.isWindows() || Platform.isMac())
		{
			return "Download Mercurial from <a href=\"http://mercurial.selenic.com/\">mercurial.selenic.com</a>.";
		}

		return "Use your favorite package manager to install Mercurial.";
	}

	@NotNull
	public GridLayoutHelper buildPanel(
		final String executablesDescription,
		final ActionContext actionContext,
		final SelectionListener searchAction,
		@NotNull final Composite composite)
	{
		// The executable filter applies only on Windows and is null elsewhere; both choosers share
		// this filter and the same dialog settings.
		final FileTypeFilter extensionFilter =
			Platform.isWindows()
				? new FileTypeFilter("Executables (*.exe)", "*.exe")
				: null;
		final FileDialogSettings options =
			new FileDialogSettings(executablesDescription);
		final FileChooserModel gitChooserModel =
			FileChooserModel.create(extensionFilter, options, "Select Git Executable");
		gitChooser =
			FileChooserPanel.create(PreferencesStrings.getExecutableName(), gitChooserModel, actionContext, composite);

		final GitInstallLinkListener gitInstallHyperlinkListener =
			new GitInstallLinkListener(this);
		gitHintLabel = createLink(getGitInstallHint(), gitInstallHyperlinkListener, composite);

		systemGitCheckbox = new CheckBox("Use pre-installed (\"system\") Git-Flow", composite);

		final FileChooserModel hgChooserModel =
			FileChooserModel.create(extensionFilter, options, "Select Mercurial Executable");
		hgChooser =
			FileChooserPanel.create(HgExecutableText.getLabel(), hgChooserModel, actionContext, composite);

		// Reuses the Git listener, which opens whichever href was clicked, so the Mercurial link
		// works too.
		hgHintLabel = createLink(getHgInstallHint(), gitInstallHyperlinkListener, composite);

		if (searchAction != null)
		{
			// The "search" href is not opened in a browser; clicking it calls the supplied
			// searchAction.
			searchLink = createLink("<a href=\"search\">Search</a> common installation locations.", searchAction, composite);
		}
		else
		{
			searchLink = null;
		}

		final GridLayoutHelper builder = new GridLayoutHelper(composite);
		{
			builder.beginGroup();
			builder.addSpacer();
			builder.newRow();
			builder.addSpacer();

			builder.beginGroup();

			builder.place(gitChooser.getTextField(), builder.fillLeft(), 0);
			builder.place(gitChooser.getBrowseButton(), builder.fillRight(), 4);
			builder.addSeparator();
			builder.place(gitHintLabel, builder.fillLeft(), 2, 1, 3, true, true, true, false);
			builder.addSeparator();
			builder.place(systemGitCheckbox.getControl(), builder.fillLeft(), 2, 1, 3, true, true, true, false);

			builder.endRow();
			builder.place(hgChooser.getTextField(), builder.fillLeft(), 0);
			builder.place(hgChooser.getBrowseButton(), builder.fillRight(), 4);
			builder.addSeparator();
			builder.place(hgHintLabel, builder.fillLeft(), 2, 1, 3, true, true, true, false);

			// The search row is laid out only when the link exists.
			if (searchLink != null)
			{
				builder.endRow();
				builder.place(searchLink, builder.fillLeft(), 2, true, true, true, false);
			}
		}

		return builder;
	}

	public void save(final AccountFilter settingsFilter)
	{
		// Only the two choosers and the checkbox are registered; the hint and search links are
		// not.
		gitChooser.addFilter(settingsFilter);
		systemGitCheckbox.addFilter(settingsFilter);
		hgChooser.addFilter(settingsFilter);
	}

	public Control getGitChooserControl()
	{
		return gitChooser.getControl();
	}

	private Control createLink(final String title, final SelectionListener listener, final Composite composite)
	{
		// SWT fires selection on anchor clicks and passes the href in the event's text; the small
		// font matches the hint style used on CredentialsPage.
		final Link result = new Link(composite, SWT.NONE);
		result.setText(title);
		result.setFont(SwtThreads.getResources().getSmallFont());
		result.addSelectionListener(listener);

		return result;
	}

}
