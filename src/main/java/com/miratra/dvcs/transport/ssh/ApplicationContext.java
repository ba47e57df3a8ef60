/*
 * Gives each SSH connection the identity file and host key algorithms for its host by scanning the
 * user's ssh config file line by line on every call, so edits apply to the next connection. A
 * single instance is bound to the config file under the configured user home. Host lines switch
 * whether the following keywords apply, IdentityFile values get their tokens and home prefix
 * expanded, and values lose one pair of surrounding quotes.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import com.trilead.ssh2.transport.KexManager;
import norterex.ConfigReader;
import norterex.Logger2;
import norterex.LoggerFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SSH client's view of the user's OpenSSH settings: the connection parameters (identity file
 * and host key algorithms) that ~/.ssh/config gives a host, read afresh for each connection.
 */
public final class ApplicationContext {
  private static final Logger2 log = LoggerFactory.getLogger(ApplicationContext.class.getName());
  private static final ApplicationContext INSTANCE = new ApplicationContext(new File(ConfigReader.userHome, ".ssh/config"));

  @NotNull
  private final File configFile;

  private ApplicationContext(@NotNull File configFile) {
    this.configFile = configFile;
  }

  @NotNull
  public static ApplicationContext getInstance() {
    return INSTANCE;
  }

  /**
   * The parameters for connecting as userName to host on port: as with OpenSSH, the first value
   * of each keyword in the blocks whose Host patterns match wins; without one, no key file and
   * the SSH library's default host key algorithms.
   */
  @NotNull
  public ConnectionParams getConnectionParams(@Nullable String userName, @NotNull String host, @Nullable Integer port) {
    File keyFile = null;
    List<String> algorithms = null;
    if (configFile.isFile()) {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8))) {
        // Starts true, so keywords before the first Host line apply to every host.
        boolean matches = true;
        String line;
        while ((line = reader.readLine()) != null) {
          line = line.trim();
          if (line.isEmpty() || line.startsWith("#")) {
            continue;
          }
          // Splits on the first run of spaces or equals signs, so both "IdentityFile ~/.ssh/id"
          // and "IdentityFile=~/.ssh/id" give the same keyword and value; keywords are then
          // compared in lower case.
          final String[] parts = line.split("[\\s=]+", 2);
          final String keyword = parts[0].toLowerCase();
          final String value = parts.length > 1 ? unquote(parts[1].trim()) : "";
          if (keyword.equals("host")) {
            matches = matchesHost(value, host);
          }
          else if (matches && keyword.equals("identityfile") && keyFile == null) {
            keyFile = expandPath(value, userName, host, port);
          }
          else if (matches && keyword.equals("hostkeyalgorithms") && algorithms == null) {
            // A value such as "ssh-ed25519, rsa-sha2-512" gives two entries; wrapping in an
            // ArrayList makes the list changeable by callers.
            algorithms = new ArrayList<String>(Arrays.asList(value.split("\\s*,\\s*")));
          }
        }
      }
      catch (IOException e) {
        // An unreadable file is only logged, and whatever was found before the failure is still
        // used.
        log.warn("Could not read " + configFile + ": " + e.getMessage());
      }
    }
    if (algorithms == null) {
      // Defaults are filled in only for the algorithms; keyFile stays null when no matching block
      // names one.
      algorithms = new ArrayList<String>(Arrays.asList(KexManager.getDefaultServerHostkeyAlgorithmList()));
    }
    return new ConnectionParams(keyFile, algorithms);
  }

  /**
   * Host takes several space-separated patterns: a negated one that matches rejects the block at
   * once, otherwise any plain match accepts it. For example "*.lan !nas.lan" matches git.lan but
   * not nas.lan.
   */
  private static boolean matchesHost(@NotNull String patterns, @NotNull String host) {
    boolean result = false;
    for (String pattern : patterns.split("\\s+")) {
      final boolean negated = pattern.startsWith("!");
      final String glob = negated ? pattern.substring(1) : pattern;
      // Quotes the glob literally, then reopens the quote around each wildcard so * becomes .* and
      // ? becomes any one character: "git*" gives \Qgit\E.*\Q\E, matched case-insensitively.
      final String regex = Pattern.quote(glob).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
      if (Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(host).matches()) {
        if (negated) {
          return false;
        }
        result = true;
      }
    }
    return result;
  }

  @NotNull
  private static File expandPath(@NotNull String path, @Nullable String userName, @NotNull String host, @Nullable Integer port) {
    // %h, %r and %p become the host, the user (empty when unknown) and the port (22 when unknown);
    // with user git on port 2222, "~/.ssh/%r-%p" becomes ~/.ssh/git-2222 before the home is
    // applied.
    String expanded = path.replace("%h", host).replace("%r", userName != null ? userName : "").replace("%p", port != null ? port.toString() : "22");
    // Only a leading ~/ is expanded, to the configured user home; other paths are taken as
    // written, relative ones against the working directory.
    if (expanded.startsWith("~/")) {
      return new File(ConfigReader.userHome, expanded.substring(2));
    }
    return new File(expanded);
  }

  @NotNull
  private static String unquote(@NotNull String value) {
    // Strips quotes only when both ends have one and the value is longer than one character, so a
    // lone quote character stays as it is.
    return value.length() > 1 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
  }
}
