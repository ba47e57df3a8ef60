/*
 * Renders the date column for outgoing commit entries and sorts rows by author date. The
 * constructor takes the date and time formats and a formatter object from the column. renderDates
 * writes the author date, tinted when the style supplies a color, and appends the committer date
 * in gray only when it differs. Both helper formatters read the package-visible dateFormat and
 * timeFormat fields.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.RgbColor;
import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class DateCellRenderer
	extends ColumnRenderer<OutgoingCommitEntry> {
	private final DateStyle dateStyle;
	/**
	 * Package-visible so PrimaryDateFormatter and SecondaryDateFormatter can read it, along with
	 * timeFormat.
	 */
	final DateFormat dateFormat;
	final DateFormat timeFormat;
	private final ProjectFolderFiller formatter;

	public DateCellRenderer(@NotNull Line2 col, @NotNull DateStyle dateStyle) {
		super(CommitColumnNames.date());
		this.dateStyle = dateStyle;
		formatter = col.getSettings();
		DateFormats dateFormats = col.getConfig();
		dateFormat = dateFormats.getDateFormat();
		timeFormat = dateFormats.getTimeFormat();
	}

	@Override
	protected void renderDates(@NotNull OutgoingCommitEntry entry,
		@NotNull MarkdownWriter writer) {
		CommitSummary info = entry.getInfo();
		Date authorDate = info.getAuthorDate();
		Date commitDate = info.getCommitterDate();

		// With no author date the cell stays empty, even if a committer date exists.
		if (authorDate == null) {
			return;
		}

		RgbColor color = dateStyle.colorOf(entry);
		if (color != null) {
			writer.setColor(color);
		}
		writer.write(formatter.format(authorDate, new PrimaryDateFormatter(this)));

		// Equal dates give a single value; otherwise the output reads like "<author date> (changed
		// at <committer date>)".
		if (ObjectUtil.equal(authorDate, commitDate)) {
			return;
		}

		String commitAppendix = formatter.format(commitDate, new SecondaryDateFormatter(this));
		writer.setColor(RgbColor.GRAY);
		writer.write(" (changed at " + commitAppendix + ")");
	}

	@Override
	public int compareDates(@NotNull OutgoingCommitEntry entry1,
		@NotNull OutgoingCommitEntry entry2,
		boolean ascending) {
		Date authorDate1 = entry1.getInfo().getAuthorDate();
		Date authorDate2 = entry2.getInfo().getAuthorDate();
		// If either author date is null, compareNullable alone decides the order, so the ascending
		// flag has no effect on that case.
		if (authorDate1 == null || authorDate2 == null) {
			return ObjectUtil.compareNullable(authorDate1, authorDate2);
		}

		int result = ObjectUtil.compare(authorDate1.getTime(), authorDate2.getTime());
		// The sign from applyOrder is flipped, so rows sort in the opposite direction to what
		// applyOrder alone would give for the same flag.
		return -ObjectUtil.applyOrder(result, ascending);
	}
}
