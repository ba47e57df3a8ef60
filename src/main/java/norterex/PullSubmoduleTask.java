/*
 * Action, passed to the submodule confirmation dialog, that registers an update operation for one
 * submodule.
 */
package norterex;

import java.util.Collections;

class PullSubmoduleTask extends AbstractAction {

    PullSubmoduleTask(PullAction pullAction, RepoEntry _submodule) {
        this.pullAction = pullAction;
        submodule = _submodule;
    }

    @Override
    protected void execute() {
        final PrefixFilter filter = new PrefixFilter(PullMessages.pullSubmoduleTitle());
        // The operation receives a single-element list holding the submodule's status and the
        // state shared by PullAction.
        pullAction.context.getOperationFilter().register(new SubmoduleUpdateOperation(Collections.singletonList(submodule.getStatus()), pullAction.repositoryState), filter);
    }

    final RepoEntry submodule;
    final PullAction pullAction;
}
