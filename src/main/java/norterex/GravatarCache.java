/*
 * Supplies avatar images for email addresses, fetched in the background from a configurable URL
 * built from the MD5 digest of the lower-cased address. requestIcon runs on the SWT thread and
 * either answers at once from cachedIcons or hands out the placeholder and queues the callback in
 * waiting. A daemon GravatarFetchThread runs fetchLoop, which downloads one waiting email at a
 * time. It then posts a GravatarIconUpdate to the SWT thread to cache the image and call the
 * waiting callbacks. The maps are guarded by this object's monitor, which fetchLoop also waits on
 * for new work.
 */
package norterex;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

import com.miratra.core.gui.SwtThreads;

public final class GravatarCache {

  /**
   * {0} takes the hex digest and {1} the avatar size.
   */
  private static final String urlTemplate = ConfigReader.getString("avatar.serverUrl", "http://www.gravatar.com/avatar/{0}.jpg?s={1}");
  private static final int avatarSize = ConfigReader.getInt("avatar.size", 8, 128, 64);
  /**
   * placeholder and blankIcon are the same image, shown while a fetch is pending and cached for
   * failed downloads.
   */
  private final Image placeholder;
  final Image blankIcon;
  /**
   * Maps email to image. The null key maps to the blank icon from the start, so a request with a
   * null email is answered at once and never reaches md5Digest.
   */
  final Map cachedIcons = new HashMap();
  /**
   * Maps an email to the set of callbacks awaiting it; its keys form fetchLoop's work queue.
   */
  final Map waiting = new HashMap();
  /**
   * Maps a callback to the email it waits for, so each callback waits on at most one email.
   */
  final Map requestedHash = new HashMap();
  final Display display;
  private final ConnectionFactory proxySettings;
  private final PasswordStore serverInfo;
  /**
   * When false, requestIcon returns without calling back and fetchLoop drops all pending requests.
   */
  private boolean enabled = true;

  static final Logger2 log = LoggerFactory.getLogger("norterex.gravatarCache");

  public GravatarCache(ConnectionFactory proxySettings, PasswordStore serverInfo, Display display) {
    if (proxySettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    if (serverInfo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"1"}));
    }
    if (display == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"2"}));
    }
    this.proxySettings = proxySettings;
    this.serverInfo = serverInfo;
    this.display = display;
    Image blankIcon = new Image(display, avatarSize, avatarSize);
    SwtThreads.getResources().registerImage(blankIcon);
    this.placeholder = blankIcon;
    this.blankIcon = blankIcon;
    this.cachedIcons.put(null, this.blankIcon);

    // Priority 1 is Thread.MIN_PRIORITY, and as a daemon the thread does not keep the JVM alive.
    Thread fetchingThread = new GravatarFetchThread(this, "gravatar-fetching-thread");
    fetchingThread.setPriority(1);
    fetchingThread.setDaemon(true);
    fetchingThread.start();
  }

  public synchronized void requestIcon(String email, GravatarCallback callback) {
    if (callback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"1"}));
    }
    SwtThreads.checkSwtThread();
    if (!this.enabled) {
      log.debug("gravatar cache disabled.");
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug("request to set gravatar for " + email + " on " + ObjectIds.identity(callback));
    }
    if (email != null) {
      // Lower-casing with Locale.US keeps keys and digests independent of the default locale.
      email = email.toLowerCase(Locale.US);
    }
    String pending = (String) this.requestedHash.get(callback);
    // A callback that switches email is taken out of the old email's set. An emptied set stays in
    // waiting, so that email is still fetched and cached.
    if (pending != null) {
      if (pending.equals(email)) {
        if (log.isDebugEnabled()) {
          log.debug("ignore, email already pending on " + ObjectIds.identity(callback));
        }
        return;
      }
      if (log.isDebugEnabled()) {
        log.debug("previous " + pending + " was pending on " + ObjectIds.identity(callback));
      }
      Set list = (Set) this.waiting.get(pending);
      Preconditions.assertNotNull(list);
      Preconditions.assertTrue(list.remove(callback));
      this.requestedHash.remove(callback);
    }
    Image icon = (Image) this.cachedIcons.get(email);
    if (icon != null) {
      if (log.isDebugEnabled()) {
        log.debug("using cached icon for " + email);
      }
      callback.onIconLoaded(icon);
      return;
    }
    // The placeholder is delivered before queueing, so the callback gets an image now and the
    // downloaded one later.
    callback.onIconLoaded(this.placeholder);
    this.requestedHash.put(callback, email);

    Set list = (Set) this.waiting.get(email);
    if (list == null) {
      list = new HashSet();
      this.waiting.put(email, list);
    }
    list.add(callback);
    if (log.isDebugEnabled()) {
      log.debug(email + " scheduled on " + ObjectIds.identity(callback));
    }
    // Wakes fetchLoop if it is waiting for work.
    notifyAll();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  final void fetchLoop() {
    try {
      while (true) {
        String email;
        synchronized (this) {
          while (this.waiting.isEmpty()) {
            wait();
          }
          // Takes any key, in HashMap order rather than request order; the email stays in waiting
          // until GravatarIconUpdate removes it.
          email = (String) this.waiting.keySet().iterator().next();
        }
        // The enabled check runs after an email was taken, so disabling drops the queue on the
        // next pass and callbacks keep the placeholder.
        if (!this.enabled) {
          synchronized (this) {
            log.debug("gravatar cache disabled; clearing pending requests.");
            this.waiting.clear();
            this.requestedHash.clear();
          }
        } else {
          ImageData data = download(email);
          SwtThreads.runInSwtThread(new GravatarIconUpdate(this, data, email));
        }
      }
    } catch (InterruptedException e) {
      log.error("interrupted", e);
    }
  }

  private ImageData download(String email) {
    String url = buildUrl(email);
    if (log.isDebugEnabled()) {
      log.debug(email + " -> " + url);
    }
    if (url == null) {
      return null;
    }
    try {
      URL urlObject = new URL(url);
      // 10000 ms is passed for both timeout arguments.
      int timeout = 10000;
      PasswordStoreAdapter passwordStoreAdapter = new PasswordStoreAdapter(this.serverInfo, SwtThreads.getSharedData().getContext());
      try (InputStream inputStream = HttpConnections.openConnection(urlObject, timeout, timeout, this.proxySettings, passwordStoreAdapter)
          .getInputStream()) {
        return new ImageData(inputStream);
      }
    } catch (Exception e) {
      log.warn("could not read " + url, e);
    }
    return null;
  }

  /**
   * Returns null if the digest or the formatting fails, and download passes that on as no image.
   */
  private String buildUrl(String email) {
    byte[] buffer = md5Digest(email);
    if (buffer == null) {
      return null;
    }
    String digest = toHex(buffer);
    try {
      return MessageFormat.format(urlTemplate, digest, String.valueOf(avatarSize));
    } catch (IllegalArgumentException e) {
      log.error("error formatting " + urlTemplate, e);
    }
    return null;
  }

  private String toHex(byte[] array) {
    StringBuilder sb = new StringBuilder();
    for (byte b:array) {
      // High nibble first, then low. appendHexDigit masks with 15, so sign extension does not
      // matter: (byte) 0xAF is -81, -81 >> 4 is -6, -6 & 15 is 10 → 'a', and -81 & 15 is 15 → 'f',
      // giving "af".
      appendHexDigit(b >> 4, sb);
      appendHexDigit(b, sb);
    }
    return sb.toString();
  }

  private void appendHexDigit(int b, StringBuilder sb) {
    int n = b & 15;
    sb.append("0123456789abcdef".charAt(n));
  }

  private static byte[] md5Digest(String text) {
    try {
      // Digests the CP1252 bytes of the text; a missing algorithm or charset yields null.
      return MessageDigest.getInstance("MD5").digest(text.getBytes("CP1252"));
    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
      return null;
    }
  }
}
