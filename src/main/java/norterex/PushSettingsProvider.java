/*
 * Operation context that also supplies repository settings for a given file mapper and the current
 * state of local changes.
 */
package norterex;

public interface PushSettingsProvider extends OperationContext {

    RepoSettings getSettings(RepositoryFileMapper mapper);

    LocalChangesState getDialogState();
}
