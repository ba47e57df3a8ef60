/*
 * Each run starts a one-shot server thread on a free loopback port and launches the main class in
 * a new JVM with the environment it expects. It then reads the JVM's stdout and waits for it to
 * end. The exit code, the trimmed output and the request lines are left in public fields for the
 * tests. Every run overwrites them, and run returns this so calls can chain.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a helper process's main as git starts it, against a loopback port that answers one request
 * as the program's command server would, and keeps the request's lines.
 */
public final class HelperMainHarness {
  /**
   * Filled by the server thread and read by tests only after run has joined that thread.
   */
  public final List<String> request = new ArrayList<>();
  public int exitCode;
  public String output;

  public HelperMainHarness run(Class<?> main, List<String> answer, String... args) throws Exception {
    request.clear();
    // Port 0 picks a free port, and a backlog of 1 suffices for the single connection; the socket
    // closes when run ends.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Thread serverThread = new Thread(() -> {
        try (Socket socket = server.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
          // A request ends at an empty line or at end of stream; the answer lines follow, ended by
          // an empty line too.
          for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            request.add(line);
          }
          Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
          for (String line : answer) {
            out.write(line + "\n");
          }
          out.write("\n");
          out.flush();
        }
        catch (Exception ignored) {
          // the helper may end without asking
        }
      });
      // Daemon, so a thread still waiting does not hold the test JVM open.
      serverThread.setDaemon(true);
      serverThread.start();

      // Uses the running JVM's java binary, and the surefire test class path when set, else
      // java.class.path.
      List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                                                     System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                                                     main.getName()));
      command.addAll(List.of(args));
      ProcessBuilder builder = new ProcessBuilder(command);
      builder.environment().put("norterex.remoteId", "origin-1");
      builder.environment().put("norterex.tempDir", Files.createTempDirectory("helper").toString());
      builder.environment().put("norterex.port", String.valueOf(server.getLocalPort()));
      builder.environment().put("norterex.httpId", "42");
      builder.environment().put("norterex.logging", "false");
      Process process = builder.start();
      // Stdout is read to its end before waiting, and trimmed so that trailing newlines don't
      // matter in assertions.
      output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
      process.waitFor(30, TimeUnit.SECONDS);
      // If the process is still running after 30 seconds, exitValue throws
      // IllegalThreadStateException and the test fails.
      exitCode = process.exitValue();
      // Joining lets the server thread finish adding request lines before the caller reads them;
      // after 5 seconds it returns regardless.
      serverThread.join(5000);
    }
    return this;
  }
}
