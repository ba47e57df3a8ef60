/*
 * Rejects a commit whenever the panel reports a placeholder: a blank one, meaning no command has
 * reached the field yet, gives an exception without text, and a non-blank one carries the hint.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitMessageValidator implements CommitValidator {

    final CommitMessagePanel2 panel;

    CommitMessageValidator(CommitMessagePanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void validate(final @NotNull CommandEvent event)
            throws InvalidFileException
    {
        final String placeholderText = panel.getPlaceholderText();
        // Null means the field holds non-blank text, so validation passes.
        if (placeholderText != null) {
            if (Strings.isBlank(placeholderText)) {
                throw new InvalidFileException();
            }

            throw new InvalidFileException(placeholderText);
        }
    }
}
