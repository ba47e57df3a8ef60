/*
 * Chooses which initialization prompt to show, based on how many entries the given set holds.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class InitializeRunnable implements Runnable {
    /**
     * Filled by configureRepository with the review ids it found; each element is treated as a
     * RemoteName below.
     */
    @NotNull
    final Set remotes;
    @NotNull
    final NotePullRequestService state;
    @NotNull
    final BranchContext repository;
    @NotNull
    final ReviewDatabaseConfigurator owner;

    InitializeRunnable(@NotNull ReviewDatabaseConfigurator owner, @NotNull Set remotes, @NotNull NotePullRequestService state, @NotNull BranchContext repository) {
        this.owner = owner;
        this.remotes = remotes;
        this.state = state;
        this.repository = repository;
    }

    @Override
    public void run() {
        // An empty set, or the debug setting, leads to a fresh database. One element means
        // initializing from that one entry, and two or more mean letting the user choose. For
        // example, a set of 3 opens the chooser.
        if (this.remotes.isEmpty() || ConfigReader.getBoolean("debug.review.forceFreshInitialization", false)) {
            this.owner.askInitialize(this.state, this.repository);
        } else if (this.remotes.size() == 1) {
            this.owner.askInitializeFromRemote((RemoteName) this.remotes.iterator().next(), this.state, this.repository);
        } else {
            this.owner.chooseRemoteToInitialize(this.remotes, this.state, this.repository);
        }
    }
}
