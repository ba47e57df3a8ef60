/*
 * Members an implementer fills in for the license dialog: its texts, its license file and license
 * text sources, and the callback run with a title, a context and a fallback action once the
 * license changed.
 */
package norterex;

/**
 * What the license registration dialog shows and does: its texts, the license file handler and
 * the step taken after the license changed.
 */
public interface Clipboard2 {

    LicenseFileHandler getLicenseFileHandler();

    String getTitle();

    String getDescription();

    String getInstructions();

    LicenseTextSource getLicenseTextSource();

    void onLicenseChanged(String title, ActionContext context, Runnable fallbackAction);
}
