/*
 * Maps a RepoNode to the name of its ref, which RepoNode uses as the key when searching children;
 * the node must be non-null and its ref must be set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NodeNameFunction implements KeyMapper {
    public String nameOf(@NotNull RepoNode item) {
        if (item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        return item.ref.getName();
    }

    @Override
    public Object toKey(Object item) {
        return this.nameOf((RepoNode)item);
    }
}
