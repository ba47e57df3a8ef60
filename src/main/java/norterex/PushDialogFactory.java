/*
 * Extends RepositoryContext5 with a way to get a SelectionStore for a file mapper.
 */
package norterex;

public interface PushDialogFactory extends RepositoryContext5 {

  SelectionStore createSelectionStore(RepositoryFileMapper context);
}
