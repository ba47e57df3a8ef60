/*
 * Renews the installed license over HTTP on a background executor. Both update and fetch run
 * requestLicense on the executor; it reads the current license bytes from the store, posts them
 * with the user id to the server, and passes the answer through verified, which accepts it only
 * when the store finds a license in it whose type is valid. update writes an accepted answer over
 * the license file and logs the outcome; fetch writes nothing and hands the answer to callbacks on
 * the SWT thread.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the license server for the renewed file of the installed license. Only a license file that
 * verifies can be renewed, and only an answer that verifies in turn is taken; anything else counts
 * as a failure.
 */
public final class LicenseUpdater {
  private final String serverUrl;
  private final LicenseStore store;
  private final LicenseState licenseState;
  private final HttpSettingsSource httpSettings;
  private final Config2 executor;
  private final HttpSettings secureStore;

  public LicenseUpdater(@NotNull String serverUrl, @NotNull LicenseStore store, @NotNull LicenseState licenseState, @NotNull HttpSettingsSource httpSettings, @NotNull Config2 executor, @NotNull HttpSettings secureStore) {
    this.serverUrl = serverUrl;
    this.store = store;
    this.licenseState = licenseState;
    this.httpSettings = httpSettings;
    this.executor = executor;
    this.secureStore = secureStore;
  }

  @NotNull
  public HttpSettingsSource getHttpSettings() {
    return httpSettings;
  }

  /**
   * Renews the license file in the background; a renewed file is written over the license file.
   */
  public void update(@NotNull final Logger2 log) {
    // Runs off the calling thread; an IOException from the request or from the write is logged as
    // a warning rather than thrown.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          byte[] renewed = requestLicense();
          if (renewed == null) {
            log.info("License not renewed.");
            return;
          }
          // Reached only with verified bytes, so a failed or rejected answer never overwrites the
          // license file.
          try (OutputStream stream = new FileOutputStream(store.getLicenseFile())) {
            stream.write(renewed);
          }
          log.info("License renewed.");
        }
        catch (IOException e) {
          log.warn("License renewal failed: " + e.getMessage());
        }
      }
    });
  }

  /**
   * Renews the license file in the background and reports on the SWT thread: the renewed bytes to
   * the data handler, then the result to the status handler.
   */
  public void fetch(@NotNull final CompletionHandler2 dataHandler, @NotNull final CompletionHandler2 statusHandler) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        byte[] renewed;
        try {
          renewed = requestLicense();
        }
        catch (IOException e) {
          renewed = null;
        }
        final byte[] result = renewed;
        // The handlers are called on the SWT thread, so they may touch widgets; the data handler
        // always runs before the status handler.
        SwtThreads.runInSwtThread(new Runnable() {
          @Override
          public void run() {
            if (result != null) {
              dataHandler.complete(result);
            }
            statusHandler.complete(result != null ? CheckResult.NEW_LICENSE : CheckResult.ERROR);
          }
        });
      }
    });
  }

  /**
   * The renewed license file, or null when there is no license to renew or the answer is no
   * license that verifies.
   */
  @Nullable
  private byte[] requestLicense() throws IOException {
    // When the store gives no current license bytes, no request is made.
    byte[] current = store.build(false);
    if (current == null) {
      return null;
    }
    // Form-encoded body with the encoded license and the user id; a null id is sent as an empty
    // value.
    String query = "licenseFile=" + URLEncoder.encode(store.encodeLicense(current), "UTF-8")
                   + "&id=" + URLEncoder.encode(Strings.nullToEmpty(licenseState.getUserId()), "UTF-8");
    HttpURLConnection connection = (HttpURLConnection)new URL(serverUrl).openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    try {
      try (OutputStream out = connection.getOutputStream()) {
        out.write(query.getBytes(StandardCharsets.UTF_8));
      }
      // Any status other than 200 counts as no renewal, and the body is not read.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      try (InputStream in = connection.getInputStream()) {
        SignatureVerifier.copyStream(in, answer);
      }
      return verified(answer.toByteArray());
    }
    finally {
      connection.disconnect();
    }
  }

  @Nullable
  private byte[] verified(@NotNull byte[] answer) throws IOException {
    // The answer goes through a temporary file because the store looks for a license in a
    // FileSource; the file is deleted in the finally block whether or not a license is found.
    File file = File.createTempFile("license", ".tmp");
    try {
      try (OutputStream stream = new FileOutputStream(file)) {
        stream.write(answer);
      }
      Pair found = store.findLicense(new FileSource(file));
      // The answer bytes are returned unchanged only when a license is found and its type is
      // valid, as with EVALUATION; a type such as EXPIRED or INVALID gives null.
      return found != null && store.typeOf((License)found.getSecond()).isValid() ? answer : null;
    }
    finally {
      file.delete();
    }
  }
}
