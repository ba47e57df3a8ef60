/*
 * Holds the configured Git executable and two flags, and persists all three under keys equal to
 * their field names. Changing the executable through setGitExe clears GitExecutor's cache, and
 * check reports the useSystemGitFlow flag. useOwnSshClient is only loaded and written here.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitSettings
    implements Persistable, Condition2
{
    @Nullable
    private File gitExe;
    private boolean useOwnSshClient;
    private boolean useSystemGitFlow;

    @Override
    public boolean check()
    {
        return useSystemGitFlow;
    }

    @Nullable
    public File getGitExe()
    {
        return gitExe;
    }

    public void setGitExe(@Nullable final File gitExe)
    {
        // Setting the same file again, including null over null, returns early and leaves
        // GitExecutor's cache intact.
        if (ObjectUtil.equal(this.gitExe, gitExe))
        {
            return;
        }
        this.gitExe = gitExe;
        // Runs only after the new file is stored, so anything the clear leads to rebuilding works
        // from the new executable.
        GitExecutor.clearCache();
    }

    public boolean isUseOwnSshClient()
    {
        return useOwnSshClient;
    }

    public void setUseSystemGitFlow(final boolean useSystemGitFlow)
    {
        this.useSystemGitFlow = useSystemGitFlow;
    }

    @Override
    public void write(@NotNull final PreferenceWriter writer)
    {
        FilePreferences.write(writer, "gitExe", gitExe);
        writer.writeBoolean("useOwnSshClient", useOwnSshClient);
        writer.writeBoolean("useSystemGitFlow", useSystemGitFlow);
    }

    @Override
    public void read(@NotNull final PreferenceReader reader)
        throws PreferenceException
    {
        // read assigns the field directly, without calling clearCache, and keeps the current file
        // when the key is absent.
        gitExe = FilePreferences.read(reader, "gitExe", gitExe);
        useOwnSshClient = reader.readBoolean("useOwnSshClient", useOwnSshClient);
        useSystemGitFlow = reader.readBoolean("useSystemGitFlow", useSystemGitFlow);
    }
}
