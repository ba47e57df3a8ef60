/*
 * An ActionItem whose execute reaches through the factory's owner to its prompter and calls
 * openStartupRepos.
 */
package norterex;

class WelcomeWindowAction extends ActionItem {

   final ActionFactory factory;

   WelcomeWindowAction( final ActionFactory factory )
   {
      this.factory = factory;
   }

   @Override
   protected void execute()
   {
      // Opens a new project window that shows the welcome dialog, as at startup.
      factory.owner.prompter.openStartupRepos();
   }
}
