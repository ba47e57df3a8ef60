/*
 * Reads the user name and email from the Git user config and from Mercurial's ui.username entry,
 * merges them, and writes the result back to any source that was incomplete or disagreed.
 * loadSettings must run first: it sets userName, userEmail and the gitLoaded and uiLoaded flags.
 * Callers may then change the name and email through the setters before saveSettings. saveSettings
 * writes only to enabled sources whose flag is false. Errors loading or saving the Git config are
 * logged, not thrown.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;

public final class GitUserConfig
{
	private static final Logger2 log = LoggerFactory.getLogger(
		"norterex.gitconfig");
	/**
	 * True only when Git was enabled, supplied both a name and an email, and no conflict with
	 * Mercurial cleared it; while true, saveSettings leaves the Git config untouched.
	 */
	private boolean gitLoaded;
	/**
	 * Same rule as gitLoaded, applied to the Mercurial ui.username entry.
	 */
	private boolean uiLoaded;
	private String userName;
	private String userEmail;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(final String userName)
	{
		this.userName = userName;
	}

	public String getUserEmail()
	{
		return userEmail;
	}

	public void setUserEmail(final String userEmail)
	{
		this.userEmail = userEmail;
	}

	public boolean loadSettings(
		@NotNull final GitSettings gitSettings, final boolean gitEnabled, final boolean mercurialEnabled, final Config3 uiConfig)
	{
		// Both loaders write straight into userName and userEmail, so the fields are cleared first
		// and each result is copied out before the next loader runs.
		userName = null;
		userEmail = null;
		gitLoaded = false;
		uiLoaded = false;

		if (gitEnabled)
		{
			loadGitConfig(gitSettings);
			gitLoaded = userName != null && userEmail != null;
		}

		final String gitName = userName;
		final String gitEmail = userEmail;

		// Cleared again because loadUiConfig may set only the name; without this reset, a Git
		// email would pass as the Mercurial one.
		userName = null;
		userEmail = null;

		if (mercurialEnabled)
		{
			loadUiConfig(uiConfig);
			uiLoaded = userName != null && userEmail != null;
		}

		final String uiName = userName;
		final String uiEmail = userEmail;

		// Example: Git has Ann and a@x, Mercurial has "Ann <b@y>". The name merges to Ann; the
		// email merges to null because the two values differ.
		userName = mergeValues(gitName, uiName);
		userEmail = mergeValues(gitEmail, uiEmail);

		if (gitEnabled && mercurialEnabled)
		{
			// A null merge with a non-null input means the sources disagree. Both flags then drop
			// and true is returned, so saveSettings rewrites both configs with the merged values;
			// in the example above, the email check fires.
			if (userName == null && (gitName != null || uiName != null))
			{
				gitLoaded = false;
				uiLoaded = false;
				return true;
			}

			if (userEmail == null && (gitEmail != null || uiEmail != null))
			{
				gitLoaded = false;
				uiLoaded = false;
				return true;
			}
		}

		// Otherwise returns true when any enabled source lacked a name or an email; with neither
		// source enabled it returns false.
		return gitEnabled && !gitLoaded || mercurialEnabled && !uiLoaded;
	}

	public void saveSettings(
		@NotNull final GitSettings gitSettings,
		@NotNull final HgSettings mercurialSettings,
		final boolean gitEnabled,
		final boolean mercurialEnabled,
		@NotNull final Config2 env) throws ProcessException
	{
		// Writes only to the configs that loadSettings did not find complete or found in conflict.
		if (gitEnabled && !gitLoaded)
		{
			saveGitConfig(gitSettings);
		}

		if (mercurialEnabled && !uiLoaded)
		{
			saveUiConfig(mercurialSettings, env);
		}
	}

	private void saveGitConfig(final GitSettings gitSettings)
	{
		final FileBasedConfig config;
		try
		{
			config = LocalRepository2.loadUserConfig(GitExecutor.detectFileSystem(gitSettings.getGitExe()));
		}
		catch (IOException | ConfigInvalidException f)
		{
			log.error("error loading user config", f);
			return;
		}

		// A value that Strings.isEmpty reports as empty removes the key instead of writing an
		// empty string.
		setOrUnsetConfigValue("user", "name", userName, config);
		setOrUnsetConfigValue("user", "email", userEmail, config);

		try
		{
			config.save();
		}
		catch (final IOException e)
		{
			log.error("error saving " + config.getFile(), e);
		}

		// The channel is overwritten with the email only when it already holds a value.
		if (userEmail != null && AppInfo.getChannel() != null)
		{
			AppInfo.setChannel(userEmail);
		}
	}

	private void setOrUnsetConfigValue(final String section, final String name, final String value, final FileBasedConfig config)
	{
		if (Strings.isEmpty(value))
		{
			config.unset(section, null, name);
		}
		else
		{
			config.setString(section, null, name, value);
		}
	}

	/**
	 * Builds the Mercurial "Name <email>" form; with only one part set, that part alone is used,
	 * and with neither, nothing is written.
	 */
	private void saveUiConfig(@NotNull final HgSettings mercurialSettings, @NotNull final Config2 appHome) throws ProcessException
	{
		String author;
		if (userName != null && userEmail != null)
		{
			author = userName + " <" + userEmail + '>';
		}
		else if (userName != null)
		{
			author = userName;
		}
		else if (userEmail != null)
		{
			author = userEmail;
		}
		else
		{
			author = null;
		}

		// The Mercurial config takes no null value: with neither part, there is nothing to write.
		if (author != null)
		{
			final HgExecutor mercurialExecutor =
				new HgExecutor(mercurialSettings.getExe(), appHome);
			mercurialExecutor.setUserConfig("ui", "username", author, null);
		}

		if (userEmail != null && AppInfo.getChannel() != null)
		{
			AppInfo.setChannel(userEmail);
		}
	}

	/**
	 * Returns the non-null value when only one is set, the shared value when both are equal, and
	 * null when both are null or both are set but differ.
	 */
	private String mergeValues(final String s1, final String s2)
	{
		if (s1 == null)
		{
			return s2;
		}

		if (s2 == null)
		{
			return s1;
		}

		if (ObjectUtil.equal(s1, s2))
		{
			return s1;
		}

		return null;
	}

	private void loadGitConfig(final GitSettings gitSettings)
	{
		final FileBasedConfig config;
		try
		{
			config = LocalRepository2.loadUserConfig(GitExecutor.detectFileSystem(gitSettings.getGitExe()));
		}
		catch (IOException | ConfigInvalidException f)
		{
			log.error("error loading user config", f);
			return;
		}

		userName = config.getString("user", null, "name");
		userEmail = config.getString("user", null, "email");
	}

	private void loadUiConfig(final Config3 uiConfig)
	{
		if (uiConfig == null)
		{
			return;
		}

		// Parses the "Name <email>" form; for example, "Ann Lee <ann@x>" gives the name "Ann Lee"
		// and the email "ann@x", both trimmed.
		final String username = uiConfig.get("ui", "username");
		if (username == null)
		{
			return;
		}

		final int ltIndex = username.indexOf('<');
		final int gtIndex = username.indexOf('>');

		// Only exactly one '<' that comes before exactly one '>' counts as the email form.
		// Anything else, such as "Ann" or "a <b> <c>", becomes the name whole and leaves the email
		// null.
		if (ltIndex >= 0
			&& gtIndex >= 0
			&& username.lastIndexOf('<') == ltIndex
			&& username.lastIndexOf('>') == gtIndex &&
				ltIndex <= gtIndex)
		{
			userName = Strings.trim(username.substring(0, ltIndex));
			userEmail = Strings.trim(username.substring(ltIndex + 1, gtIndex));
		}
		else
		{
			userName = username;
		}
	}
}
