/*
 * A provider context that also hands out the index editor actions.
 */
package norterex;

public interface RepositoryHolder extends ProviderContext {

    IndexEditorActions getRepository();
}
