/*
 * Quits the application when run; CommandConnection queues it on the SWT thread for the exit
 * command.
 */
package norterex;

class ExitServerTask implements Runnable {
   final CommandConnection connection;

   ExitServerTask(CommandConnection owner) {
      this.connection = owner;
   }

   public void run() {
      this.connection.server.getRepository().getApplication().exit();
   }
}
