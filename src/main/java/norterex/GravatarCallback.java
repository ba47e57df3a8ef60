/*
 * Receives avatar images on the SWT thread: a cached image at once, or the placeholder first and
 * the downloaded image later.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

public interface GravatarCallback {

	public void onIconLoaded(Image image);
}
