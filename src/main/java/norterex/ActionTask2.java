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
      // Runs the owner's prompter when the action fires.
      factory.owner.prompter.prompt();
   }
}
