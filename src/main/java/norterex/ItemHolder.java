package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exposes optional info, a read-only list of the items, and collects the items' nodes into a collection.
 */
public interface ItemHolder {
    @Nullable
    ConfigurableItem getInfo();

    @NotNull
    List getList();

    void collectInto(@NotNull Collection out);
}
