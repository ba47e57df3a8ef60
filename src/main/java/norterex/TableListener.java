/*
 * Adapts a selection listener to the Callback interface: each run passes this adapter, not the
 * selection, as the argument of onSelectionChanged.
 */
package norterex;

import com.miratra.core.gui.SelectionListener;

import org.jetbrains.annotations.NotNull;

/**
 * Tells a selection listener each time the selection of a table changes; the listener reads the
 * new selection from the table itself.
 */
public final class TableListener implements Callback {
    @NotNull
    private final SelectionListener<Object> listener;

    public TableListener(@NotNull SelectionListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSelectionChanged(this);
    }
}
