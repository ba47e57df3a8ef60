package norterex;

public interface EventSink {
    /**
     * A sink for change events and named log lines.
     */
    void post(String eventName, ChangeListener8 listeners);

    void post(ChangeListener8 listeners);

    void postLines(String eventName, String... lines);
}
