/*
 * Callback that puts a loaded icon on a label. A null image is refused with
 * IllegalArgumentException.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

class ImageLabelUpdater implements GravatarCallback {
    final Label label;
    final AbstractLinkPanel owner;

    ImageLabelUpdater(final AbstractLinkPanel owner, final Label label) {
        this.owner = owner;
        this.label = label;
    }

    @Override public void onIconLoaded(final Image image) {
        if (image == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The label can already be disposed when the callback runs; in that case the image is not
        // applied.
        if (this.label.isDisposed()) {
            return;
        }
        this.label.setImage(image);
    }
}
