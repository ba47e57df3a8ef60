/*
 * Callback that appends a received repository URL to a console view as text and then shows the
 * view; a null URL throws IllegalArgumentException.
 */
package norterex;

final class ConsoleResultHandler implements RepositoryCallback {
   final ConsoleView console;

   ConsoleResultHandler(final ConsoleView console) {
      this.console = console;
   }

   @Override
   public void accept(final RemoteUrl url) {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.console.append(url.toString());
         this.console.show();
      }
   }
}
