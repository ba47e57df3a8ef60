/*
 * A single callback without arguments, so a listener must ask the view what changed.
 */
package norterex;

/**
 * Told when the view it listens to changes: its selection changes or it closes.
 */
public interface CloseListener {
    void changed();
}
