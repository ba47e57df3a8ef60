/*
 * Supplies the product name and the notice texts that a license setup page shows for each option.
 */
package norterex;

/**
 * Titles and descriptions of the license setup options: evaluation, a purchased license file and
 * non-commercial use.
 */
public interface LicenseOptionTexts {

  String getProductName();

  String getTrialNotice();

  String getRegisteredNotice();

  String getPurchaseNotice();

  String getNonCommercialNotice();

  String getNonCommercialAgreement();
}
