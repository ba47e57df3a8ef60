/*
 * Prepares a helper subprocess that asks this application for HTTP credentials. Construction
 * copies a bundled Python extension into the temp directory under a free name, picks a random id
 * and registers a credentials session under it. applyOptions and applyEnvironment then pass to the
 * child the extension path, the Java launcher, the classpath, the main class, the id, the temp dir
 * and the port. onExit deletes the file and unregisters the session. The child side is ShHttpMain,
 * which reads these values back.
 */
package com.miratra.hgapp.file.state.transport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

import norterex.ActionContext;
import norterex.AppInfo;
import norterex.CancelToken;
import norterex.Canceller;
import norterex.Config2;
import norterex.ConfigReader;
import norterex.SshCredentialStore;
import norterex.CredentialsRequestHandler;
import norterex.CredentialsSession;
import norterex.ExitStatus;
import norterex.FileUtil;
import norterex.HelperProcess;
import norterex.LoggingFlags;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.Platform;
import norterex.ProcessException;
import norterex.ScriptHandler;

public class HttpExtensionInjector implements ScriptHandler {

  private static final Logger2 log = LoggerFactory.getLogger("norterex.transport.injector");

  private final File extensionFile;
  private final File tempDir;

  private final int port;
  private final CredentialsRequestHandler registry;
  private final CredentialsSession session;

  private final long httpId;
  private static final Random random = new SecureRandom();

  public static ScriptHandler create(CredentialsRequestHandler registry,
                                     SshCredentialStore store,
                                     int port, File tempDir, Config2 config,
                                     ActionContext notifier) {
    // Each handler gets its own session, so isSilent reflects only the cancellation of this run's
    // session.
    CredentialsSession session = new CredentialsSession(store, notifier);
    return new HttpExtensionInjector(tempDir, port, registry, session, config);
  }

  private HttpExtensionInjector(File tempDir, int port, @NotNull CredentialsRequestHandler registry,
                                @NotNull CredentialsSession session, @NotNull Config2 config) {
    this.tempDir = tempDir;
    this.port = port;
    this.registry = registry;
    this.session = session;

    // The id must exist before registerUi below, because getHttpId is the registration key and is
    // later handed to the child as a decimal string.
    httpId = Math.abs(random.nextLong());
    // The file is created before the process starts so that applyOptions can pass its absolute
    // path; onExit deletes it again.
    extensionFile = writeExtensionScript(tempDir);

    registry.registerUi(getHttpId(), session);
  }

  @Override
  @NotNull
  public CancelToken filter(@NotNull CancelToken t) {
    // Returns CancelToken.NONE whatever token it gets, so cancellation is not passed through this
    // handler.
    return CancelToken.NONE;
  }

  @Override
  public boolean isSilent() {
    return session.isCancelled();
  }

  @Override
  public void applyEnvironment(@NotNull Map environment) {
    // These keys must match what ShHttpMain reads through getTempDir, getPort and the
    // "norterex.httpId" property.
    environment.put("norterex.httpId", String.valueOf(httpId));
    environment.put("norterex.tempDir", tempDir.getAbsolutePath());
    environment.put("norterex.port", String.valueOf(port));
    environment.put("norterex.logging", LoggingFlags.enabled ? "true" : "false");

  }

  @Override
  public void applyOptions(@NotNull Map options) {
    options.put("extensions.norterex_http", extensionFile.getAbsolutePath());

    // Builds the launcher path under java.home, e.g. /opt/jre becomes /opt/jre/bin/java, with .exe
    // appended on Windows.
    StringBuilder javaBin = new StringBuilder();
    javaBin.append(ConfigReader.getProperty("java.home"));
    javaBin.append(File.separatorChar).append("bin").append(File.separatorChar).append("java");
    if (Platform.isWindows()) {
      javaBin.append(".exe");
    }
    options.put("norterex.java", javaBin.toString());
    // Together with norterex.java these options name what is needed to launch ShHttpMain.
    options.put("norterex.classpath", HelperProcess.classpath(getClass()));
    options.put("norterex.mainClass", ShHttpMain.class.getName());
  }

  @Override
  @SneakyThrows
  public final void onExit(@NotNull ExitStatus status) {
    // A failed delete throws ProcessException, unchecked through @SneakyThrows, and skips the
    // unregister call below.
    if (!extensionFile.delete()) {
      throw new ProcessException("Could not delete " + AppInfo.getTitle() + "-extension file '"
          + extensionFile.getAbsolutePath() + "'. Maybe the sub-process is still running?");
    }
    registry.unregisterUi(session);
  }

  @Override
  public void onStart(@NotNull List cmdLine, File workDir, @NotNull Canceller canceller) {
  }

  @Override
  public void onOutput() {
  }

  protected final long getHttpId() {
    return httpId;
  }

  @SneakyThrows
  private File writeExtensionScript(File tempDir) {
    try {
      // Reserves a fresh file name first, then copies the bundled /hgext/norterex_http.py resource
      // into it; any IOException is wrapped in a ProcessException.
      File file = createScriptFile("norterex_http", tempDir);
      try (OutputStream os = new FileOutputStream(file)) {
        try (InputStream is = getClass().getResourceAsStream("/hgext/norterex_http.py")) {
          FileUtil.copy(is, os);
        }
      }
      return file;
    } catch (IOException e) {
      throw new ProcessException(e);
    }
  }


  /**
   * Tries names like "norterex_http-0.py", "norterex_http-1.py", and so on, and takes the first
   * one that does not exist yet.
   */
  private static File createScriptFile(String scriptName, File tempDir) throws IOException {
    // createNewFile returns false for a name that already exists, so leftover files are skipped:
    // with -0 and -1 present the loop returns norterex_http-2.py.
    for (int i = 0; i < MAX_COUNT; i++) {
      String name = scriptName + "-" + i + ".py";
      File file = new File(tempDir, name);
      if (file.createNewFile()) {
        log.debug("Created python file " + file);
        return file;
      }
    }
    // Reached only when all MAX_COUNT candidate names already exist.
    throw new IOException("Could not create python file in " + tempDir + " (tried "
        + MAX_COUNT + " times). Please check, that after exiting " + AppInfo.getTitle() + " no "
        + scriptName + "*-files are left in the directory " + tempDir + ". To increase the max script "
        + "count, set it using the VM property " + "norterex.script.maxCount" + ".");
  }

}
