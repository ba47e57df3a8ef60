/*
 * Hook run on a freshly cloned, still open repository.
 */
package norterex;

public interface PostCloneAction {

    void onCloned(LocalRepository repository, OutputListener output, Flags flags) throws ProcessException;
}
