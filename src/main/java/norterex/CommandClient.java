/*
 * Talks to the command server over a loopback socket in two ways: send writes a command as lines
 * and reads lines back, while main acts as git's ssh program and relays standard input and framed
 * output through the server. Both send an empty value as a single blank.
 */
package norterex;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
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
   * The ssh command git runs for the built-in SSH client (smartssh.sh): "[-p PORT] [-l USER] [-o OPTION]
   * [USER@]HOST COMMAND". It hands the connection to the command server's "ssh" command under the
   * process's ssh id, copies its standard input there, writes the server's frames ('o' or 'e', the
   * length, the bytes) to its standard output or error and ends with the remote command's exit
   * status (the '=' frame).
   */
  public static void main(String[] args) throws IOException {
    if (args.length > 0 && "-G".equals(args[0])) {
      return; // git's check for an OpenSSH-like client, which takes -p and -o
    }
    // Options are read while more than two arguments remain, which leaves the last two as host and
    // remote command. For example, -p 2222 u@h cmd takes port 2222 and then stops, with u@h as
    // host and cmd as command; an unknown option is skipped by itself, and -o is skipped together
    // with its value.
    String port = "22", user = "";
    int i = 0;
    while (args.length - i > 2) {
      final String option = args[i++];
      if ("-p".equals(option)) {
        port = args[i++];
      }
      else if ("-l".equals(option)) {
        user = args[i++];
      }
      else if ("-o".equals(option)) {
        i++;
      }
    }
    String host = args[i];
    if (host.contains("@")) {
      // The split is at the last '@', so a user name may itself contain '@'; this user replaces
      // any given with -l.
      user = host.substring(0, host.lastIndexOf('@'));
      host = host.substring(host.lastIndexOf('@') + 1);
    }
    final Socket socket = new Socket(InetAddress.getLoopbackAddress(), HelperEnv.getPort());
    final OutputStream out = socket.getOutputStream();
    // The request lines are the command name, host, port, user, remote command and the process's
    // ssh id; an empty user goes out as a blank.
    for (String line : new String[]{"ssh", host, port, user, args[i + 1], String.valueOf(HelperEnv.getLongProperty("norterex.sshId"))}) {
      out.write(((line.isEmpty() ? " " : line) + "\n").getBytes(StandardCharsets.UTF_8));
    }
    out.flush();
    // Input is copied on its own thread, so output frames can be read at the same time;
    // shutdownOutput tells the server that input has ended, and copy errors are dropped.
    final Thread input = new Thread(() -> {
      try {
        System.in.transferTo(out);
        socket.shutdownOutput();
      }
      catch (IOException ignored) {
      }
    });
    input.setDaemon(true);
    input.start();
    final DataInputStream frames = new DataInputStream(socket.getInputStream());
    // readChar reads two bytes; a stream that ends before the '=' frame throws EOFException.
    for (char type = frames.readChar(); type != '='; type = frames.readChar()) {
      final byte[] bytes = frames.readNBytes(frames.readInt());
      final PrintStream target = type == 'e' ? System.err : System.out;
      target.write(bytes);
      target.flush();
    }
    // The remote command's status becomes this process's exit code.
    System.exit(frames.readInt());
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
        // A null or empty argument goes out as a blank, since an empty line would end the request
        // early.
        writer.write(arg != null && !arg.isEmpty() ? arg : " ");
        writer.write("\n");
      }
      writer.write("\n");
      writer.flush();

      final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
      final List<String> lines = new ArrayList<>();
      // The answer ends at an empty line or at the end of the stream, and blank lines turn back
      // into empty strings.
      for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
        lines.add(" ".equals(line) ? "" : line);
      }
      return lines;
    }
  }
}
