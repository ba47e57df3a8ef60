/*
 * Pairs a path pattern with one property name and value; StatusEntries sets that value on each
 * path the pattern matches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNPropertyValue;

public class PropertyRecord
{
    @NotNull
    private final NodePath pattern;

    @NotNull
    private final String propertyName;

    /**
     * May be null, in which case StatusEntries stores null under the property name.
     */
    private final SVNPropertyValue propertyValue;

    public PropertyRecord(
        @NotNull NodePath pattern, @NotNull String propertyName, @Nullable SVNPropertyValue propertyValue)
    {
        this.pattern = pattern;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    @NotNull
    public NodePath getPattern()
    {
        return pattern;
    }

    @NotNull
    public String getPropertyName()
    {
        return propertyName;
    }

    public SVNPropertyValue getPropertyValue()
    {
        return propertyValue;
    }
}
