/*
 * Declares the two callbacks an outgoing commits view sends its listener.
 */
package norterex;

/**
 * Listener of an outgoing commits view: told to reload everything, and when its view is activated.
 */
public interface OutgoingListener {
    void refreshAll();

    void onActivate();
}
