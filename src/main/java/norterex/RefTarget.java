/*
 * Pairs a ref name with the commit id it points at.
 */
package norterex;

public interface RefTarget {
  RevisionId getCommitId();

  RefName getRef();
}
