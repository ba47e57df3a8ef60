package norterex;

/**
 * Refreshes the owner's credential prompter when run.
 */
class ViewRefresher2 implements Runnable {

   final RepositoryApplication owner;
   final NorteRexLauncher store;

   ViewRefresher2( final NorteRexLauncher store, final RepositoryApplication owner )
   {
      this.store = store;
      this.owner = owner;
   }

   @Override
   public void run()
   {
      owner.getCredentialPrompter().refresh();
   }
}
