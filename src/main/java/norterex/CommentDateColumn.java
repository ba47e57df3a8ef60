/*
 * Date column of the comments table, keeping two date formats taken from the settings' config at
 * construction and applying them to each comment's date; untyped rows from the base class are cast
 * to Comment, and row loading goes through DialogOptionsApplier.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

import com.miratra.core.gui.MarkdownWriter;

import org.jetbrains.annotations.NotNull;

/**
 * Date column whose two formats are read once from the settings when the column is built.
 */
final class CommentDateColumn extends DateColumnBase {
	private final DateFormat dateFormat;
	private final DateFormat altDateFormat;

	/**
	 * Later changes to the settings' formats are not picked up; only a new column reads them
	 * again.
	 */
	public CommentDateColumn(@NotNull Line2 settings)
	{
		super("Date", settings.getSettings());
		final DateFormats formats = settings.getConfig();
		dateFormat = formats.getDateFormat();
		altDateFormat = formats.getAltDateFormat();
	}

	protected void loadDateRow(@NotNull String label, @NotNull Comment item, @NotNull MarkdownWriter consumer)
	{
		// Row loading is deferred through DialogOptionsApplier with a LabelSource bound to this
		// column and the label.
		DialogOptionsApplier.apply(new LabelSource(this, label), item, consumer);
	}
	
	
	protected Date getDate(@NotNull Comment item)
	{
		return item.getDate();
	}
	
	
	@Override
	public String formatDate(final Date date)
	{
		// The DateFormat instance is shared by every call on this column.
		return dateFormat.format(date);
	}
	
	
	@Override
	public String formatAltDate(final Date date)
	{
		return altDateFormat.format(date);
	}
	
	
	@Override
	protected void loadDateRowFor(final String label, final Object target, final MarkdownWriter consumer)
	{
		// The target must be a Comment, because this cast fails for any other type.
		loadDateRow(label, (@NotNull Comment)target, consumer);
	}
	
	
	/**
	 * As in loadDateRowFor, any target other than a Comment makes this cast throw
	 * ClassCastException.
	 */
	@Override
	protected Date getDateOf(final Object target)
	{
		return getDate((@NotNull Comment) target);
	}
}
