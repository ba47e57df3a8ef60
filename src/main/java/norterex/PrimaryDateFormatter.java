/*
 * Formats the author date's date and time parts with the renderer's shared dateFormat and
 * timeFormat.
 */
package norterex;

import java.util.Date;

class PrimaryDateFormatter
	implements DatePartFormatter {
	final DateCellRenderer owner;

	PrimaryDateFormatter(DateCellRenderer owner) {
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
