/*
 * Turns the Git and Hg executable settings and the program's install location into named tool
 * variables and a search-path string. Each call reads the session's settings and keeps no results,
 * so a provider always reflects the current settings.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes Git, Hg and NorteRex install locations as tool variables and search-path entries.
 */
public class GitEnvironmentProvider implements ToolOrder {

    /**
     * Each key pairs the variable name used in the map with a display label. getVariableNames
     * lists all five, but getVariables leaves out those whose file is not set.
     */
    private static final NamedItem gitKey = new NamedItem("git", "Git Executable");
    private static final NamedItem gitDirKey = new NamedItem("gitDir", "Git Installation");
    private static final NamedItem hgKey = new NamedItem("hg", "Hg Executable");
    private static final NamedItem hgDirKey = new NamedItem("hgDir", "Hg Installation");
    private static final NamedItem norteRexDirKey = new NamedItem("norteRexDir", "NorteRex Installation");

    private final Session2 settings;
    private final Listener2 installLocator;

    public GitEnvironmentProvider(@NotNull Session2 settings, @NotNull Listener2 installLocator) {
        this.settings = settings;
        this.installLocator = installLocator;
    }

    @NotNull
    @Override
    public Map getVariables() {
        Map variables = new HashMap();
        putPaths(settings.getGitSettings().getGitExe(), gitKey, gitDirKey, variables);
        putPaths(settings.getHgSettings().getExe(), hgKey, hgDirKey, variables);

        // The data directory wins, and the application root is the fallback. The fallback must be
        // non-null, because its path is taken without a check.
        File dir = installLocator.getDataDirectory();
        if (dir == null) {
            dir = installLocator.getAppRoot();
        }
        variables.put(norteRexDirKey.getKey(), dir.getAbsolutePath());
        return variables;
    }

    @NotNull
    @Override
    public Collection getVariableNames() {
        List names = new ArrayList();
        names.add(gitKey);
        names.add(gitDirKey);
        names.add(hgKey);
        names.add(hgDirKey);
        names.add(norteRexDirKey);
        return names;
    }

    @Override
    public String getPath() {
        StringBuilder entries = new StringBuilder();
        File location = settings.getGitSettings().getGitExe();
        if (location != null) {
            File parentFile = location.getParentFile();
            if (parentFile != null) {
                entries.append(parentFile.getAbsolutePath());
                File parentDir = parentFile.getParentFile();
                if (parentDir != null && Platform.isWindows()) {
                    // Inserting at the front puts the bundled tool folders ahead of the
                    // executable's own folder, and the trailing separator joins them to it.
                    entries.insert(
                        0,
                        new File(parentDir, "mingw32/bin").getAbsolutePath() +
                        File.pathSeparator +
                        new File(parentDir, "mingw64/bin").getAbsolutePath() +
                        File.pathSeparator +
                        new File(parentDir, "usr/bin").getAbsolutePath() +
                        File.pathSeparator
                    );
                }
            }
        }

        location = settings.getHgSettings().getExe();
        if (location != null) {
            File parentFile = location.getParentFile();
            if (parentFile != null) {
                // The separator is added only when Git contributed an entry, so a setting with
                // only Hg yields no leading separator.
                if (entries.length() > 0) {
                    entries.append(File.pathSeparator);
                }
                entries.append(parentFile.getAbsolutePath());
            }
        }
        return entries.toString();
    }

    /**
     * Puts the executable's absolute path under executableKey and the folder two levels up under
     * dirKey, so /opt/git/bin/git gives /opt/git. A missing file or parent leaves the remaining
     * keys out.
     */
    private void putPaths(File executable, NamedItem executableKey, NamedItem dirKey, Map output) {
        if (executable == null) {
            return;
        }
        output.put(executableKey.getKey(), executable.getAbsolutePath());
        File gitDir = executable.getParentFile();
        if (gitDir == null) {
            return;
        }
        File parentDir = gitDir.getParentFile();
        if (parentDir == null) {
            return;
        }
        output.put(dirKey.getKey(), parentDir.getAbsolutePath());
    }
}
