/*
 * Job that, when executed, registers a ChangePhaseOperation on the action's cache under a "Change
 * Phase" prefix filter. The target phase is read from the SetPhaseAction at execution time, not
 * when the job is built.
 */
package norterex;

class ChangePhaseJob extends AbstractAction {
    final RevisionSelection owner;
    final HgLogEntry ref;
    final SetPhaseAction task;
    final ChangePhaseAction action;

    ChangePhaseJob(ChangePhaseAction action, RevisionSelection owner, HgLogEntry ref, SetPhaseAction task) {
        this.action = action;
        this.owner = owner;
        this.ref = ref;
        this.task = task;
    }

    @Override
    protected void execute() {
        action.context.getCache().register(
                new ChangePhaseOperation(owner.getCommitRepo(), ref.getDetails(), task.getPhase()),
                new PrefixFilter("Change Phase")
        );
    }
}
