/*
 * Normalizes commit message text and merges it with saved and HEAD-derived templates. normalize
 * cleans the text and applies MetadataFormat, turning null into an empty string. resolveMessage
 * combines the normalized message with the message saved in PendingMessage when the constructor
 * flag is set, and with the parsed HEAD commit message when the call's flag is set. reset clears
 * both the history and the saved pending message, and applyToCommit rewrites a repository's merge
 * message in normalized form.
 */
package norterex;

public final class CommitMessageFormatter {
    private final String message;
    private final CommitMessageHistory format;
    private final boolean applyTemplate;

    public static void applyToCommit(LocalRepository2 repository) throws ProcessException {
        String template = normalize(repository.readMergeMsg());
        // An empty result, including a missing merge message, leaves the stored merge message as
        // it was.
        if (!"".equals(template)) {
            repository.writeMergeMsg(template);
        }

    }

    public CommitMessageFormatter(String message, CommitMessageHistory format, boolean applyTemplate) {
        this.message = message;
        this.format = format;
        this.applyTemplate = applyTemplate;
    }

    public String resolveMessage(LocalRepository repository, boolean applyTemplate) throws ProcessException {
        String normalized = normalize(this.message);
        // The applyTemplate parameter shadows the field here: the field decides whether a saved
        // pending message is consulted, the parameter whether HEAD's message is merged in.
        if (!this.applyTemplate) {
            return applyTemplate ? formatWith(normalized, loadTemplate(repository)) : normalized;
        } else {
            PendingMessage state = PendingMessage.createAndLoad(repository.getSettings());
            Message saved = state.readMessage();
            // With nothing saved, this gives the same result as the path without a pending
            // message.
            if (saved == null) {
                return applyTemplate ? formatWith(normalized, loadTemplate(repository)) : normalized;
            } else if (!applyTemplate) {
                return MessageUtils.apply(saved, normalized);
            } else {
                Message head = loadTemplate(repository);

                Message combined;
                try {
                    // HEAD's text, or null when there is no usable HEAD message, is merged with
                    // the saved text before the user's message is applied; ConfigFormatException
                    // is rethrown as ProcessException.
                    combined = Message.create(MessageTrailers.format(head != null ? head.getText() : null, saved.getText()));
                } catch (ConfigFormatException e) {
                    throw new ProcessException(e);
                }
                return MessageUtils.apply(combined, normalized);
            }
        }
    }

    public void reset(LocalRepository repository) throws ProcessException {
        this.format.clearMessage();
        PendingMessage state = PendingMessage.createAndLoad(repository.getSettings());
        state.reset();
    }

    private static Message loadTemplate(LocalRepository repository) throws ProcessException {
        LocalRepository2 git = repository.getValidRepository();
        RevisionId headId = git.getHead();
        // No HEAD means no template, so callers keep the message as normalized.
        if (headId == null) {
            return null;
        } else {
            CommitSummary head = git.getCommit(headId);

            try {
                Message parsed = MessageUtils.parse(head.getCommitMessage());
                // A parsed message with no text counts as no template.
                return parsed.getText() != null ? parsed : null;
            } catch (NorteRexException e) {
                throw ExceptionMapper.translate(e);
            }
        }
    }

    private static String formatWith(String message, Message format) {
        if (message == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The message is normalized again before the format is applied.
            return format == null ? message : MessageUtils.apply(format, Strings.normalize(message));
        }
    }

    private static String normalize(String message) {
        if (message == null) {
            return "";
        } else {
            message = MessageUtils.getInstance().clean(message);
            message = MetadataFormat.INSTANCE.apply(message);
            return message;
        }
    }

}
