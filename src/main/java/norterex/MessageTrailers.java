/*
 * Finds the trailer paragraph at the end of a commit message, keeps its lines trimmed and free of
 * repeats in a read-only list, and merges the lists of two messages. findBlock locates the
 * paragraph, parse reads its lines, and format and mergeWith join two sets while keeping the first
 * set's order.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The trailer lines ("Key: value", such as "Signed-off-by: ..." or "Change-Id: ...") that end a
 * commit message, in their order and without repeats. A message carries them as its last
 * paragraph, after a blank line.
 */
public final class MessageTrailers {
	/**
	 * A trailer line is a key of letters, digits and hyphens that starts with a letter or digit,
	 * then a colon, at least one space or tab, and a value; for example "Signed-off-by: A"
	 * matches, but "Fixes:" alone does not.
	 */
	private static final Pattern TRAILER = Pattern.compile("[A-Za-z0-9][A-Za-z0-9-]*:[ \\t]+\\S.*");

	@NotNull
	private final List<String> lines;

	private MessageTrailers(@NotNull List<String> lines) {
		this.lines = Collections.unmodifiableList(lines);
	}

	/**
	 * The trailers of both messages, those of the first one first; null where neither has any.
	 */
	@Nullable
	public static MessageTrailers format(@Nullable String first, @Nullable String second) throws ConfigFormatException {
		final MessageTrailers firstFormat = parse(first);
		final MessageTrailers secondFormat = parse(second);
		if (firstFormat == null) {
			return secondFormat;
		}
		return secondFormat != null ? firstFormat.mergeWith(secondFormat) : firstFormat;
	}

	/**
	 * These trailers followed by those of other that this doesn't hold yet.
	 */
	@NotNull
	public MessageTrailers mergeWith(@Nullable MessageTrailers other) throws ConfigFormatException {
		final List<String> merged = new ArrayList<String>(lines);
		if (other != null) {
			for (String line : other.lines) {
				// Lines already held, from either list, are skipped, so merging a set with itself
				// gives the same lines.
				if (!merged.contains(line)) {
					merged.add(line);
				}
			}
		}
		return new MessageTrailers(merged);
	}

	@NotNull
	public List<String> getLines() {
		return lines;
	}

	/**
	 * The trailers of a message, or null where it has none.
	 */
	@Nullable
	static MessageTrailers parse(@Nullable String message) {
		final int start = findBlock(message);
		if (start < 0) {
			return null;
		}
		final List<String> lines = new ArrayList<String>();
		// start indexes the normalized text with only its trailing whitespace removed; that text
		// shares its prefix with the normalized message, so the same index is valid here. Blank
		// lines after the paragraph are trimmed to empty and skipped.
		for (String line : Strings.normalizeLineSeparators(message).substring(start).split("\n")) {
			final String trailer = line.trim();
			if (!trailer.isEmpty() && !lines.contains(trailer)) {
				lines.add(trailer);
			}
		}
		return new MessageTrailers(lines);
	}

	/**
	 * Where the trailer paragraph of the message starts, or -1 where it has none: the last
	 * paragraph, after a blank line, whose lines are all trailers.
	 */
	static int findBlock(@Nullable String message) {
		if (message == null) {
			return -1;
		}
		// Example: "Fix\n\nKey: v\n" trims to "Fix\n\nKey: v"; the last blank line is at 3, so
		// once every line after it has matched, the block starts at 5. A message made only of
		// trailers, with no blank line before them, has no block.
		final String text = Strings.normalizeLineSeparators(message).replaceFirst("\\s+$", "");
		final int blank = text.lastIndexOf("\n\n");
		if (blank < 0 || blank + 2 >= text.length()) {
			return -1;
		}
		for (String line : text.substring(blank + 2).split("\n")) {
			if (!TRAILER.matcher(line.trim()).matches()) {
				return -1;
			}
		}
		return blank + 2;
	}

	@Override
	public String toString() {
		return String.join("\n", lines);
	}
}
