/*
 * Follow-up handler returned after a clone. When run with a non-null context, it applies the
 * source view's accessor only if the clone asked for a refresh.
 */
package norterex;

class CloneResult implements ActionHandler {

    final boolean refreshAfter;

    final CloneCommand owner;

    CloneResult(CloneCommand cloneCommand, boolean refresh) {
        this.owner = cloneCommand;
        this.refreshAfter = refresh;
    }

    @Override
    public void run(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (this.refreshAfter) {
                this.owner.source.getAccessor().apply();
            }

        }
    }
}
