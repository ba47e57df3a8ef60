package norterex;

import java.io.File;
import java.security.AccessController;
import org.jetbrains.annotations.NotNull;

/**
 * Task that verifies the specified Git and Hg executables and returns the
 * handler for the result.
 *
 */
public final class GitExecutableVerifier extends RepositoryTask
{
  final File gitExecutable;
  final File hgExecutable;
  final GitSetupWizard owner;
  final Runnable onDone;
  private final Config2 mode;
  private final boolean verify;

  /**
   * Creates an executor for the specified executable and verifies its
   * presence / validity.
   *
   * @param   executable
   *          The Git executable to use
   * @param   listener
   *          The configuration passed to the executor
   * @param   context
   *          The action context to use during verification
   * @return The created and verified executor
   * @throws  ProcessException
   *          if the executable is invalid
   */
  public static GitExecutor createExecutable(final File executable, final Config2 listener, final ActionContext context) throws ProcessException
  {
    final GitExecutor executor = new GitExecutor(executable, listener, NoOpScriptHandler.DEFAULT, ExecutorListener.DEFAULT);

    verifyExecutable(executor, context);

    return executor;
  }

  /**
   * Verifies the presence / validity of the specified executor.
   *
   * @param   executor
   *          The executor to use
   * @param   context
   *          The action-context to use; may be <code>null</code>
   * @throws  ProcessException
   *          if the executable is invalid
   */
  public static void verifyExecutable(final GitExecutor executor, final ActionContext context) throws ProcessException
  {
    // 1. Check if executable
    final String version = executor.getValue();

    // A missing version means the executable did not answer the version query. The config is
    // logged before the error so the failure can be diagnosed.
    if (version == null)
    {
      executor.logConfig();

      throw new ProcessException(
          "Git executable is not valid.",
          "'" + executor.getFile() +
              "' seems to be no valid Git executable. Git version " +
              "1.7.1" +
              " or newer is required.\n\n" +
              "Even if the Git executable is valid, there are a couple " +
              "of possible mis-configurations which result in improper " +
              "behavior of 'git --version'; for details refer e.g. to:\n\n" +
              "http://stackoverflow.com/questions/3431361");
    }

    // 2. Check version
    if (Boolean.valueOf(CachedPathValue.isBefore(version, "1.7.1")))
    {
      executor.logConfig();

      throw new ProcessException(
          "Git executable is too old.",
          "'" + executor.getFile() + "' is of version " + version +
              ", but at least version " + "1.7.1" +
              " or newer is required.");
    }

    // 3. Check if msysgit or Cygwin
    if (Platform.isWindows() && executor.usesCygwin() )
    {
      if (!isCygwinOnPath())
      {
        throw new ProcessException(
            "Cygwin must be on the PATH.",
            "Your are about to use Cygwin Git. To have this working, the Cygwin Git installation must be on the PATH.");
      }

      if (context != null)
      {
        Dialogs.showWarning(
            "Git Version Verification",
            "The specified Git executable seems to be Cygwin Git.",
            "It is not recommended to use Cygwin Git in combination with " + AppInfo
                .getTitle() + " because of significant refresh performance problems." +
                " Please use msysgit instead.", true,
            context);
      }
    }

    executor.logConfig();
  }

  /**
   * Instantiates a new verifier.
   *
   * @param   gitExecutable
   *          The Git executable to check; may be <code>null</code>
   * @param   verify
   *          whether to check for Git-Flow support
   * @param   hgExecutable
   *          The Hg executable to check; may be <code>null</code>
   * @param   owner
   *          The wizard
   * @param   onDone
   *          The completion task
   * @param   promptMode
   *          The configuration passed to the executors
   * @param   parent
   *          the parent window
   */
  public GitExecutableVerifier(final File gitExecutable, final boolean verify, final File hgExecutable, @NotNull final GitSetupWizard owner,
      @NotNull final Runnable onDone, @NotNull final Config2 promptMode, @NotNull final ParentWindow parent)
  {
    super(parent);
    // At least one of the two executables must be given.
    Preconditions.check((gitExecutable != null) || (hgExecutable != null));
    this.gitExecutable = gitExecutable;
    this.verify = verify;
    this.hgExecutable = hgExecutable;
    this.owner = owner;
    this.onDone = onDone;
    this.mode = promptMode;
  }

  protected ActionHandler execute(@NotNull final Flags flags, @NotNull final CancelToken cancelToken, @NotNull final ActionContext context)
  {
    if (gitExecutable != null)
    {
      try
      {
        final GitExecutor executor = createExecutable(gitExecutable, mode, context);
        // When Git-Flow support is requested, a Git that reports no flow version results in the
        // Git-Flow missing result. Git errors end the check before Hg is verified.
        if (verify && (GitFlowCommand.getFlowVersion(executor) == null))
        {
          return new GitFlowMissingResult(this);
        }
      }
      catch (final ProcessException e)
      {
        return new GitExecutableErrorResult(this, e.getMessage(), e);
      }
    }
    Config3 hgConfig = null;

    if (hgExecutable != null)
    {
      try
      {
        ExecutableValidator.validateExecutable(hgExecutable, mode, context);

        // read current HG settings
        final HgExecutor hgExecutor = new HgExecutor(hgExecutable, mode);
        // The Hg settings are read only after validation succeeds. hgConfig stays null when no Hg
        // executable is given.
        hgConfig = hgExecutor.getConfig((File)null);
      }
      catch (final ProcessException e)
      {
        return new HgExecutableErrorResult(this, e.getMessage(), e);
      }
    }

    return new NotifyingListener(this, hgConfig);
  }

  private static boolean isCygwinOnPath()
  {
    // The path is read in a privileged block; a null value means Cygwin counts as not on the path.
    final String libraryPath = (String)AccessController.doPrivileged(new LibraryPathAction());

    if (libraryPath == null)
    {
      return false;
    }

    // Entries are split on semicolons, the Windows path separator, and the first directory holding
    // cygpath.exe is enough.
    for (final String entry : libraryPath.split(";"))
    {
      if (new File(entry, "cygpath.exe").isFile())
      {
        return true;
      }
    }

    return false;
  }
}
