/*
 * Immutable tree node: the constructor copies the children into an unmodifiable list, so later
 * edits to the caller's list never reach the group and getChildren cannot be used to change it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A named group of a project tree; its children are nested groups, entry lists or single entries.
 */
final class ChangeGroup {
    @NotNull
    private final String name;
    @NotNull
    private final List<ChangeNode> children;

    ChangeGroup(@NotNull String name, @NotNull List<ChangeNode> children) {
        this.name = name;
        this.children = Collections.unmodifiableList(new ArrayList<>(children));
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public List<ChangeNode> getChildren() {
        return children;
    }
}
