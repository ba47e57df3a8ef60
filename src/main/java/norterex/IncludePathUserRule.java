/*
 * Decides which files the rule skips. matches() combines isIncluded() and isUserPath() and skips a
 * file that fails either one. Both lists are copied when the rule is built, so later changes to
 * the caller's lists do not reach the rule. isIncluded() walks from the path up through its
 * parents. isUserPath() looks at every segment of the path.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Skips the files that lie outside the configured include paths or outside the directories of the
 * configured users. A file is kept when it, or a directory above it, matches one of the include
 * patterns, and when one of its path segments is one of the user names. An empty list leaves its
 * part of the filter out. Directories are never skipped, since a file below them may still be kept.
 */
final class IncludePathUserRule extends ExclusionRule
{
    @NotNull
    private final List<NodePath> includePaths;

    @NotNull
    private final List<String> usernames;

    private IncludePathUserRule(@NotNull List<NodePath> includePaths, @NotNull List<String> usernames)
    {
        // Copied so that the rule keeps the patterns it was created with.
        this.includePaths = new ArrayList<NodePath>(includePaths);
        this.usernames = new ArrayList<String>(usernames);
    }

    @NotNull
    public static ExclusionRule create(@NotNull List<NodePath> includePaths, @NotNull List<String> usernames)
    {
        return new IncludePathUserRule(includePaths, usernames);
    }

    @Override
    protected boolean matches(@NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        // A directory always returns false here, so its contents are still visited and each file
        // is judged on its own.
        if (isDirectory)
            return false;
        // True means skip. For example, with patterns set and user names [alice], the file
        // proj/bob/f is skipped because no segment equals alice, even when a pattern matches it.
        return !isIncluded(path) || !isUserPath(path);
    }

    /**
     * Whether the path or one of its parents matches an include pattern; true without patterns.
     */
    private boolean isIncluded(@NotNull String path)
    {
        if (includePaths.isEmpty())
            return true;
        // The empty path is matched against the patterns too, because the length check comes after
        // the pattern loop. Only after that does the walk give up.
        while (true)
        {
            for (NodePath pattern : includePaths)
            {
                if (pattern.matches(path))
                    return true;
            }
            if (path.length() == 0)
                return false;
            // For example, a/b/c.txt is tried, then its parents in turn, then the empty path.
            path = SvnPathUtils.getParent(path);
        }
    }

    /**
     * Whether one of the path's segments is a user name; true without user names.
     */
    private boolean isUserPath(@NotNull String path)
    {
        if (usernames.isEmpty())
            return true;
        for (String segment : SvnPathUtils.splitSegments(path))
        {
            // Each segment must equal a name exactly, using List.contains and String.equals, so
            // case matters. For example, trunk/alice/x matches the name alice.
            if (usernames.contains(segment))
                return true;
        }
        return false;
    }
}
