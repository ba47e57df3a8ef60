/*
 * Runs as git's askpass program in a separate JVM. It reads the remote id, temp dir, port and
 * httpId from its environment, sets up logging, sends the prompt to the parent over the port and
 * prints the answer for git to read. Exit code 0 means an answer was printed, 1 means there was no
 * answer (no prompt argument, or a reply that was not ok), and 2 means an exception was thrown. A
 * prompt containing "password" gets the password back, and any other prompt gets the user name.
 */
package com.miratra.norterex.transport.askpass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norterex.CommandClient;
import norterex.HelperEnv;
import norterex.LoggerFactory;
import norterex.RemoteUrl;

public final class SgAskPasswordMain extends HelperEnv {
    public static void main(String[] args) throws IOException {

        final String remoteId = HelperEnv.getRemoteId();
        final File tempDir = HelperEnv.getTempDir();
        final int port = HelperEnv.getPort();
        final long httpId = HelperEnv.getLongProperty("norterex.httpId");
        HelperEnv.configureLogging(tempDir);

        LoggerFactory.getLogger("ask-password").info("Asking for password " + httpId + " (args=" + Arrays.asList(args) + ")");
        try {
            String response = requestCredentials(
                    remoteId,
                    httpId,
                    port,
                    args);
            if(response == null) {
                System.exit(1);
                return;
            }

            System.out.println(response);
            System.exit(0);
        } catch(Exception e) {
            LoggerFactory.getLogger("ask-password").error(e);
            System.exit(2);
        }
    }

    private static String requestCredentials(String remoteId, long httpId, int port, String[] args) throws IOException {
        if(args.length == 0) {
            return null;
        }

        List<String> arguments = new ArrayList<>();
        // A request always carries httpId and remoteId, and also the user taken from the prompt
        // when it is a password prompt that contains one.
        arguments.add(String.valueOf(httpId));
        arguments.add(remoteId);

        String request = args[0];
        boolean isPassword = request.toLowerCase().contains("password");
        if(isPassword) {
            String user = extractUser(request);
            if(user != null) {
                arguments.add(user);
            }
        }

        List<String> reply = CommandClient.send(port, "get-http-credentials", arguments.toArray(new String[arguments.size()]));

        // A valid reply has exactly three items: "ok", the user name and the password. Anything
        // else yields null, and main then exits with 1.
        if(reply.size() != 3 || !"ok".equals(reply.get(0))) {
            return null;
        }

        return isPassword ? reply.get(2) : reply.get(1);
    }

    // Extracts the user of the URL quoted in the prompt.
    private static String extractUser(String request) {
        int beginIndex = request.indexOf("'");
        if(beginIndex < 0) {
            return null;
        }

        int endIndex = request.indexOf("'", beginIndex + 1);
        if(endIndex < 0) {
            return null;
        }

        return RemoteUrl.parse(request.substring(beginIndex + 1, endIndex)).getUser();
    }
}
