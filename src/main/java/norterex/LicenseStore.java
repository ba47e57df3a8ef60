/*
 * checkLicense runs resolve, which prefers a license file that verifies and is valid for this
 * build and otherwise falls back to the stored setup. The result goes into the license field that
 * getLicense hands out. readLicense verifies by trying each KeyEntry from the subclass's
 * createKeys in order until one signature matches. findLicense, build and migrate all go through
 * readLicense, while typeOf grades a license against the build's release date and the subclass's
 * checks. The static append helpers turn a license and a state into window-title and detail text.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The license manager: reads the license file, verifies its signature with the product's keys,
 * tells its license type and keeps the license in force. Without a license file that verifies, the
 * license setup of the stored state decides: non-commercial use, the evaluation period while it
 * runs, or a setup that is still to be made.
 */
public abstract class LicenseStore implements UiServices {
  private static final String LICENSE_FILE_NAME = "license";

  private final File rootPath;
  private final LicenseKey releaseKey;
  private final Logger2 log;
  /**
   * Built on first use by getKeys and kept afterwards.
   */
  private List keys;
  /**
   * Stays unlicensed until the first checkLicense; every check replaces it.
   */
  private License license = License.unlicensed();

  /**
   * The keys of one license format: the two halves of the verification key and whether the
   * signature is a trailing block (strict) or a legacy key/value line.
   */
  protected static final class KeyEntry {
    final String primaryKey;
    final String secondaryKey;
    /**
     * Strict entries read files as current licenses; non-strict ones mark the License as legacy.
     */
    final boolean strict;

    KeyEntry(@NotNull String primaryKey, @NotNull String secondaryKey, boolean strict) {
      this.primaryKey = primaryKey;
      this.secondaryKey = secondaryKey;
      this.strict = strict;
    }
  }

  protected LicenseStore(@NotNull File rootPath, @NotNull LicenseKey releaseKey, @NotNull Logger2 log) {
    this.rootPath = rootPath;
    this.releaseKey = releaseKey;
    this.log = log;
  }

  /**
   * The keys the license files of this product are signed for, as KeyEntry elements.
   */
  protected abstract List createKeys();

  /**
   * A license that is accepted even when its free update period does not cover this version.
   */
  protected abstract boolean isAllowedLicense(License license);

  protected abstract boolean isUnlicensed(License license);

  /**
   * Checks the license file and the license setup, and sets the license in force.
   */
  public LicenseType checkLicense(@NotNull LicenseState state, boolean manual) {
    LicenseType type = resolve(state);
    if (manual) {
      // Logged only for a manual check; the label reflects the license that resolve has just set.
      log.debug("License check: " + type + ", " + LicenseState.getLicenseLabel(state, license) + ".");
    }
    return type;
  }

  private LicenseType resolve(@NotNull LicenseState state) {
    // findLicense pairs the bytes first and the license second. A missing file skips reading
    // altogether.
    Pair found = getLicenseFile().isFile() ? findLicense(new FileSource(getLicenseFile())) : null;
    if (found != null) {
      License fileLicense = (License)found.getSecond();
      LicenseType type = typeOf(fileLicense);
      // A file license that verifies but is not valid for this build is dropped, and the stored
      // setup decides instead.
      if (type.isValid()) {
        license = fileLicense;
        return type;
      }
    }

    license = License.unlicensed();
    // A setup for another release counts as none, so every option is offered again, for example
    // after a major version change.
    if (state.isUnset() || !state.isSetUpFor(releaseKey)) {
      return LicenseType.ALL_OPTIONS;
    }
    if (state.isNonCommercial()) {
      return LicenseType.NONE;
    }
    Date expiry = state.getExpiry();
    // For example, an evaluation begun 10 days ago has its expiry 20 days ahead, and the license
    // in force becomes a demo ending then.
    if (expiry != null && expiry.getTime() > System.currentTimeMillis()) {
      license = License.demo(expiry);
      return LicenseType.EVALUATION;
    }
    // Reached when the period is over, and also when a commercial setup has no start at all.
    return LicenseType.EXPIRED;
  }

  @Override
  @NotNull
  public License getLicense() {
    return license;
  }

  @NotNull
  public File getLicenseFile() {
    return new File(rootPath, LICENSE_FILE_NAME);
  }

  /**
   * Reads and verifies a license file with each key in turn: the license and the file's bytes.
   */
  @NotNull
  public Pair readLicense(@NotNull InputStreamSupplier source) throws IOException, InvalidLicenseException {
    // Thrown as is when there are no keys; otherwise each key's failure replaces it.
    InvalidLicenseException failure = new InvalidSignatureException();
    for (Object entry : getKeys()) {
      KeyEntry key = (KeyEntry)entry;
      SignatureVerifier verifier = new SignatureVerifier(SignatureData.parse(key.primaryKey), SignatureData.parse(key.secondaryKey), key.strict);
      try {
        // The supplier is opened anew for every key, so each verifier reads the file from the
        // start.
        Pair signed = verifier.readSignature(source::openStream);
        SignedContent content = (SignedContent)signed.getFirst();
        // The signed content becomes the license's properties, and !key.strict sets its legacy
        // flag.
        License result = License.fromFile(new LicenseInfo(content.toProperties()), !key.strict);
        return new Pair(result, signed.getSecond());
      }
      catch (InvalidLicenseException e) {
        // Only the last key's failure is kept. An IOException is not caught here and ends the loop
        // at once.
        failure = e;
      }
    }
    throw failure;
  }

  /**
   * Like readLicense, as the file's bytes and the license, or null when the file holds no license
   * that verifies.
   */
  @Nullable
  public Pair findLicense(@NotNull InputStreamSupplier source) {
    try {
      Pair read = readLicense(source);
      // Swapped to (bytes, license), the order that resolve, build and migrate read.
      return new Pair(read.getSecond(), read.getFirst());
    }
    catch (IOException | InvalidLicenseException e) {
      // Any read or verification failure is logged and reported as no license.
      log.debug("No license in " + source + ": " + e);
      return null;
    }
  }

  @NotNull
  public LicenseType typeOf(@NotNull License license) {
    // The checks run in this order, so a license past its Expires date is EXPIRED even when its
    // free update period covers the build.
    if (isUnlicensed(license)) {
      return LicenseType.INVALID;
    }
    if (license.isExpired()) {
      return LicenseType.EXPIRED;
    }
    // A release date after ValidUntil gives NOT_COVERED, unless the subclass allows the license.
    if (!isDue(license, releaseKey.getReleaseDate()) && !isAllowedLicense(license)) {
      return LicenseType.NOT_COVERED;
    }
    return LicenseType.NONE;
  }

  /**
   * The license file's bytes as a URL parameter.
   */
  @Nullable
  public String encodeLicense(@Nullable byte[] bytes) {
    // Basic Base64 with padding: three bytes become four characters, and null passes through as
    // null.
    return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
  }

  /**
   * The bytes of the license file when it holds a license that verifies, and, unless validOnly,
   * also when that license is not valid for this version.
   */
  @Nullable
  public byte[] build(boolean validOnly) {
    if (!getLicenseFile().isFile()) {
      return null;
    }
    Pair found = findLicense(new FileSource(getLicenseFile()));
    // With validOnly set, a verified license that typeOf does not grade as valid also yields null.
    if (found == null || (validOnly && !typeOf((License)found.getSecond()).isValid())) {
      return null;
    }
    return (byte[])found.getFirst();
  }

  @Override
  public void ensureDirectory(@NotNull File directory) {
    // A failed mkdirs is only logged; in migrate, the write that follows then fails with its own
    // IOException.
    if (!directory.isDirectory() && !directory.mkdirs()) {
      log.warn("Failed to create " + directory);
    }
  }

  @Override
  public boolean isPresent(@NotNull File licenseFile) {
    // An empty file counts as absent.
    return licenseFile.isFile() && licenseFile.length() > 0;
  }

  /**
   * Takes the license file of an earlier version over only when it holds a license that verifies.
   */
  @Override
  public void migrate(@NotNull File licenseFile) throws IOException, LicenseFormatException {
    Pair found = findLicense(new FileSource(licenseFile));
    if (found == null) {
      throw new LicenseFormatException("No valid license: " + licenseFile);
    }
    ensureDirectory(rootPath);
    // Writes the bytes exactly as read, replacing any current license file; the stream is closed
    // even if the write fails.
    try (OutputStream stream = new FileOutputStream(getLicenseFile())) {
      stream.write((byte[])found.getFirst());
    }
  }

  /**
   * Appends the license to the window title, e.g. " - Evaluation until Mar 5, 2016".
   */
  public static void appendLicense(@NotNull License license, @Nullable LicenseState state, @NotNull StringBuilder title) {
    if (LicenseState.isDemoLicense(state, license) || license.isDemo()) {
      // A demo License carries its own expiry. Otherwise the state's expiry is used, and
      // isDemoLicense has already shown that the state is not null.
      Date expiry = license.isDemo() ? license.getExpiryDate() : state.getExpiry();
      title.append(" - Evaluation until ").append(dateFormat.format(expiry));
    }
    else if (!license.isRegistered()) {
      // A non-demo license without a user id gets its label, such as " - Non-commercial"; a
      // registered one adds nothing.
      title.append(" - ").append(LicenseState.getLicenseLabel(state, license));
    }
  }

  /**
   * Appends to "Unlicensed" what the license setup allows.
   */
  public static void appendDetails(@NotNull License license, @Nullable LicenseState state, @NotNull StringBuilder builder) {
    // Nothing is added for a registered license or when there is no state.
    if (state == null || license.isRegistered()) {
      return;
    }
    Date expiry = state.getExpiry();
    if (state.isNonCommercial()) {
      builder.append(" (non-commercial use)");
    }
    else if (expiry != null) {
      // Whether the end lies ahead picks the wording: once it has passed, the text is "
      // (evaluation ended " plus the formatted day and ")".
      builder.append(expiry.getTime() > System.currentTimeMillis() ? " (evaluation until " : " (evaluation ended ");
      builder.append(dateFormat.format(expiry));
      builder.append(")");
    }
  }

  /**
   * Whether a version released at the given date is covered by the license's free update period.
   */
  public static boolean isDue(@NotNull License license, @NotNull Date date) {
    Date validUntil = license.getValidUntil();
    // With no ValidUntil, every version is covered. An equal instant still counts as covered,
    // since only a strictly later date fails.
    return validUntil == null || !date.after(validUntil);
  }

  private List getKeys() {
    if (keys == null) {
      // Copied once into a list owned by this store.
      keys = new ArrayList(createKeys());
    }
    return keys;
  }
}
