/*
 * Maps page keys to addresses, such as "purchase" for the purchase page that LicenseFields and the
 * dialog's link open.
 */
package norterex;

/**
 * The links of the license pages: their address for a page key, and the caption of the link.
 */
public interface LicenseTextSource {

  /**
   * The address of the page with the given key; the extra info, when given, stands for the
   * license that the page is about.
   */
  String getText(String key, String additionalInfo);

  String getName();
}
