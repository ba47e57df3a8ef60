/*
 * Background task that looks for usable git and hg executables and hands both results to the
 * wizard. Each search first probes the configured executable. It then walks a list built from
 * PATH, with platform folders put in front and an app-root folder appended, and returns the first
 * candidate that passes verification. load runs both searches on the flags it is given and passes
 * the results to applyResult. It then re-enables the page on the SWT thread, even when a search
 * throws.
 */
package norterex;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;

final class ExecutableSearchTask implements ResultLoader {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.setup");
    private final GitSetupWizard wizard;
    private final Listener2 config;
    private final Config2 context;
    final LicenseFilePage page;
    private final File configuredGitDir;
    private final File configuredHgDir;
    private final boolean skipPages;
    private final ActionContext errorHandler;

    public ExecutableSearchTask(GitSetupWizard wizard, Listener2 config, Config2 context, LicenseFilePage page, File configuredGitDir, File configuredHgDir, boolean skipPages, ActionContext errorHandler) {
        this.wizard = wizard;
        this.config = config;
        this.context = context;
        this.page = page;
        this.configuredGitDir = configuredGitDir;
        this.configuredHgDir = configuredHgDir;
        this.skipPages = skipPages;
        this.errorHandler = errorHandler;
    }

    /**
     * Both searches share the same flags, which ProgressRange splits into ranges 0 and 1 of 2. A
     * null search result becomes a null path with a false or null extra, so applyResult sees that
     * tool as not found. The method always returns null.
     */
    @Override
    public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken) {
        try {
            Pair<File, Boolean> gitResult = findGit(ProgressRange.of(flags, 0, 2));
            File gitPath = gitResult != null ? gitResult.getFirst() : null;
            boolean useSystemGit = gitResult != null && gitResult.getSecond();

            Pair<File, Config3> hgResult = findHg(ProgressRange.of(flags, 1, 2));
            File hgPath = hgResult != null ? hgResult.getFirst() : null;
            Config3 pathSource = hgResult != null ? hgResult.getSecond() : null;
            wizard.applyResult(gitPath, useSystemGit, hgPath, pathSource, skipPages);
        } finally {
            SwtThreads.runInSwtThread(new Runnable() {
                @Override
                public void run() {
                    page.setEnabled(true);
                }
            });
        }

        return null;
    }

    /**
     * Returns the git executable paired with whether it is the AVH edition, or null when no
     * candidate verifies.
     */
    private Pair<File,Boolean> findGit(Flags flags) {
        // Evaluate configured Git executable
        if (configuredGitDir != null) {
            // The configured value is probed as the executable file itself, not as a folder. If it
            // fails to verify, the search falls through to the path list.
            Pair<File,Boolean> result = probeGit(configuredGitDir, context, flags, errorHandler);
            if (result != null)
                return result;
        }

        // Search via path
        List<String> paths = Strings.split(Strings.nullToEmpty(System.getenv("PATH")), ConfigReader.getProperty("path.separator"), false);
        // Each add at index 0 goes in front of the list. The order therefore ends up /usr/bin,
        // /usr/local/bin, /usr/local/git/bin, and then the PATH entries.
        if (Platform.isUnix()) {
            paths.add(0, "/usr/local/git/bin");
            paths.add(0, "/usr/local/bin");
            paths.add(0, "/usr/bin");
        } else if (Platform.isWindows()) {
            String programFiles = Strings.trimToNull(System.getenv("ProgramFiles"));
            if (programFiles != null)
                paths.add(0, new File(programFiles, "Git/bin").getAbsolutePath());

            // This entry is prepended after the Program Files entry, so it comes before it in the
            // search order.
            if (WindowsRegistry.isAvailable()) {
                String root = WindowsRegistry.readValue("SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Git_is1", "InstallLocation");
                if (root != null)
                    paths.add(0, new File(root, "bin/git.exe").getAbsolutePath());
            }
        }

        if (!Platform.isMacOs() || Platform.isLinux())
            addSearchDir(config, "git/bin", paths);

        Iterator<String> iterator = new PathIterator(paths, flags);
        while (iterator.hasNext()) {
            String path = iterator.next();
            // Relative entries such as "." and entries that are not existing folders are logged
            // and skipped.
            File file = new File(path);
            if (!isUsableDirectory(file))
                continue;

            File exe = executableFile("git", file);
            LOG.info("Testing for " + exe);

            // On macOS X, /usr/bin/git is probed only if one of the two other locations is
            // executable. Otherwise the loop moves on to the next entry.
            if (Platform.isMacOsX() && "/usr/bin/git".equals(exe.getAbsolutePath())) {
                String newLocation = "/usr/local/git/bin/git";
                String currentDevLocation = "/Library/Developer/CommandLineTools/usr/bin/git";

                if (!new File(newLocation).canExecute() && !new File(currentDevLocation).canExecute()) {
                    LOG.info(exe.getAbsolutePath() + " skipped, because neither " + newLocation + " nor " + currentDevLocation + " exist and hence Git seems not yet installed");
                    continue;
                }
            }

            // The first candidate that verifies wins, and later entries are never probed.
            Pair<File,Boolean> result = probeGit(exe, context, flags, errorHandler);
            if (result != null)
                return result;
        }

        return null;
    }

    /**
     * Works like findGit, but returns the hg executable paired with the config it reports, or
     * null.
     */
    private Pair<File,Config3> findHg(Flags flags) {
        // Evaluate configured Hg executable
        if (configuredHgDir != null) {
            Pair<File,Config3> result = probeHg(configuredHgDir, context, flags, errorHandler);
            if (result != null)
                return result;
        }

        // Search via path
        List<String> paths = Strings.split(Strings.nullToEmpty(System.getenv("PATH")), ConfigReader.getProperty("path.separator"), false);
        if (Platform.isUnix()) {
            paths.add(0, "/usr/local/bin");
            paths.add(0, "/usr/bin");
        } else if (Platform.isWindows()) {
            String programFiles = Strings.trimToNull(System.getenv("ProgramFiles"));
            if (programFiles != null)
                paths.add(0, new File(programFiles, "Mercurial").getAbsolutePath());
        }

        // Appended rather than prepended, so the Mercurial folder under the app root is searched
        // after every PATH entry.
        addSearchDir(config, "Mercurial", paths);

        Iterator<String> iterator = new PathIterator(paths, flags);
        while (iterator.hasNext()) {
            String path = iterator.next();
            File file = new File(path);
            if (!isUsableDirectory(file))
                continue;

            File exe = executableFile("hg", file);
            LOG.info("Testing for " + exe);

            Pair<File,Config3> result = probeHg(exe, context, flags, errorHandler);
            if (result != null)
                return result;
        }

        return null;
    }

    /**
     * Only absolute paths to existing folders pass.
     */
    private boolean isUsableDirectory(File file) {
        if (!file.isAbsolute()) {
            LOG.info("Skipping path entry '" + file + "' (not absolute)");
            return false;
        } else if (!file.isDirectory()) {
            LOG.info("Skipping path entry '" + file + "' (no directory)");
            return false;
        }

        return true;
    }

    /**
     * Returns null without logging when exe is missing or is not a regular file. A
     * ProcessException from verification is logged and also gives null, so the caller keeps
     * searching.
     */
    @Nullable
    private static Pair<File, Boolean> probeGit(File exe, Config2 config, Flags flags, ActionContext errorHandler) {
        if (!exe.isFile())
            return null;

        try {
            flags.report("Testing " + exe);
            GitExecutor executor = GitExecutableVerifier.createExecutable(exe, config, errorHandler);
            return new Pair<File, Boolean>(exe, GitFlowCommand.isAvhEdition(executor));
        } catch (ProcessException f) {
            LOG.info(f.getMessage());
        }

        return null;
    }

    /**
     * Like probeGit, but after validation it runs hg again to read its config with a null
     * argument. A ProcessException from either step is logged and gives null.
     */
    @Nullable
    private static Pair<File,Config3> probeHg(File exe, Config2 config, Flags flags, ActionContext errorHandler) {
        if (!exe.isFile())
            return null;

        try {
            flags.report("Testing " + exe);
            ExecutableValidator.validateExecutable(exe, config, errorHandler);
            return new Pair<File, Config3>(exe, new HgExecutor(exe, config).getConfig(null));
        } catch (ProcessException f) {
            LOG.info(f.getMessage());
        }

        return null;
    }

    /**
     * Resolves subDir against the app root and appends it to the end of paths.
     */
    private static void addSearchDir(Listener2 config, String subDir, List<String> paths) {
        File dir = new File(config.getAppRoot(), subDir);
        paths.add(dir.getAbsolutePath());
    }

    /**
     * Off Windows the bare name is used. On Windows ".exe" is added, and a folder named cmd is
     * swapped for its sibling bin. For example C:\Git\cmd yields C:\Git\bin\git.exe, the same file
     * that C:\Git\bin yields directly.
     */
    private static File executableFile(String prefix, File parentDir) {
        if (!Platform.isWindows())
            return new File(parentDir, prefix);

        prefix += ".exe";

        if (parentDir.getName().equals("cmd"))
            return new File(new File(parentDir.getParent(), "bin"), prefix);

        return new File(parentDir, prefix);
    }
}
