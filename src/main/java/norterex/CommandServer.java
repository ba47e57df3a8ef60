/*
 * Runs the local command server and its client side. createServerSocket binds a listening socket
 * and records its port in a port file under the settings root, guarded by prelock, postlock and
 * lock files; start2 launches the thread that hands each accepted connection to the executor as a
 * CommandConnection. The static senders read the port back from the same file and connect to it,
 * so a second process reaches the first through that file.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import org.jetbrains.annotations.NotNull;

public final class CommandServer extends NamedThread {
   private final ServerSocket socket;
   private final TransportContext handler;
   private final Config2 listener;

   /**
    * Picks the command from the location: log with the name and the path (an empty string when
    * absent), blame with the name, or open-frame with the name or no argument; an I/O error while
    * reading the port or sending gives false.
    */
   public static boolean sendCommand(@NotNull RepositoryLocation location, @NotNull Listener2 settings) {
      ViewTarget view = location.getBase();
      String name = location.getName();
      String path = location.getPath();

      try {
         int port = readPort(settings);
         if (view == ViewTarget.log && name != null) {
            return Protocol.sendAndConfirm(port, "log", name, path != null ? path : "");
         } else {
            return view == ViewTarget.blame && name != null ? Protocol.sendAndConfirm(port, "blame", name) : Protocol.sendAndConfirm(port, "open-frame", name != null ? new String[]{name} : new String[0]);
         }
      } catch (IOException e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * If the exit message cannot be sent, a ping is tried instead, and any failure from that ping
    * is ignored.
    */
   public static void sendExit(Listener2 manager) {
      try {
         int port = readPort(manager);
         CommandClient.send(port, "exit", "");
      } catch (IOException e) {
         try {
            sendPing(manager);
         } catch (Exception ignored) {
            ;
         }
      }

   }

   public static File getLockFile(Listener2 manager) {
      return new File(getDirectory(manager), "_lock_");
   }

   public static ServerSocket createServerSocket(Listener2 action) throws IOException {
      Logger2 logger = getLogger();
      File file = getPortFile(action);
      ServerSocket socket = bindSocket(file);
      // Null means bindSocket gave up, because one of its locks was held elsewhere or the port
      // file could not be written.
      if (socket == null) {
         logger.warn("Couldn't create socket, probably another process is already running?");
         return null;
      } else {
         logger.info("Server is connected to " + socket.getLocalPort() + ".");
         // A third lock file beside the port file is taken; its tryLock result does not change
         // what is returned.
         File lock = new File(file.getPath() + ".lock");
         LockFile locker = new LockFile(lock);
         locker.tryLock(false);
         return socket;
      }
   }

   public static void start2(ServerSocket socket, TransportContext manager, Config2 listener) {
      (new CommandServer(socket, manager, listener)).start();
   }

   private CommandServer(@NotNull ServerSocket socket, @NotNull TransportContext handler, @NotNull Config2 listener) {
      super("Command-Server");
      this.socket = socket;
      this.handler = handler;
      this.listener = listener;
   }

   protected void doRun() {
      Logger2 logger = getLogger();

      // Loops forever: an accept failure is logged and retried, and each socket goes to the
      // listener's execute, so this thread returns straight to accepting.
      while(true) {
         while(true) {
            Socket socket;
            try {
               socket = this.socket.accept();
            } catch (IOException e) {
               logger.error(e.getMessage(), e);
               continue;
            }

            logger.debug("Accepted connection");
            this.listener.execute(new CommandConnection(socket, this.handler));
         }
      }
   }

   private static void sendPing(Listener2 erroAction) {
      try {
         int port = readPort(erroAction);
         Protocol.sendAndConfirm(port, "ping", "");
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   private static File getDirectory(Listener2 action) {
      File dir = action.getSettingsRoot();
      if (!dir.isDirectory()) {
         boolean mkdirs = dir.mkdirs();
         Preconditions.check(mkdirs);
      }

      return dir;
   }

   /**
    * Reads the first line of the port file as a decimal port; a missing file raises IOException,
    * while an empty file gives parseInt a null and raises NumberFormatException.
    */
   private static int readPort(Listener2 action) throws IOException {
      File portFile = getPortFile(action);
      BufferedReader reader = new BufferedReader(new FileReader(portFile));
      Throwable primary = null;

      String portText;
      // On a read failure, a failure from close is added as suppressed to it instead of replacing
      // it.
      try {
         portText = reader.readLine();
      } catch (Throwable e) {
         primary = e;
         throw e;
      } finally {
         if (reader != null) {
            if (primary != null) {
               try {
                  reader.close();
               } catch (Throwable closeError) {
                  primary.addSuppressed(closeError);
               }
            } else {
               reader.close();
            }
         }

      }

      return Integer.parseInt(portText);
   }

   private static File getPortFile(Listener2 action) {
      // On multi-user systems each user gets their own port file, the user suffix plus ".port";
      // otherwise the name is just "port".
      return Platform.isMultiUser() ? new File(getDirectory(action), Suffixes.getUserSuffix() + ".port") : new File(getDirectory(action), "port");
   }

   private static ServerSocket bindSocket(File portFile) throws IOException {
      // The socket is opened before the prelock is tried; if another process holds that lock, null
      // is returned.
      ServerSocket serverSocket = Protocol.openServerSocket(4332);
      File preLockFile = new File(portFile.getPath() + ".prelock");
      LockFile preLock = new LockFile(preLockFile);
      if (!preLock.tryLock(false)) {
         return null;
      } else {
         try {
            PrintWriter writer = new PrintWriter(new FileWriter(portFile));
            Throwable primary = null;

            try {
               // The port actually bound is written, so clients read the real port instead of
               // assuming one.
               writer.println(serverSocket.getLocalPort());
            } catch (Throwable e) {
               primary = e;
               throw e;
            } finally {
               if (writer != null) {
                  if (primary != null) {
                     try {
                        writer.close();
                     } catch (Throwable closeError) {
                        primary.addSuppressed(closeError);
                     }
                  } else {
                     writer.close();
                  }
               }

            }
         } catch (IOException e) {
            getLogger().error(e.getMessage(), e);
            return null;
         }

         // The postlock is taken only after the port file is written; failing to get it also
         // returns null.
         File postLockFile = new File(portFile.getPath() + ".postlock");
         LockFile postLock = new LockFile(postLockFile);
         if (!postLock.tryLock(false)) {
            return null;
         } else {
            return serverSocket;
         }
      }
   }

   private static Logger2 getLogger() {
      return LoggerFactory.getLogger("norterex.server");
   }
}
