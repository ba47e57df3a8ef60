/*
 * Installs a license file, either from a file the user chose or from license bytes already in
 * hand.
 */
package norterex;

import java.io.File;

/**
 * Installs license files: reads and checks a chosen file, and writes accepted license bytes over
 * the license file.
 */
public interface LicenseFileHandler {

  File getLicenseFile();

  /**
   * Reads and checks the file, tells the user the outcome and hands an accepted license to the
   * completion handler.
   */
  void importLicense(File licenseFile, CommandEvent dataSource, String messageTitle, ActionContext messageOwner, CompletionHandler2 completionHandler2);

  /**
   * The bytes counterpart of importLicense; it reports completion through a plain Runnable rather
   * than a CompletionHandler2.
   */
  void importLicenseBytes(byte[] encodedLicense, String messageTitle, ActionContext messageOwner, Runnable completionHandler);
}
