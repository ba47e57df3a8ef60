/*
 * Passes the owning ProjectTask's settings to that task's listener.
 */
package norterex;

class ProjectCallback implements Runnable {
   ProjectCallback(ProjectTask task) {
      this.parent = task;
   }

   public void run() {
      this.parent.listener.accept(this.parent.repository);
   }

   final ProjectTask parent;
}
