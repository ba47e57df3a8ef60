/*
 * Entry point of the helper process. It reads the temp dir, port and http id set up by
 * HttpExtensionInjector. For "get" it asks the host over CommandClient for credentials and prints
 * two lines; for "fail" it asks the host to invalidate them. Exit codes: 0 success, 1 too few
 * arguments or an unexpected reply, 2 an unknown command or an exception.
 */
package com.miratra.hgapp.file.state.transport;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import norterex.HelperEnv;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.CommandClient;

public final class ShHttpMain extends HelperEnv {

  public static void main(String[] args) throws IOException {
    File tempDir = getTempDir();
    int port = getPort();
    long httpId = getLongProperty("norterex.httpId");
    configureLogging(tempDir);

    Logger2 logger = LoggerFactory.getLogger("http-main");
    logger.info("Asking for credentials for " + httpId + " (args=" + Arrays.asList(args) + ")");

    if (args.length < 2) {
      System.exit(1);
      return;
    }
    String command = args[0];
    String url = args[1];

    int ix = url.indexOf("?");
    if (ix >= 0) {
      url = url.substring(0, ix);
    }

    try {
      if ("get".equals(command)) {
        List result = CommandClient.send(port, "get-http-credentials", new String[]{String.valueOf(httpId), url});
        // A valid reply has exactly three elements: "ok" followed by the two values printed below.
        if (result.size() != 3 || !"ok".equals(result.get(0))) {
          logger.error("Unexpected result: " + result);
          System.exit(1);
          return;
        }
        System.out.println((String) result.get(1));
        System.out.println((String) result.get(2));
        System.exit(0);

      } else if ("fail".equals(command)) {
        CommandClient.send(port, "invalidate-http-credentials", new String[]{url});
        System.exit(0);
      } else {
        logger.error("Unknown command '" + command + "'.");
        System.exit(2);
      }

    } catch (Exception e) {
      logger.error(e);
      System.exit(2);
    }
  }

}
