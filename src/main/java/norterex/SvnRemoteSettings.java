/*
 * Changes the URL of a named SVN remote. It looks first in the bridge's own SVN config file and
 * falls back to the git config. The URL is normalized through DirectoryPath before anything is
 * written, the store that gets the change is saved at once, and a confirmation line goes to the
 * output listener.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Points an SVN remote of the bridge at another URL, in the config that holds the remote: the
 * bridge's own SVN config (svn/.svngit/config in the admin area) or the git config.
 */
public final class SvnRemoteSettings {
    /**
     * Git config sections searched in this order; the first one with a subsection of the remote's
     * name receives the new URL.
     */
    private static final String[] GIT_SECTIONS = {"svn-git-remote", "svn-remote", "hidden-remote"};

    @NotNull
    private final EolConverter repository;

    public SvnRemoteSettings(@NotNull EolConverter repository) {
        this.repository = repository;
    }

    public void configure(@NotNull RemoteName remote, @NotNull RemoteUrl url, @NotNull OutputListener output) throws ProcessException {
        final String name = remote.getName();
        try {
            // The URL is parsed before any config is opened, so a URL that DirectoryPath rejects
            // leaves both configs unchanged.
            final String text = DirectoryPath.parse(url.toString()).getText();
            final SvnConfig svnConfig = new SvnConfig(new File(repository.getGitDir(), "svn/.svngit/config"));
            svnConfig.load();
            if (svnConfig.getSubsectionNames("svn-remote").contains(name)) {
                svnConfig.set("svn-remote", name, "url", text);
                svnConfig.save();
            } else {
                final SvnRemoteConfigStore config = repository.getConfig();
                String section = null;
                for (String candidate : GIT_SECTIONS) {
                    if (config.getSubsectionNames(candidate).contains(name)) {
                        section = candidate;
                        break;
                    }
                }
                if (section == null) {
                    // Neither config names the remote, so nothing is written and no confirmation
                    // is printed.
                    throw new ProcessException("No SVN remote '" + name + "' is configured.");
                }
                config.set(section, name, "url", text);
                config.save();
            }
            output.onStdout("SVN remote '" + name + "' now points to " + text);
        } catch (ConfigFormatException e) {
            // Format errors from parsing the URL or loading the SVN config are rethrown as the
            // ProcessException this method declares.
            throw new ProcessException(e);
        }
    }
}
