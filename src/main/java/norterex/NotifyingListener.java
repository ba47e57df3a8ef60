/*
 * When run, it passes the verifier's git and hg executable paths and the stored config to the
 * verifier's owner, then runs the verifier's onDone callback. The action context is only checked
 * for null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NotifyingListener implements ActionHandler {
    final Config3 callback;
    final GitExecutableVerifier context;

    NotifyingListener(GitExecutableVerifier verifier, Config3 config) {
        this.context = verifier;
        this.callback = config;
    }

    @Override // norterex.ActionHandler
    public void run(@NotNull ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.context.owner.updatePaths(this.context.gitExecutable, this.context.hgExecutable, this.callback);
        this.context.onDone.run();
    }
}
