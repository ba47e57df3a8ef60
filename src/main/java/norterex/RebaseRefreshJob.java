/*
 * Action opened together with a RebaseRunner. It registers the runner's commands on the state
 * check's queue, labelled with a prefix filter of the rebase name.
 */
package norterex;

class RebaseRefreshJob extends AbstractAction {
  final RebaseRunner rebase;
  final RebaseExecutor owner;

  RebaseRefreshJob(RebaseExecutor executor, RebaseRunner runner) {
    owner = executor;
    rebase = runner;
  }

    protected void execute() {
      final NorteRexCommands commands = rebase.getCommands();
      owner.parent.queue.register(commands, new PrefixFilter(RebaseTexts.getName()));
    }
  }
