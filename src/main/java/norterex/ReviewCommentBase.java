/*
 * Holds the creator, last updater and commit date of a review comment, reads them from a note's
 * headers on construction, and writes them back as a header map in toMap. Identities are stored as
 * four tab-separated fields: name, email, time in epoch milliseconds and time-zone offset.
 * formatIdentity writes them and parseIdentity reads them back. A malformed header is logged at
 * debug level and leaves its field null rather than failing construction.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

public class ReviewCommentBase {
	protected final static Logger2 log = LoggerFactory.getLogger("norterex.review.comment");
	/**
	 * Uses 24-hour "HH", so an afternoon time keeps its hour apart from the morning one, e.g. 15:04
	 * stays "15:04". The shared DateFormat is not thread-safe unless the wrapper
	 * makes it so.
	 */
	private final static DateFormat dateFormat = FormatUtil
			.configure(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	private PersonInfo created;
	private PersonInfo updated;
	private Date commitDate;

	/**
	 * A null note leaves every field null, so created should be set before toMap is called.
	 */
	protected ReviewCommentBase(HeaderedRecord note) {
		if (note != null) {
			readFields(note);
		}
	}

	@NotNull
	public final PersonInfo getCreated() {
		return created;
	}

	public final void setCreated(@NotNull PersonInfo created) {
		this.created = created;
	}

	public final PersonInfo getUpdated() {
		return updated;
	}

	public final void setUpdated(@NotNull PersonInfo updated) {
		this.updated = updated;
	}

	public void setCommitDate(Date commitDate) {
		this.commitDate = commitDate;
	}

	@NotNull
	protected Map toMap() {
		Map headers = new HashMap();

		// The created header is written unconditionally, so a missing creator is stored as a null
		// value under the key. The updated and commit-date headers are added only when present.
		headers.put("created", formatIdentity(created));

		if (updated != null) {
			headers.put("updated", formatIdentity(updated));
		}

		if (commitDate != null) {
			headers.put("commit-date", dateFormat.format(commitDate));
		}

		return headers;
	}

	protected final boolean hasCreated() {
		return created != null;
	}

	/**
	 * Each header is parsed in its own try, so one bad header does not stop the others from
	 * loading. A header that is absent simply yields null.
	 */
	private void readFields(@NotNull HeaderedRecord note) {
		try {
			this.created = parseIdentity(note.getHeader("created"));
		} catch (IOException e) {
			log.debug(e.getMessage());
		}

		try {
			this.updated = parseIdentity(note.getHeader("updated"));
		} catch (IOException e) {
			log.debug(e.getMessage());
		}

		try {
			String value = note.getHeader("commit-date");
			this.commitDate = value != null ? dateFormat.parse(value) : null;
		} catch (ParseException e) {
			log.debug(e.getMessage());
		}

	}

	private static PersonInfo parseIdentity(String s) throws IOException {
		if (s == null) {
			return null;
		} else {
			List parts = Strings.split(s, "\t", false);
			// Exactly four tab-separated parts are required. A value with three tabs splits into
			// name, email, time and offset, while a value with two tabs gives three parts and is
			// rejected.
			if (parts.size() != 4) {
				throw new IOException("Unparsable identity \'" + s + "\'.");
			} else {
				try {
					return PersonInfo.fromIdent(new PersonIdent((String) parts.get(0), (String) parts.get(1),
							Long.parseLong((String) parts.get(2)), Integer.parseInt((String) parts.get(3))));
				} catch (NumberFormatException e) {
					throw new IOException("Unparsable identity \'" + s + "\'.");
				}
			}
		}
	}

	private static String formatIdentity(PersonInfo info) {
		if (info == null) {
			return null;
		} else {
			PersonIdent ident = info.toPersonIdent();

			// A tab inside the name or email would add extra fields and make parseIdentity reject
			// the stored value, so both are checked before writing.
			Preconditions.a(!ident.getName().contains("\t"));
			Preconditions.a(!ident.getEmailAddress().contains("\t"));

			StringBuilder builder = new StringBuilder();

			builder.append(ident.getName());
			builder.append("\t");
			builder.append(ident.getEmailAddress());

			builder.append("\t");
			// The time is written as epoch milliseconds and the offset in minutes, in the order
			// parseIdentity passes them to PersonIdent.
			builder.append(ident.getWhen().getTime());

			builder.append("\t");
			builder.append(ident.getTimeZoneOffset());

			return builder.toString();
		}
	}
}
