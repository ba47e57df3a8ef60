/*
 * Base for path exclusion rules: a subclass decides matches for one path, and matchesAncestor
 * extends that test to the path's parents. createDefault combines dot files, the admin directory,
 * content ignores, the given exclude paths and an include-path and user rule into one
 * SkippedPaths. The constants are single shared instances. Because the depth counter belongs to
 * each instance, enter and exit calls must be paired.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ExclusionRule
{
    public static ExclusionRule createDefault(@NotNull List<NodePath> excludePaths, @NotNull List<NodePath> includePaths, @NotNull List<String> usernames)
    {
        final SkippedPaths skippedPaths = new SkippedPaths();
        skippedPaths.add(DOT_FILES);
        skippedPaths.add(ADMIN_DIR);
        skippedPaths.add(CONTENT_IGNORE);
        skippedPaths.add(new PathListRule(excludePaths));
        skippedPaths.add(IncludePathUserRule.create(includePaths, usernames));
        return skippedPaths;
    }

    protected abstract boolean matches(@NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory);

    /**
     * Tests the path, then each parent, ending after the empty path. Only the first test uses the
     * given isDirectory; parents are tested with true.
     */
    public boolean matchesAncestor(@NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        while (true)
        {
            if (matches(repositoryRoot, path, isDirectory))
                return true;
            isDirectory = true;
            // The empty path has just been tested, so a rule that matches the root matches every
            // path, and getParent is never called on the empty path.
            if (path.length() == 0)
                return false;
            path = SvnPathUtils.getParent(path);
        }
    }

    public static final ExclusionRule ADMIN_DIR = new AdminDirFilter();
    public static final ExclusionRule DOT_FILES = new DotFilesRule();
    public static final ExclusionRule OS_SPECIFIC = new OsSpecificRule();
    public static final ExclusionRule SYMLINKS = new SymlinkRule();
    public static final ExclusionRule BINARY = new BinaryRule();
    public static final ExclusionRule UNVERSIONED = new UnversionedRule();
    public static final ExclusionRule CONTENT_IGNORE = new ContentIgnoreRule();
    public static final ExclusionRule ALWAYS = new AlwaysRule();
    /**
     * Counts enter calls not yet matched by an exit; isNested is true while the count is above
     * zero.
     */
    private int depth = 0;

    protected ExclusionRule()
    {
    }

    public void enter()
    {
        depth++;
    }

    public void exit()
    {
        depth--;
    }

    public boolean isNested()
    {
        return depth > 0;
    }
}
