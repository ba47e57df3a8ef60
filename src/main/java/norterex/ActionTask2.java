package norterex;

class ActionTask2 extends ActionItem {

   final ActionFactory factory;

   ActionTask2( final ActionFactory factory )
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
