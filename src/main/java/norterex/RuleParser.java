/*
 * Reads the raw bytes line by line through a BufferedReader in the context's charset and keeps
 * every line that does not start with '#'.
 */
package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits the bytes of an ignore or attributes file into its rule lines, decoded with the
 * context's charset. Comment lines (starting with '#') are left out; all other lines, empty ones
 * included, are kept as they are, in file order.
 */
final class RuleParser {

	private RuleParser() {
	}

	@NotNull
	public static List<String> parse(@NotNull byte[] rawData, @NotNull ParseContext ctx) throws IOException {
		final List<String> lines = new ArrayList<String>();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(rawData), ctx.getCharset()));
		try {
			// readLine splits on \n, \r or \r\n and drops the terminator; for example the bytes
			// "a\r\n#b\n\nc" give ["a", "", "c"].
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Only a '#' in the first column marks a comment; " #x", with a leading space, is
				// kept.
				if (!line.startsWith("#")) {
					lines.add(line);
				}
			}
		}
		finally {
			// Closing in finally releases the reader on every path out of the loop.
			reader.close();
		}
		return lines;
	}
}
