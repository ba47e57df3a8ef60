package norterex;

import java.util.List;

import com.miratra.core.gui.ActionHandler;

import org.jetbrains.annotations.NotNull;

public interface TableModelHandler extends ActionHandler {
    /**
     * Returns whether the rows were handled.
     */
    boolean handleRow(@NotNull List items, @NotNull List otherItems, Object context);

    void handleRows(@NotNull List items, @NotNull List otherItems, Object context);
}
