/*
 * Registers itself on the document in create and keeps one flag: any completed edit sets it and
 * reset clears it. The listener hears only real flips, so a run of edits gives one notification
 * until the next reset.
 */
package norterex;

import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Marks a text document changed on its first edit after creation or {@link #reset()}, and tells
 * the listener whenever that state flips.
 */
public final class DirtyTracker implements TextChangeListener {
    @NotNull
    private final StateChangeListener listener;
    private boolean changed;

    private DirtyTracker(@NotNull StateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The constructor is private, so every tracker is attached to its document here.
     */
    @NotNull
    public static DirtyTracker create(@NotNull StyledTextContent document, @NotNull StateChangeListener listener) {
        final DirtyTracker tracker = new DirtyTracker(listener);
        document.addTextChangeListener(tracker);
        return tracker;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * The document counts as saved again.
     */
    public void reset() {
        setChanged(false);
    }

    @Override
    public void textChanging(TextChangingEvent event) {
        // Only completed edits count.
    }

    @Override
    public void textChanged(TextChangedEvent event) {
        setChanged(true);
    }

    @Override
    public void textSet(TextChangedEvent event) {
        // Replacing the whole text loads the document; it is no edit.
    }

    /**
     * Notifies only when the value changes: a second edit, or reset on a clean document, calls
     * nothing.
     */
    private void setChanged(boolean changed) {
        if (this.changed != changed) {
            this.changed = changed;
            listener.onChanged();
        }
    }
}
