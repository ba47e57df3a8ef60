/*
 * Base for a named unit of graph work. Subclasses implement execute against a text sink and a
 * cancel token, and a selection target can be stored for later lookup. toString returns the name,
 * which the scheduler's debug log uses.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class GraphTask {
    private final String name;
    private SelectionRequest target;

    protected abstract boolean execute(@NotNull TextSink input, @NotNull CancelToken cancelToken) throws ProcessException;

    public GraphTask(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    SelectionRequest getTarget() {
        return target;
    }

    void setTarget(@NotNull SelectionRequest first) {
        this.target = first;
    }
}
