/*
 * Tracks which of several text views is active. The first view passed in starts as active, and
 * focus moving into any view's control switches to that view. Subclasses react through
 * onActiveChanged.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

public abstract class ActiveItemTracker {
	private TextView activeItem;

	protected abstract void onActiveChanged();

	protected ActiveItemTracker(TextView... items) {
		if (items == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// The first view becomes the initial active item; an empty array fails here with an
			// index exception before any listener is added.
			this.activeItem = Preconditions.checkNotNull(items[0]);

			for (TextView item : items) {
				Control itemControl = item.getControl();
				// 15 = SWT.FocusIn
				itemControl.addListener(SWT.FocusIn, new ActiveItemListener(this, item));
			}
		}
	}

	public TextView getActiveItem() {
		TextView item = this.activeItem;
		if (item == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return item;
		}
	}

	public void setActiveItem(TextView item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (item != this.activeItem) {
			this.activeItem = item;
			this.onActiveChanged();
		}
	}
}
