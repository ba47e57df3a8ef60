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
        // The executor is looked up again from the commit store for the owner's repository on
        // every call.
        GitExecutor executor = host.getCommitStore().find(false, owner.repository).getExecutor();
        if (executor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return executor;
    }
}
