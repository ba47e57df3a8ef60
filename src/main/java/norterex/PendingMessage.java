/*
 * Keeps a pending message in a file named NORTEREX_PENDING_MESSAGE in the repository's admin
 * directory, with the in-memory content held by TextFileStorage. The content may include a format
 * (MessageTrailers) that MessageUtils parses. getText returns only the text part, setText keeps
 * any existing format, and addMessage merges a new format into the existing one. Both setText and
 * addMessage save at once.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PendingMessage extends TextFileStorage {
	private final RepositoryFileMapper context;

	/**
	 * Starts with null content and does not read the file.
	 */
	public static PendingMessage create(final RepositoryFileMapper context) {
		return new PendingMessage(context, null);
	}

	/**
	 * Reads the file once with load and keeps the result as the content.
	 */
	public static PendingMessage createAndLoad(final RepositoryFileMapper context) throws ProcessException {
		final PendingMessage pendingMessage = new PendingMessage(context, null);
		pendingMessage.setContent(pendingMessage.load());
		return pendingMessage;
	}

	private PendingMessage(final RepositoryFileMapper context, final String content) {
		super(content);

		this.context = context;
	}

	@Override
	@Nullable
	public String getText() {
		if (getContent() == null)
			return null;
		return MessageUtils.extractText(getContent());
	}

	@Override
	public void setText(final String text) throws ProcessException {
		final Message pendingMessage = readMessage();
		// When the current content parses to a message that has a format, the normalized text is
		// applied under that message so the format is kept; otherwise the text replaces the
		// content as given, without normalizing.
		setContent(pendingMessage != null ? MessageUtils.apply(pendingMessage, Strings.normalize(text)) : text);
		save();
	}

	@Override
	protected File getFile() throws ProcessException {
		final File adminDir = LocalRepository2.resolveAdminDir(context.getFile());
		return new File(adminDir, "NORTEREX_PENDING_MESSAGE");
	}

	@Nullable
	public Message readMessage() {
		try {
			if (getContent() == null)
				return null;

			final Message message = MessageUtils.parse(getContent());
			// Content that fails to parse, or parses without a format, gives null, so callers
			// treat the whole content as plain text.
			return message.getFormat() != null ? message : null;
		} catch (NorteRexException ex) {
			return null;
		}
	}

	public void addMessage(final @NotNull Message message) throws ProcessException {
		Preconditions.check(message.getFormat() != null);

		final Message pendingMessage = readMessage();
		final Message combinedMessage;
		if (pendingMessage != null) {
			final MessageTrailers pendingFormat = pendingMessage.getFormat();
			final MessageTrailers newFormat = message.getFormat();
			final MessageTrailers combinedFormat;
			try {
				// The new format's mergeWith is called with the pending one; a
				// ConfigFormatException stops the call before anything is saved.
				combinedFormat = newFormat.mergeWith(pendingFormat);
			} catch (ConfigFormatException ex) {
				throw new ProcessException(ex);
			}
			combinedMessage = Message.create(combinedFormat);
		} else {
			combinedMessage = message;
		}

		final String pendingText = getText();
		// The existing text is kept and applied under the combined message, and missing text
		// counts as "".
		setContent(MessageUtils.apply(combinedMessage, pendingText != null ? pendingText : ""));
		save();
	}
}
