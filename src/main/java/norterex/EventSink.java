/*
 * Receives named events that carry a change listener, or plain text lines.
 */
package norterex;

public interface EventSink {
    void post(String eventName, PathsChangeListener listeners);

    void post(PathsChangeListener listeners);

    void postLines(String eventName, String... lines);
}
