/*
 * Names the outcomes of a license check, each with two flags: whether the program may run on it
 * and whether the license setup must be shown. The two flags are always opposite: NONE and
 * EVALUATION are valid and need no setup, while every other outcome needs setup and is not valid.
 * The setup reads the outcome to pick which options it offers.
 */
package norterex;

/**
 * The outcome of a license check, which also tells the license setup which options it offers.
 */
public enum LicenseType {
  /**
   * A license or a non-commercial use is in force; nothing to set up.
   */
  NONE(true, false),
  /**
   * The evaluation period is running.
   */
  EVALUATION(true, false),
  /**
   * Setup offers evaluation, a license file and non-commercial use.
   */
  ALL_OPTIONS(false, true),
  /**
   * Setup offers evaluation and a license file.
   */
  NO_NON_COMMERCIAL(false, true),
  /**
   * Setup offers a license file only, to be purchased as a studio license.
   */
  STUDIO(false, true),
  /**
   * The license or the evaluation period has expired; setup offers a license file only.
   */
  EXPIRED(false, true),
  /**
   * The free update period of the license does not cover this version.
   */
  NOT_COVERED(false, true),
  /**
   * The license file is no license for this product.
   */
  INVALID(false, true);

  /**
   * The setup offered on a first start.
   */
  public static final LicenseType DEFAULT = ALL_OPTIONS;

  private final boolean valid;
  private final boolean setupNeeded;

  LicenseType(boolean valid, boolean setupNeeded) {
    this.valid = valid;
    this.setupNeeded = setupNeeded;
  }

  public boolean isValid() {
    return valid;
  }

  public boolean needsSetup() {
    return setupNeeded;
  }
}
