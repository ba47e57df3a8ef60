/*
 * Action handler that receives two lists of rows and a context: handleRow answers with a boolean,
 * and handleRows returns nothing.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.ActionHandler;

import org.jetbrains.annotations.NotNull;

public interface TableModelHandler<T> extends ActionHandler {
    boolean handleRow(@NotNull List items, @NotNull List otherItems, T context);

    void handleRows(@NotNull List items, @NotNull List otherItems, T context);
}
