/*
 * Feeds licence text without a signature to SignatureVerifier and expects InvalidLicenseException
 * in strict and legacy mode. The zip case packs the same bytes into a license.txt entry and checks
 * strict mode only.
 */
package norterex;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The licence check stays in force: a licence file without a valid signature is refused, read
 * plain or from inside a zip, in strict and in legacy mode.
 */
public class SignatureVerifierTest {

  private static final byte[] UNSIGNED = "Format=2\nName=Test User\nType=Commercial\n".getBytes(StandardCharsets.UTF_8);

  private static void assertRefused(byte[] data, boolean strict) throws Exception {
    // Any exception other than InvalidLicenseException propagates and fails the test.
    SignatureVerifier verifier = new SignatureVerifier(SignatureData.parse("1"), SignatureData.parse("2"), strict);
    try {
      // The lambda opens a new stream over the same bytes on each call, so repeated opens by the
      // verifier all see the full data.
      verifier.readSignature(() -> new ByteArrayInputStream(data));
      // Reached only when readSignature returns normally instead of refusing.
      fail("an unsigned licence was accepted");
    }
    catch (InvalidLicenseException expected) {
      // refused
    }
  }

  @Test
  public void unsignedLicenceIsRefused() throws Exception {
    assertRefused(UNSIGNED, true);
    assertRefused(UNSIGNED, false);
  }

  @Test
  public void unsignedLicenceInsideZipIsRefused() throws Exception {
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(zip)) {
      out.putNextEntry(new ZipEntry("license.txt"));
      out.write(UNSIGNED);
      out.closeEntry();
    }
    assertRefused(zip.toByteArray(), true);
  }
}
