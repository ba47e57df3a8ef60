/*
 * Holds a commit message as an immutable pair of text and trailers, either of which may be null.
 * create makes a message with trailers only; the package-private constructor is the only way to
 * give a text as well.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit message as the pending message file and the templates hold it: its text, and the
 * trailers (the format) that every message made from it ends with.
 */
public final class Message {
	@Nullable
	private final String text;
	@Nullable
	private final MessageTrailers format;

	Message(@Nullable String text, @Nullable MessageTrailers format) {
		this.text = text;
		this.format = format;
	}

	/**
	 * A message with no text of its own that gives its messages the trailers of format.
	 */
	@NotNull
	public static Message create(@Nullable MessageTrailers format) {
		return new Message(null, format);
	}

	/**
	 * The whole text, trailers included; null for an empty message.
	 */
	@Nullable
	public String getText() {
		return text;
	}

	/**
	 * The trailers, or null where the message has none.
	 */
	@Nullable
	public MessageTrailers getFormat() {
		return format;
	}
}
