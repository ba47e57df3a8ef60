/*
 * Supplies the message history panel with the paths currently ticked in whichever file panel is
 * active, rebuilt from the selection on each call.
 */
package norterex;

import java.util.Set;

class CommitFilesProvider implements FileSetProvider {
    final CommitDialog2 dialog;

    CommitFilesProvider(CommitDialog2 _dialog) {
        dialog = _dialog;
    }

    @Override
    public Set getValue() {
        Set paths = FileEntryImpl.collectPaths(this.dialog.getActiveTree().buildSelection().values());
        if (paths == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return paths;
        }
    }
}
