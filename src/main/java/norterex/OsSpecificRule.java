/*
 * Checks a fixed, lowercase name set against the name SvnPathUtils.getName takes from the path.
 */
package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Matches the files that operating systems leave in folders by themselves, such as Finder's and
 * Explorer's folder settings and thumbnail caches. Names compare case-insensitively.
 */
final class OsSpecificRule extends ExclusionRule
{
    /**
     * Entries must stay lowercase, since the lookup lowercases only the file name; e.g.
     * "Thumbs.db" becomes "thumbs.db" and matches.
     */
    private static final Set<String> NAMES = new HashSet<>(Arrays.asList(".ds_store", "._.ds_store", "thumbs.db", "ehthumbs.db", "desktop.ini"));

    @Override
    public boolean matches(
        @NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        // Only files carry these names; a directory of the same name is left alone.
        return !isDirectory && NAMES.contains(SvnPathUtils.getName(path).toLowerCase());
    }
}
