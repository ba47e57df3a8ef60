/*
 * Stores each logged line as the loader's status text under its lock, then fires uiDispatcher so
 * the title can show it.
 */
package norterex;

class StatusTextSink implements TextSink {
   final GraphNodeLoader owner;

   StatusTextSink(GraphNodeLoader owner) {
      this.owner = owner;
   }

   @Override
   public void log(String text) {
      synchronized(this.owner) {
         this.owner.statusText = text;
      }

      this.owner.uiDispatcher.fire(this.owner);
   }
}
