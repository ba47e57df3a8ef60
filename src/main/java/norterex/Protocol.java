/*
 * Server half of a line-based command protocol. It opens the listening socket and reads each
 * parameter as a string, int or long, and it turns an early end of stream or a malformed number
 * into an IOException. sendAndConfirm works in the other direction: it sends one command through
 * CommandClient and checks the first line of the answer.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The command server's side of its line protocol (see CommandClient for the sending side): values
 * come one a line, UTF-8, an empty value as a single blank. Lines are read byte by byte, so that
 * what follows them (further parameters or a piped stream) stays unread in the socket's stream.
 */
final class Protocol {
   private Protocol() {
   }

   /**
    * Opens the server socket on the loopback address, on the given port if it is free, else on any
    * free port; the port in use is told to clients through the port file.
    */
   @NotNull
   static ServerSocket openServerSocket(int preferredPort) throws IOException {
      // Binding only to the loopback address keeps the socket off other network interfaces; 50 is
      // the backlog of pending connections.
      final InetAddress address = InetAddress.getLoopbackAddress();
      try {
         return new ServerSocket(preferredPort, 50, address);
      } catch (IOException e) {
         // Any failure on the preferred port, such as the port being taken, falls back to port 0,
         // for which the system picks a free port; a failure here propagates.
         return new ServerSocket(0, 50, address);
      }
   }

   /**
    * Reads the next line, without its line end.
    */
   @NotNull
   static String readString(@NotNull InputStream stream) throws IOException {
      final ByteArrayOutputStream line = new ByteArrayOutputStream();
      int b;
      // Bytes are collected first and decoded as UTF-8 once the line is complete, so a multi-byte
      // character is never split.
      while ((b = stream.read()) != '\n') {
         // End of stream before any byte is an error; after some bytes, the partial line is
         // returned as the last value.
         if (b < 0) {
            if (line.size() == 0) {
               throw new EOFException("Unexpected end of command input.");
            }
            break;
         }
         line.write(b);
      }
      String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
      // Drops the carriage return of a CRLF line end, so "5\r\n" reads as "5".
      if (text.endsWith("\r")) {
         text = text.substring(0, text.length() - 1);
      }
      return ParamDecoder.decode(text);
   }

   static int readInt(@NotNull InputStream stream) throws IOException {
      final String text = readString(stream);
      try {
         // Surrounding blanks are ignored, so " 42" gives 42; the error message quotes the
         // untrimmed text.
         return Integer.parseInt(text.trim());
      } catch (NumberFormatException e) {
         throw new IOException("Number expected instead of '" + text + "'.", e);
      }
   }

   static long readLong(@NotNull InputStream stream) throws IOException {
      final String text = readString(stream);
      try {
         return Long.parseLong(text.trim());
      } catch (NumberFormatException e) {
         throw new IOException("Number expected instead of '" + text + "'.", e);
      }
   }

   /**
    * Sends the command to the running instance on the port and tells whether it answered "ok".
    */
   static boolean sendAndConfirm(int port, @NotNull String command, @NotNull String... args) throws IOException {
      final List<String> answer = CommandClient.send(port, command, args);
      // An empty answer counts as a refusal; only the first line is compared, and case matters.
      return !answer.isEmpty() && "ok".equals(answer.get(0));
   }
}
