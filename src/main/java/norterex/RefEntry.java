/*
 * Immutable graph node for one ref label of a commit. It uses its name as label and tooltip and
 * derives selectability, expandability and removability from its type and flags. Equality covers
 * all four fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One ref label of a Mercurial commit in the graph: a tag, bookmark, branch head or HEAD. An
 * active ref is drawn with a filled arrow, a current one with an open arrow.
 */
public final class RefEntry implements NodeView
{
    private final String name;
    private final RefType type;
    private final boolean active;
    private final boolean current;

    public RefEntry(@NotNull String name, @NotNull RefType type, boolean active, boolean current)
    {
        this.name = name;
        this.type = type;
        this.active = active;
        this.current = current;
    }

    @NotNull
    public RefType getType()
    {
        return type;
    }

    public boolean isActive()
    {
        return active;
    }

    @Override
    public boolean isSelectable()
    {
        // Only active refs can be selected.
        return active;
    }

    @Override
    public boolean isExpandable()
    {
        // Only current refs can be expanded.
        return current;
    }

    @Override
    public boolean isRemovable()
    {
        // Only tags, local or global, can be removed.
        return type == RefType.tag_local || type == RefType.tag_global;
    }

    @Override
    @NotNull
    public String getTooltip()
    {
        return name;
    }

    @Override
    @NotNull
    public String getLabel()
    {
        return name;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The exact class must match, so a subclass instance is never equal.
        if (obj == null || obj.getClass() != getClass())
            return false;
        RefEntry other = (RefEntry)obj;
        return name.equals(other.name) && type == other.type
            && active == other.active && current == other.current;
    }

    @Override
    public int hashCode()
    {
        // Uses name and type only, which equal entries always share, so the hash stays consistent
        // with equals.
        return name.hashCode() ^ type.hashCode();
    }

    @Override
    public String toString()
    {
        return "[" + type + "]" + name;
    }
}
