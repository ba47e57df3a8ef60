/*
 * Serves one accepted socket of the local command protocol: handle reads a command name, then that
 * command's arguments, dispatches it, and closes the socket on every path. "ssh" runs a remote
 * command through the SSH transport on the socket's own streams, the credential commands ask for
 * or clear HTTP credentials in the settings, and "ping" and "exit" answer at once. Every other
 * command first reads newline-separated parameters and then queues UI work on the SWT thread. Each
 * reply is a series of UTF-8 lines followed by one empty line.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class CommandConnection extends Worker {
   private static final Logger2 logger = LoggerFactory.getLogger("norterex.server");
   /**
    * Used whenever an ssh command arrives with an empty user name.
    */
   private static final String defaultUser = ConfigReader.getString("ssh.defaultUser", ConfigReader.DEFAULT_VALUE);
   private final Socket socket;
   final TransportContext server;

   public CommandConnection(@NotNull Socket socket, @NotNull TransportContext server) {
      this.socket = socket;
      this.server = server;
   }

   protected void handle() {
      try {
         InputStream inStream = this.socket.getInputStream();

         try {
            // The command name always comes first; the fields after it are read in a fixed order
            // per command, which the client must send in exactly that order.
            String commandName = Protocol.readString(inStream);
            String rawCommand;
            if ("ssh".equals(commandName)) {
               String host = Protocol.readString(inStream);
               int port = Protocol.readInt(inStream);
               String user = Protocol.readString(inStream);
               if (Strings.isEmpty(user)) {
                  user = defaultUser;
               }

               String remoteCommand = Protocol.readString(inStream);
               long id = Protocol.readLong(inStream);
               logger.info("Received command: " + commandName + " (id=" + id + ")");
               // Both socket streams go to the transport, so the remote command's input and output
               // flow through this connection until runCommand returns.
               this.server.getSshTransport().runCommand(id, host, port, user, remoteCommand, inStream, this.socket.getOutputStream());
               this.drainInput(inStream);
               return;
            }

            if ("get-http-credentials".equals(commandName)) {
               long id = Protocol.readLong(inStream);
               // Here rawCommand holds the remote id; empty strings become null before they reach
               // the settings.
               rawCommand = Strings.emptyToNull(Protocol.readString(inStream));
               String username = Strings.emptyToNull(Protocol.readString(inStream));
               logger.info("Received command: " + commandName + " (id=" + id + ";remoteId=" + rawCommand + ";username=" + (username != null ? "<set>" : "<unset>") + ")");
               Pair credentials = this.server.getSettings().requestCredentials(id, rawCommand, username);
               // A null pair means the request was cancelled, so the client gets "Cancelled"
               // instead of "ok" followed by the two credential lines.
               if (credentials == null) {
                  this.writeResponse(Arrays.asList("Cancelled"));
               } else {
                  // the credentials must not end up in the log
                  this.writeResponse(Arrays.asList("ok", credentials.getFirst(), credentials.getSecond()), false);
               }

               this.drainInput(inStream);
               return;
            }

            logger.info("Received command: " + commandName);
            if ("invalidate-http-credentials".equals(commandName)) {
               rawCommand = Strings.emptyToNull(Protocol.readString(inStream));
               this.server.getSettings().invalidateCredentials(rawCommand);
               this.writeResponse(Collections.singletonList("ok"));
               this.drainInput(inStream);
               return;
            }

            if ("ping".equals(commandName)) {
               this.writeResponse(Collections.singletonList("ok"));
               this.drainInput(inStream);
               return;
            }

            if ("exit".equals(commandName)) {
               this.writeResponse(Collections.singletonList("ok"));
               // The ok reply is written first, then the exit is queued on the SWT thread.
               SwtThreads.runInSwtThread(new ExitServerTask(this));
               this.drainInput(inStream);
               return;
            }

            List args = new ArrayList();

            try {
               BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));

               // parameters follow line by line, terminated by an empty line
               for(rawCommand = reader.readLine(); rawCommand != null && rawCommand.length() > 0; rawCommand = reader.readLine()) {
                  if (logger.isTraceEnabled()) {
                     logger.trace("In: " + rawCommand);
                  }

                  // Each line is decoded by ParamDecoder before it is stored; the raw line is
                  // logged only at trace level.
                  args.add(ParamDecoder.decode(rawCommand));
               }
            } catch (IOException e) {
               logger.info("Unexpected end of socket input during params reading.");
               this.drainInput(inStream);
               return;
            }

            GitContext context = this.server.getSession();
            if ("log".equals(commandName)) {
               // The ok goes out before the work is queued, so the client does not wait for the
               // UI.
               this.writeResponse(Collections.singletonList("ok"));
               // One argument is a file path and a second one a revision; any other count,
               // including none, opens the startup repositories instead.
               if (args.size() >= 1 && args.size() <= 2) {
                  String filePath = (String)args.get(0);
                  File file = new File(filePath);
                  String revSpec = args.size() == 2 ? (String)args.get(1) : null;
                  ConflictListener conflicts = new ConflictListener(this.server.getHost());
                  SwtThreads.runInSwtThread(new FileUpdateTask(this, file, revSpec, conflicts));
               } else {
                  SwtThreads.runInSwtThread(new OpenLogTask(this, context));
               }

               this.drainInput(inStream);
               return;
            }

            if ("blame".equals(commandName)) {
               this.writeResponse(Collections.singletonList("ok"));
               // blame needs exactly one path; any other count runs ActionTask with the session
               // context.
               if (args.size() != 1) {
                  SwtThreads.runInSwtThread(new ActionTask(this, context));
               } else {
                  String path = (String)args.get(0);
                  ConflictListener conflicts = new ConflictListener(this.server.getHost());
                  SwtThreads.runInSwtThread(new StringUpdateTask(this, path, conflicts));
               }

               this.drainInput(inStream);
               return;
            }

            if ("open-frame".equals(commandName)) {
               this.writeResponse(Collections.singletonList("ok"));
               context.openUri(args.size() > 0 ? (String)args.get(0) : null);
               this.drainInput(inStream);
               return;
            }

            // Unknown commands get no reply; the socket is simply closed.
            logger.warn("Ignoring unknown command '" + commandName + "'.");
         } finally {
            // Runs after every branch, including the early returns, so each connection serves
            // exactly one command.
            FileUtil.closeQuietly(this.socket);
         }

      } catch (IOException e) {
         logger.warn("error processing command", e);
      }
   }

   /**
    * Blocks until the client sends one more byte or closes its end, and swallows any error, so the
    * socket closes only after the client is done.
    */
   private void drainInput(InputStream stream) {
      try {
         stream.read();
      } catch (IOException ignored) {
         ;
      }

   }

   private void writeResponse(List response) throws IOException {
      this.writeResponse(response, true);
   }

   /**
    * Each element becomes one line and a final empty line marks the end of the reply, written even
    * when response is null; logLines false keeps the values out of the trace log.
    */
   private void writeResponse(List response, boolean logLines) throws IOException {
      OutputStreamWriter streamWriter = new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8");

      try {
         if (response != null) {
            Iterator iterator = response.iterator();

            while(iterator.hasNext()) {
               String str = (String)iterator.next();
               if (logLines && logger.isTraceEnabled()) {
                  logger.trace("Out: " + str);
               }

               // An empty element is sent as one space, since an empty line would end the reply
               // early; e.g. ["ok", ""] goes out as "ok\n \n\n".
               streamWriter.write(str.length() > 0 ? str : " ");
               streamWriter.write("\n");
            }
         }

         streamWriter.write("\n");
      } finally {
         // Only flushed: closing the writer would close the socket's output stream, and with it
         // the socket, before drainInput runs.
         streamWriter.flush();
      }

   }
}
