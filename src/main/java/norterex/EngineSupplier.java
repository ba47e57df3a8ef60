package norterex;

import org.jetbrains.annotations.NotNull;

class EngineSupplier implements ExecutorProvider {
    final ContextServices host;
    final OwnerPanel owner;

    EngineSupplier(OwnerPanel owner, ContextServices host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    @NotNull
    public GitExecutor getExecutor() {
        // The executor is looked up again from the commit store on every call, prompting in the
        // owner's window.
        GitExecutor executor = host.getCommitStore().find(false, owner.getActionContext()).getExecutor();
        if (executor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return executor;
    }
}
