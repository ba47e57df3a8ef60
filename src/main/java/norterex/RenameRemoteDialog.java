/*
 * Rename dialog whose performRename only checks the proposed name and throws InvalidFileException
 * to reject it; no rename happens in this class.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RenameRemoteDialog extends RenameDialog2 {

    final Set existingNames;
    final RenameRemoteAction owner;

    RenameRemoteDialog(RenameRemoteAction owner,
                       String initialName,
                       String title,
                       String caption,
                       String description,
                       ActionContext context,
                       Set existingNames) {

        super(initialName, title, caption, description, context);

        this.owner = owner;
        this.existingNames = existingNames;
    }

    @Override
    protected void performRename(@Nullable String newName, @NotNull String oldName) throws InvalidFileException {
        // A missing or unchanged name is rejected without a message.
        if (newName == null || oldName.equals(newName)) {
            throw new InvalidFileException();
        }

        // The general naming rules from AddRemoteDialog run before the duplicate check.
        AddRemoteDialog.validateName(newName);
        // Compared against the set given to the constructor.
        if (existingNames.contains(newName)) {
            throw new InvalidFileException("Another remote with this name exists. Please choose a different one.");
        }
    }

}
