package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exposes optional info plus a list that callers replace through setList rather than mutate.
 */
public interface ItemHolder {
    @Nullable
    ConfigurableItem getInfo();

    @NotNull
    List getList();

    void setList(@NotNull Collection items);
}
