/*
 * Runs on the SWT thread after a download, holding the cache's monitor so the maps stay consistent
 * with requestIcon. It turns the downloaded ImageData into a registered Image and caches it. It
 * then hands the image to each callback still waiting on that email and clears their pending
 * entries.
 */
package norterex;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

import com.miratra.core.gui.SwtThreads;

class GravatarIconUpdate implements Runnable {

  final GravatarCache cache;
  final ImageData data;
  final String email;

  GravatarIconUpdate(GravatarCache cache, ImageData data, String email) {
    this.cache = cache;
    this.data = data;
    this.email = email;
  }

  @Override
  public void run() {
    synchronized (this.cache) {
      Image icon = null;
      if (this.data != null) {
        icon = new Image(this.cache.display, this.data);
        SwtThreads.getResources().registerImage(icon);
      }
      // A failed download caches blankIcon, so later requests for this email get it immediately
      // and are not fetched again.
      this.cache.cachedIcons.put(this.email, icon != null ? icon : this.cache.blankIcon);
      if (GravatarCache.log.isDebugEnabled()) {
        GravatarCache.log.debug("cached icon for " + this.email);
      }
      Set list = (Set) this.cache.waiting.get(this.email);
      if (list != null) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
          GravatarCallback callback = (GravatarCallback) iter.next();
          if (GravatarCache.log.isDebugEnabled()) {
            GravatarCache.log.debug("set icon for " + this.email + " on " + ObjectIds.identity(callback));
          }
          // On failure the callbacks are not called again and keep the placeholder they already
          // got, which is the same image.
          if (icon != null) {
            callback.onIconLoaded(icon);
          }
          this.cache.requestedHash.remove(callback);
        }
        // Removing the email ends fetchLoop's work on it; callbacks that moved to another email
        // were already taken out of this set by requestIcon.
        this.cache.waiting.remove(this.email);
      }
    }
  }
}
