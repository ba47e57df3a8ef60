/*
 * Adapts a LabelEntry for display: flag A adds a warning icon, flag B renders the text bold, and
 * setState swaps the entry and refreshes.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

import org.eclipse.swt.graphics.Image;

final class StatusImageProvider extends BaseItemModel {

	/**
	 * Holds the output warning icon, shared by every instance.
	 */
	private static final Image CHECK_IMAGE = DvcsIcons.getOutputWarningIcon();
	private LabelEntry state;


	public StatusImageProvider(final LabelEntry state) {
		if (state == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			this.state = state;
		}
	}

	@Override
	public Image getImage() {
		return state.isFlagA() ? CHECK_IMAGE : null;
	}

	@Override
	public void renderTo(final MarkdownWriter markdown) {
		if (markdown == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			if (state.isFlagB()) {
				markdown.setBold(true);
			}

			markdown.write(state.getText());
		}
	}

	/**
	 * Compares by identity: a distinct but equal entry still refreshes, while the same instance
	 * does nothing.
	 */
	public void setState(final LabelEntry state) {
		if (this.state != state) {
			this.state = state;
			refresh();
		}

	}
}
