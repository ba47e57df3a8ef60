/*
 * Joins commit message text and trailers through MessageTrailers. parse splits a text into a
 * Message, extractText and apply strip and re-append the trailer paragraph, and clean and
 * normalize tidy a typed message and fit it to a charset. Only clean is an instance method,
 * reached through the shared getInstance object.
 */
package norterex;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the commit messages that carry trailers ({@link MessageTrailers}), and cleans
 * up typed messages.
 */
public final class MessageUtils {
	private static final MessageUtils INSTANCE = new MessageUtils();

	private MessageUtils() {
	}

	@NotNull
	public static MessageUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * The message of a text: the whole text, null when blank, and the trailers of its last
	 * paragraph.
	 */
	@NotNull
	public static Message parse(@Nullable String content) throws NorteRexException {
		// A null, empty or whitespace-only text becomes null, so such a message has neither text
		// nor trailers.
		final String text = content != null && !content.trim().isEmpty() ? content : null;
		return new Message(text, MessageTrailers.parse(text));
	}

	/**
	 * The text without its trailer paragraph, or the content as it is where it has none.
	 */
	@NotNull
	public static String extractText(@NotNull String content) {
		final int start = MessageTrailers.findBlock(content);
		if (start < 0) {
			// Without a trailer block the content comes back unchanged, line separators included;
			// otherwise the result is the normalized text before the block, with trailing
			// whitespace removed.
			return content;
		}
		return Strings.normalizeLineSeparators(content).substring(0, start).replaceFirst("\\s+$", "");
	}

	/**
	 * The text ending with the trailers of the message: those the text already ends with first,
	 * then the message's ones it lacks, as one paragraph after a blank line. No text counts as
	 * empty.
	 */
	@NotNull
	public static String apply(@NotNull Message message, @Nullable String text) {
		if (text == null) {
			text = "";
		}
		final MessageTrailers own = MessageTrailers.parse(text);
		// The text's own trailers come first, then those of the message not already present.
		// Example: the text "Fix\n\nA: 1" with message lines "A: 1" and "B: 2" gives "Fix\n\nA:
		// 1\nB: 2".
		final List<String> trailers = new ArrayList<String>(own != null ? own.getLines() : new ArrayList<String>());
		if (message.getFormat() != null) {
			for (String line : message.getFormat().getLines()) {
				if (!trailers.contains(line)) {
					trailers.add(line);
				}
			}
		}
		final String body = extractText(text);
		if (trailers.isEmpty()) {
			return body;
		}
		return body + "\n\n" + String.join("\n", trailers);
	}

	/**
	 * The charset that commit messages are shown and handed on in.
	 */
	@NotNull
	public static Charset defaultEncoding() {
		return Charset.defaultCharset();
	}

	/**
	 * The text with each character that the charset can't represent replaced by '?', so that
	 * every character keeps its position.
	 */
	@NotNull
	public static String normalize(@NotNull String text, @NotNull Charset encoding) {
		final CharsetEncoder encoder = encoding.newEncoder();
		final StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ) {
			final int codePoint = text.codePointAt(i);
			// A supplementary character spans two chars, and an unencodable one becomes "??", so
			// the result always has the same length as the text.
			final int length = Character.charCount(codePoint);
			final String character = text.substring(i, i + length);
			if (encoder.canEncode(character)) {
				result.append(character);
			}
			else {
				for (int j = 0; j < length; j++) {
					result.append('?');
				}
			}
			i += length;
		}
		return result.toString();
	}

	/**
	 * The message as it is committed: no trailing whitespace on a line, no blank lines at its
	 * start or end, and no more than one blank line in a row.
	 */
	@NotNull
	public String clean(@NotNull String message) {
		final StringBuilder result = new StringBuilder();
		int blankLines = 0;
		for (String line : Strings.normalizeLineSeparators(message).split("\n", -1)) {
			final String trimmed = line.replaceFirst("\\s+$", "");
			if (trimmed.isEmpty()) {
				blankLines++;
				continue;
			}
			if (result.length() > 0) {
				// One blank line stands for any run of them; blanks before the first line are
				// counted but never written, because result is still empty. Example: "A
				// \n\n\nB\n" gives "A\n\nB".
				result.append(blankLines > 0 ? "\n\n" : "\n");
			}
			result.append(trimmed);
			blankLines = 0;
		}
		return result.toString();
	}
}
