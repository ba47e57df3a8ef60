/*
 * Forwards each batch of file changes to the override listener when one is set, otherwise to the
 * adapter it wraps; TriggerManager sets and clears the override for each target.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class OverridableListener implements FileChangesListener {

    private final FileChangesListener delegate;

    FileChangesListener override;

    OverridableListener(@NotNull TriggerAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onChanges(FileChanges changes) {
        if (override != null) {
            override.onChanges(changes);
        }
        else {
            delegate.onChanges(changes);
        }
    }
}
