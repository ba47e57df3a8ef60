/*
 * Builds argument lists for git update-ref and git symbolic-ref and runs each command through
 * runSimple with the given listener.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RefUpdateCommand extends GitPathOperation {

  public RefUpdateCommand(@NotNull RepositoryFileMapper mapper, @NotNull GitExecutable git) {
    super(mapper, git);
  }

  /**
   * Update the ref/sha1 pair.
   */
  public void updateRef(@NotNull RefName ref, @NotNull RevisionId ref2,
                        String message, @NotNull OutputListener listener) throws ProcessException
  {
    List parameters = new ArrayList();

    // A null message leaves out the -m option; when present it is placed before the ref names.
    if (message != null) {
      parameters.add("-m");
      parameters.add(message);
    }

    // The full ref name comes first and the target id second, the order update-ref expects.
    parameters.add(ref.getFullName());
    parameters.add(ref2.getSha());

    runSimple("update-ref", parameters, listener);
  }

  public void symbolicRef(@NotNull RefName symRef, @NotNull RefName ref,
                          String message, @NotNull OutputListener listener) throws ProcessException
  {
    List parameters = new ArrayList();
    if (message != null) {
      parameters.add("-m");
      parameters.add(message);
    }

    parameters.add(symRef.getFullName());
    parameters.add(ref.getFullName());

    runSimple("symbolic-ref", parameters, listener);
  }

  /**
   * Delete the ref/sha1 pair.
   */
  public void deleteRef(@NotNull RefName ref, @NotNull OutputListener listener) throws ProcessException {
    List parameters = new ArrayList();
    // Deletion passes only -d and the ref name, without an expected old value.
    parameters.add("-d");
    parameters.add(ref.getFullName());

    runSimple("update-ref", parameters, listener);
  }
}
