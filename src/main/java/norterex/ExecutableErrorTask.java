/*
 * Runs after a failed executable check. It opens the executable settings category when the runner
 * has a dialog parent, then sets the runner's lock back to idle in every case.
 */
package norterex;

class ExecutableErrorTask implements Runnable {

   final SafeTaskRunner runner;

   ExecutableErrorTask( final SafeTaskRunner runner )
   {
      this.runner = runner;
   }

   @Override
   public void run()
   {
      if ( runner.dialogParent != null )
      {
         runner.errorHandler.selectCategory( SettingsCategory.EXECUTABLE, runner.dialogParent );
      }
      runner.lock.setIdle();
   }
}
