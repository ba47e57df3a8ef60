/*
 * Keeps the pattern text next to the PatternMatcher built from it once. isAbsolute only checks for
 * a leading '/', and matching is left to the matcher.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path pattern that rules are bound to, such as "*" or "/trunk/*.txt": '*' stands for any
 * characters and '?' for one; without '/' it is matched against the file name.
 */
public final class NodePath
{
    @NotNull
    private final String path;

    @NotNull
    private final PatternMatcher matcher;

    public NodePath(@NotNull String path)
    {
        this.path = path;
        // A newline can't be part of a path, so the whole text stays one pattern.
        this.matcher = new PatternMatcher(path, '\n');
    }

    @NotNull
    public String getPath()
    {
        return path;
    }

    public boolean isAbsolute()
    {
        return path.startsWith("/");
    }

    /**
     * The argument is matched, not the stored pattern; the parameter hides the field of the same
     * name.
     */
    public boolean matches(@NotNull String path)
    {
        return matcher.matches(path);
    }

    @Override
    public String toString()
    {
        return path;
    }
}
