package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The helper processes' side of the command server's protocol: the command and its arguments go
 * out one a line, ended by an empty line; the answer comes back the same way.
 */
public final class CommandClient {
  private CommandClient() {
  }

  /**
   * Sends the command to the server on the local port and returns the lines of its answer. An
   * empty value goes either way as a single blank, which is turned back into an empty string.
   */
  @NotNull
  public static List<String> send(int port, @NotNull String command, @NotNull String... args) throws IOException {
    try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
      final Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
      writer.write(command);
      writer.write("\n");
      for (String arg : args) {
        writer.write(arg != null && !arg.isEmpty() ? arg : " ");
        writer.write("\n");
      }
      writer.write("\n");
      writer.flush();

      final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
      final List<String> lines = new ArrayList<>();
      for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
        lines.add(" ".equals(line) ? "" : line);
      }
      return lines;
    }
  }
}
