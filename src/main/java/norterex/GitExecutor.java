/*
 * Runs a configured git program and builds the command line, environment and JGit file system view
 * around it. The cached value is the version number parsed from the output of git --version.
 * execute asks the listener first, then gets a ScriptHandler for the working directory and work
 * id. It adds the handler's options as -c arguments and its environment, runs the process, and
 * copies stderr so that an authentication failure can be recognised. A finally block then gives
 * the handler an exit status. Static helpers find the system gitconfig from the install layout and
 * detect Cygwin builds for JGit's FS, and logConfig logs the version and the config files JGit
 * reads.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Executes Git on Windows, Mac OS X and Unix-like systems.
 */
public final class GitExecutor extends CachedPathValue implements GitExecutable {
  /**
   * The returned provider's getExecutor gives back exactly this instance.
   */
  public static ExecutorProvider createProvider(GitExecutor executable) {
    return new GitExecutorProvider(executable);
  }

  /**
   * A cygpath.exe beside the file selects FS.detect(null), which leaves Cygwin detection to JGit;
   * otherwise detect(false) rules Cygwin out. A non-null configured home then replaces the user
   * home.
   */
  public static @NotNull org.eclipse.jgit.util.FS detectFileSystem(@Nullable File futureFile) {
    org.eclipse.jgit.util.FS fileSystem;
    if (isCygwinGit(futureFile)) {
      fileSystem = org.eclipse.jgit.util.FS.detect(null);
    } else {
      fileSystem = org.eclipse.jgit.util.FS.detect(false);
    }
    if (GitExecutor.home != null) {
      fileSystem.setUserHome(new File(GitExecutor.home));
    }
    // The system config path comes from the executable's install location, not from JGit's own
    // search: JGit reads it from etc/gitconfig below the prefix.
    final File systemConfig = GitExecutor.findSystemConfig(futureFile);
    // Two getParentFile calls step from <prefix>/etc/gitconfig up to <prefix>, e.g.
    // /usr/etc/gitconfig gives /usr; when no config path is found, null is passed.
    fileSystem.setGitPrefix(systemConfig != null ? systemConfig.getParentFile().getParentFile() : null);
    return fileSystem;
  }

  /**
   * Works on a copy, so the caller's map is never modified; only HOME and GIT_EXEC_PATH can
   * change.
   */
  public static @NotNull Map<String, String> buildEnvironment(@NotNull File redirector,
                                                             @NotNull Map<String, String> environment) {
    Map<String, String> result = new HashMap<>(environment);
    if (GitExecutor.home != null) {
      result.put("HOME", GitExecutor.home);
    } else if (Platform.isWindows() && result.get("HOME") == null) {
      String homeDrive = result.get("HOMEDRIVE");
      String homePath = result.get("HOMEPATH");
      if (homeDrive != null && homePath != null) {
        result.put("HOME", homeDrive + homePath);
      } else {
        result.put("HOME", ConfigReader.USER_HOME);
      }
    }
    // The default is true only on macOS when GIT_EXEC_PATH is not already set; an explicit
    // executable.setGitExecPath setting overrides that on any platform.
    if (ConfigReader.getBoolean("executable.setGitExecPath", Platform.isMacOs() && result.get("GIT_EXEC_PATH") == null)) {
      String redirectorPath = redirector.getAbsolutePath();
      // Matched case-insensitively but cut from the original path, e.g.
      // /X.app/Contents/Resources/git/bin/git loses its seven characters bin/git and becomes
      // /X.app/Contents/Resources/git/libexec/git-core.
      if (redirectorPath.toLowerCase().endsWith(".app/contents/resources/git/bin/git")) {
        String helperDir = redirectorPath.substring(0, redirectorPath.length() - "bin/git".length()) + "libexec/git-core";
        result.put("GIT_EXEC_PATH", helperDir);
      }
    }
    return result;
  }

  public static final org.eclipse.jgit.util.FS detectedFileSystem = org.eclipse.jgit.util.FS.DETECTED;
  public static final String executableHome = ConfigReader.getString("executable.home");
  /**
   * An empty normalized value counts as unset, so only a non-empty executable.home overrides HOME
   * and the FS user home.
   */
  public static final String home = Strings.emptyToNull(Strings.normalize(executableHome));
  /**
   * LANG for every git run, C when unset; an empty setting yields null, and then LANG is
   * inherited.
   */
  public static final String language = Strings.emptyToNull(ConfigReader.getString("executable.language", "C"));
  /**
   * Matched against the whole lowercased stderr; (?s) only takes effect after the fatal text, so
   * the optional group allows at most one earlier line, and the tail may span any number of lines.
   */
  private static final Pattern authFailedPattern = Pattern.compile("(.*\n)?fatal: authentication failed(?s).*");
  /**
   * Same shape for HTTP access errors; the .* before the URL text also cannot cross a line break.
   */
  private static final Pattern accessDeniedPattern = Pattern.compile("(.*\n)?fatal: unable to access .* the requested url returned error(?s).*");

  /**
   * Asked before every execute call, and may cancel it by throwing.
   */
  private final ExecutorListener listener;
  /**
   * Creates a ScriptHandler per execute call, which supplies options, environment, cancel
   * filtering and the exit callback.
   */
  private final @NotNull ScriptHandlerFactory envBuilder;
  /**
   * Built once from the constructor's file, unlike usesCygwin, which checks again on each call.
   */
  private final org.eclipse.jgit.util.FS fs;

  public GitExecutor(@Nullable File futureFile, @NotNull Config2 parent,
                     @NotNull ScriptHandlerFactory envBuilder,
                     @NotNull ExecutorListener listener) {
    super(futureFile, parent);
    this.listener = listener;
    this.envBuilder = envBuilder;
    fs = GitExecutor.detectFileSystem(futureFile);
  }

  @Override
  protected String computeValue() throws ProcessException {
    String versionOut = runVersionCommand().toLowerCase();
    if (!versionOut.contains("git")) {
      return null;
    }

    // We handle multiple formats here, like:
    //  git version 1.8.1
    //  git version 1.8.1.1
    String result = null;
    List<String> parts = Strings.split(versionOut, " ", false);
    for (String part : parts) {
      StringBuilder dottedVersion = new StringBuilder();
      for (int i = 0; i < part.length(); i++) {
        char c = part.charAt(i);
        if (c != '.' && Character.isDigit(c) == false) {
          break;
        }
        dottedVersion.append(c);
      }
      // A word that starts with another character, such as git, gives an empty prefix, which
      // becomes null, so the loop tries the next word.
      result = Strings.emptyToNull(dottedVersion.toString());
      if (result != null) {
        // Drops one trailing dot, e.g. 2.39.2.windows.1 scans to 2.39.2. and ends as 2.39.2.
        if (result.endsWith(".")) {
          result = result.substring(0, result.length() - 1);
        }
        break;
      }
    }

    return result;
  }

  /**
   * Synchronized on the instance, so commands on one executor run one at a time and never overlap
   * logConfig's version block.
   */
  @Override
  public synchronized int execute(@NotNull String command,
                                  @NotNull File workingDir,
                                  @NotNull OutputStream stdout,
                                  @NotNull OutputStream stderr,
                                  @NotNull InputStream stdin,
                                  @Nullable String workId,
                                  @Nullable CancelToken cancelToken,
                                  @NotNull CommandStartListener commandListener,
                                  String... params)
    throws ProcessCancelledException, ExecutableException {
    // Fails with notConfigured before the listener is consulted when no file is set; existence is
    // not checked here.
    File gitExecutable = findGitExecutable();
    // The listener may throw ProcessCancelledException to stop the run before any process starts.
    listener.onBeforeRun(this);
    ScriptHandler scopeHandler = envBuilder.create(workingDir, workId);
    List<String> fullCommand = new ArrayList<>();
    // Order matters: the -c options come before the subcommand, as git requires for global
    // options, and the params follow the command.
    fullCommand.add(gitExecutable.getAbsolutePath());
    addConfigArgs(fullCommand, scopeHandler);
    fullCommand.add(command);
    fullCommand.addAll(Arrays.asList(params));

    // Stays failure_other unless the exit code is 0 or stderr matches an authentication pattern,
    // and it is also what onExit receives when the run throws.
    ExitStatus exitStatus = ExitStatus.failure_other;
    commandListener.onStart(workingDir, fullCommand);
    if (cancelToken != null) {
      // A non-null token is replaced by the handler's filtered one, while a null token is passed
      // on to wrap as null.
      cancelToken = scopeHandler.filter(cancelToken);
    }
    try {
      // mirror is read after the run to classify a non-zero exit, and errorOutput pairs it with
      // the caller's stderr.
      ByteArrayOutputStream mirror = new ByteArrayOutputStream();
      OutputStream errorOutput = new DuplicatingOutputStream(stderr, mirror);
      int exitCode = ProcessRunner.run(fullCommand, buildEnvVars(scopeHandler), "git " + command, workingDir,
                                       stdout, errorOutput, stdin, scopeHandler,
                                       wrap(cancelToken),
                                       getParent());
      // Even after exit code 0, a silent handler turns the run into a cancellation, and onExit
      // then receives failure_other.
      if (scopeHandler.isSilent()) {
        throw new ProcessCancelledException();
      }

      if (exitCode == 0) {
        exitStatus = ExitStatus.success;
      } else {
        // determine exit status
        String text = new String(mirror.toByteArray(), StandardCharsets.UTF_8).toLowerCase();
        // The lock is static, so matching is serialized across all executors.
        synchronized (outputLock) {
          Matcher auth = authFailedPattern.matcher(text);
          Matcher denied = accessDeniedPattern.matcher(text);
          // Changes only the status given to the handler; the caller still gets the raw exit code.
          if (auth.matches() || denied.matches()) {
            exitStatus = ExitStatus.failure_authentication;
          }
        }
      }
      return exitCode;
    } catch (TaskException e) {
      // Cancellation becomes ProcessCancelledException, and any other TaskException is wrapped as
      // ExecutableException.
      if (e instanceof CancelledException) {
        throw new ProcessCancelledException(e);
      }
      throw ExecutableException.wrap(e);
    } finally {
      // Runs for success, failure, cancellation and silent abort once the try block is entered.
      scopeHandler.onExit(exitStatus);
    }
  }

  public @NotNull org.eclipse.jgit.util.FS getFileSystem() {
    return fs;
  }

  public boolean usesCygwin() {
    return isCygwinGit(getFile());
  }

  public void logConfig() throws ProcessException {
    // Holds the same monitor as execute while the version command runs and getValue is read.
    synchronized (this) {
      executable.info("Git version is '" + runVersionCommand() + "' (" + getValue() + ").");
    }
    // JGit locates the config files through fs, whose git prefix came from findSystemConfig; each
    // file is loaded only if it exists, and a load error is only logged as a warning.
    FileBasedConfig tmp = SystemReader.getInstance().openSystemConfig(null, fs);
    File systemGitConfig = tmp.getFile();
    executable.info("  System config: " + systemGitConfig + " (" + (systemGitConfig != null && systemGitConfig.isFile() ? "exists" : "does not exist") + ")");
    try {
      if (systemGitConfig != null && systemGitConfig.isFile()) {
        tmp.load();
      }
    } catch (IOException | ConfigInvalidException e) {
      executable.warn(e.getMessage());
    }
    // Opened with tmp as its base config, so lookups in cfg can fall back to the system config.
    FileBasedConfig cfg = SystemReader.getInstance().openUserConfig(tmp, fs);
    File userGitConfig = cfg.getFile();
    executable.info("  User config: " + userGitConfig + " (" + (userGitConfig != null && userGitConfig.isFile() ? "exists" : "does not exist") + ")");
    try {
      if (userGitConfig != null && userGitConfig.isFile()) {
        cfg.load();
      }
    } catch (IOException | ConfigInvalidException e) {
      executable.warn(e.getMessage());
    }

    for (String section : cfg.getSections()) {
      for (String key : cfg.getNames(section)) {
        executable.info("    " + section + "." + key + "=" + cfg.getString(section, null, key));
      }
      for (String subsection : cfg.getSubsections(section)) {
        for (String key : cfg.getNames(subsection)) {
          executable.info("    " + section + "." + subsection + "." + key + "=" + cfg.getString(section, subsection, key));
        }
      }
    }
  }

  /**
   * Only checks that a file is configured; runVersionCommand separately requires it to exist.
   */
  private File findGitExecutable() throws ExecutableException {
    File result = getFile();
    if (result == null) {
      throw ExecutableException.notConfigured("git");
    }
    return result;
  }

  /**
   * Runs a Git version command and returns the captured output back as a String.
   */
  @SneakyThrows
  private String runVersionCommand() throws ProcessException {
    // Unlike execute, this run uses no listener, handler or cancel token and starts in the
    // executable's own directory.
    File gitExecutable = findGitExecutable();
    if (!gitExecutable.isFile()) {
      throw ExecutableException.notFound("git");
    }

    // Only stdout is captured; stderr is discarded and stdin is empty.
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    try {
      ProcessRunner.run(Arrays.asList(gitExecutable.getAbsolutePath(), "--version"), buildEnvVars(null),
                        "git --version", gitExecutable.getParentFile(), result,
                        OutputStream.nullOutputStream(), InputStream.nullInputStream(),
                        null, null,
                        getParent());
    } catch (TaskException e) {
      if (e instanceof CancelledException) {
        throw new ProcessCancelledException(e);
      }
      throw ExecutableException.wrap(e);
    }
    // Trimmed text such as git version 2.39.2 is what computeValue parses and logConfig prints.
    return result.toString().trim();
  }

  /**
   * Each step overrides the earlier ones: process env, then handler additions, then HOME and
   * GIT_EXEC_PATH, then fixed GIT_EDITOR and LANG.
   */
  private Map<String, String> buildEnvVars(@Nullable ScriptHandler scopeHandler) {
    Map<String, String> result = new HashMap<>(System.getenv());
    if (scopeHandler != null) {
      scopeHandler.applyEnvironment(result);
    }
    // buildEnvironment sees the handler's additions, so a HOME set by the handler is kept unless
    // executable.home is configured.
    result.putAll(buildEnvironment((File) Preconditions.notNull(getFile()), result));
    // Use a non-interactive editor
    result.put("GIT_EDITOR", "cat");
    // Fixed locale for git output
    if (language != null) {
      result.put("LANG", language);
    }
    return result;
  }

  /**
   * Sorting keys gives a stable argument order, e.g. {user.name=a, core.x=b} yields -c core.x=b -c
   * user.name=a.
   */
  private static void addConfigArgs(List<String> command, ScriptHandler scopeHandler) {
    Map<String, String> configs = new HashMap<>();
    scopeHandler.applyOptions(configs);
    List<String> keys = new ArrayList<>(configs.keySet());
    Collections.sort(keys);
    for (String key : keys) {
      command.add("-c");
      command.add(key + "=" + configs.get(key));
    }
  }

  /**
   * A null file, or one without a parent directory, is never treated as Cygwin.
   */
  private static boolean isCygwinGit(@Nullable File futureFile) {
    if (futureFile == null) {
      return false;
    }
    File bindir = futureFile.getParentFile();
    if (bindir == null) {
      return false;
    }
    File cygpath = new File(bindir, "cygpath.exe");
    return cygpath.isFile();
  }

  /**
   * Assumes git lives at <prefix>/<dir>/git and looks for <prefix>/etc/gitconfig; only the Unix
   * branch can return the /etc/gitconfig fallback.
   */
  private static @Nullable File findSystemConfig(@Nullable File futureFile) {
    if (futureFile == null) {
      return null;
    }

    if (Platform.isWindows()) {
      // Windows; likely MinGW
      File gitdir = parentOf(parentOf(futureFile));
      // The order is mingw32, then mingw64, then the prefix itself; when none exists, the mingw64
      // candidate is returned anyway, e.g. C:\Git\mingw64\etc\gitconfig for C:\Git\cmd\git.exe.
      File gitConfig = gitconfigIn(new File(gitdir, "mingw32"));
      if (gitConfig == null || !gitConfig.isFile()) {
        gitConfig = gitconfigIn(new File(gitdir, "mingw64"));
        if (gitConfig == null || !gitConfig.isFile()) {
          File rootConfig = gitconfigIn(gitdir);
          if (rootConfig != null && rootConfig.isFile()) {
            return rootConfig;
          }
        }
      }
      return gitConfig;
    }

    if (Platform.isMacOs()) {
      // OS/X
      return gitconfigIn(parentOf(parentOf(futureFile)));
    }

    // Most likely Linux or generic Unix
    File gitdir = parentOf(parentOf(futureFile));
    // For /usr/bin/git this tries /usr/etc/gitconfig, then /etc/gitconfig via the parent /, then
    // /etc/gitconfig again.
    File gitConfig = gitconfigIn(gitdir);
    if (gitConfig != null && gitConfig.isFile()) {
      return gitConfig;
    }
    gitConfig = gitconfigIn(parentOf(gitdir));
    if (gitConfig != null && gitConfig.isFile()) {
      return gitConfig;
    }
    // May name a file that does not exist.
    return gitconfigIn(new File("/"));
  }

  private static @Nullable File parentOf(@Nullable File file) {
    return file == null ? null : file.getParentFile();
  }

  /**
   * Null in gives null out, so the parentOf chains above tolerate paths that are too short.
   */
  private static @Nullable File gitconfigIn(@Nullable File gitDir) {
    return gitDir == null ? null : new File(gitDir, "etc/gitconfig");
  }

  /**
   * Shared by all instances and used only around stderr classification in execute.
   */
  private static final Object outputLock = new Object();
  /**
   * logConfig writes the version, the config paths and each user config entry to this logger.
   */
  public static final Logger2 executable = LoggerFactory.getLogger("norterex.executable");
}
