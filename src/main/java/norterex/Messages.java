/*
 * Looks up user interface texts by their English wording in a resource bundle that is loaded once
 * and cached, and falls back to the wording itself. It also escapes text for HTML, builds dialog
 * menu labels and keeps one translated hint that other code sets and reads.
 */
package norterex;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The user interface texts. A text is looked up by its English wording in the bundle
 * "norterex.messages" for the current locale; where no bundle or no entry exists, the English
 * wording is shown as it is.
 */
public final class Messages {
  private static final String BUNDLE = "norterex.messages";

  /**
   * bundle and bundleLoaded are read and written only inside the synchronized getBundle.
   */
  private static ResourceBundle bundle;
  private static boolean bundleLoaded;
  /**
   * Guarded by the class lock through showMessage and getShownMessage.
   */
  private static String startupMessage;

  private Messages() {
  }

  @NotNull
  public static String get(@NotNull String text) {
    final ResourceBundle messages = getBundle();
    // containsKey also searches the bundle's parents, so a key found only in the base bundle still
    // translates.
    if (messages != null && messages.containsKey(text)) {
      return messages.getString(text);
    }
    return text;
  }

  /**
   * The label of a menu item that opens a dialog, e.g. "Merge" gives "Merge...".
   */
  @NotNull
  public static String toDialogLabel(@NotNull String text) {
    // Only the wording is translated; the three dots are appended as they are.
    return get(text) + "...";
  }

  /**
   * Escapes the characters that HTML gives a meaning, e.g. "a<b" gives "a&lt;b".
   */
  @NotNull
  public static String escapeHtml(@NotNull String text) {
    final StringBuilder builder = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      switch (c) {
        case '<':
          builder.append("&lt;");
          break;
        case '>':
          builder.append("&gt;");
          break;
        case '&':
          builder.append("&amp;");
          break;
        case '"':
          builder.append("&quot;");
          break;
        case '\'':
          builder.append("&#39;");
          break;
        default:
          // All other characters, line breaks and non-ASCII ones included, are copied unchanged.
          builder.append(c);
      }
    }
    return builder.toString();
  }

  /**
   * Keeps, in its translated form, the hint that the master password dialog shows on its OK button,
   * such as where the master password is reset.
   */
  public static synchronized void showMessage(@NotNull String message) {
    // The translation happens when the hint is set, not when it is read.
    startupMessage = get(message);
  }

  /**
   * The hint kept by {@link #showMessage(String)}, or null while none is set.
   */
  @Nullable
  public static synchronized String getShownMessage() {
    return startupMessage;
  }

  @NotNull
  public static String getCancelLabel() {
    return get("Cancel");
  }

  @NotNull
  public static String getOkLabel() {
    return get("OK");
  }

  @NotNull
  public static String getNextText() {
    return get("Next");
  }

  @NotNull
  public static String getAcceptTitle() {
    return get("Accept");
  }

  @NotNull
  public static String getDeleteLabel() {
    return get("Delete");
  }

  @NotNull
  public static String addLabel() {
    return get("Add");
  }

  @NotNull
  public static String editLabel() {
    return get("Edit");
  }

  @NotNull
  public static String getCloseTitle() {
    return get("Close");
  }

  @NotNull
  public static String getChangeNameLabel() {
    return get("Change Name");
  }

  @NotNull
  public static String getDefaultLabel() {
    return get("Default");
  }

  @NotNull
  public static String getDetailsLabel() {
    return get("Details");
  }

  @NotNull
  public static String getRememberChoice() {
    return get("Remember my choice");
  }

  @NotNull
  public static String getCreateUpstreamRemoteLabel() {
    return get("Remember as default for other repositories");
  }

  @Nullable
  private static synchronized ResourceBundle getBundle() {
    if (!bundleLoaded) {
      // The flag is set before the lookup, so a missing bundle is tried once and then stays null.
      // The default locale is read only on that first call, so later locale changes are not seen.
      bundleLoaded = true;
      try {
        bundle = ResourceBundle.getBundle(BUNDLE, Locale.getDefault());
      }
      catch (MissingResourceException e) {
        bundle = null;
      }
    }
    return bundle;
  }
}
