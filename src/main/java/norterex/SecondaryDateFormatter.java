/*
 * Formats the committer date in the "changed at" appendix with the same dateFormat and timeFormat
 * as PrimaryDateFormatter, so both parts produce identical output.
 */
package norterex;

import java.util.Date;

class SecondaryDateFormatter
	implements DatePartFormatter {
	final DateCellRenderer owner;

	SecondaryDateFormatter(DateCellRenderer owner) {
		this.owner = owner;
	}

	@Override
	public String formatDate(Date date) {
		return owner.dateFormat.format(date);
	}

	@Override
	public String formatTime(Date date) {
		return owner.timeFormat.format(date);
	}
}
