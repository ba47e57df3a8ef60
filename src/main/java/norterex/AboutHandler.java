/*
 * Holds the context, licence objects and runner given at construction. Each time open is called,
 * it hands them, with that request's target, to a newly built AboutPanel.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the about dialog with the program's licence, as the review licence and the licence state
 * describe it. The application builds one, and the main menu's About item opens it.
 */
public final class AboutHandler {
  private final Listener2 context;
  private final ReviewLicense license;
  private final LicenseState licenseState;
  private final Config2 processRunner;

  public AboutHandler(@NotNull Listener2 context, @NotNull ReviewLicense license, @NotNull LicenseState licenseState,
                      @NotNull Config2 processRunner) {
    this.context = context;
    this.license = license;
    this.licenseState = licenseState;
    this.processRunner = processRunner;
  }

  /**
   * Shows the dialog over the target's window.
   */
  public void open(@NotNull ActionContext target) {
    // A new panel per call; nothing is kept between openings.
    new AboutPanel(null, context, license, licenseState, processRunner, target).open();
  }
}
