/*
 * A single callback without arguments, so the listener must query the new state itself.
 */
package norterex;

/**
 * Told when a tracked state, such as whether a document has unsaved edits, flips.
 */
public interface StateChangeListener {

    void onChanged();
}
