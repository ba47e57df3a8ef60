/*
 * Execution context handed to the submodule update during a clone. onChange rejects a null file or
 * detail and otherwise ignores every change notification.
 */
package norterex;

class CloneCallback implements ExecutionContext {

    final CloneCommand owner;

    CloneCallback(CloneCommand cloneCommand) {
        this.owner = cloneCommand;
    }

    @Override
    public void onChange(RepositoryFile op, Detail detail, boolean modified) {
        if (op == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        } else if (detail == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
    }
}
