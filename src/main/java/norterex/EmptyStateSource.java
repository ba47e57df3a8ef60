/*
 * A nameless state source whose write does nothing; saveNow hands it to the state store while it
 * writes the real source itself on the calling thread.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EmptyStateSource implements StateSource {

    final ProjectStateManager manager;

    EmptyStateSource(ProjectStateManager manager) {
        this.manager = manager;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void write(@NotNull CancelToken cancelToken) {
        //do nothing
    }
}
