/*
 * Revision compares and hashes commits through this type's equals and hashCode.
 */
package norterex;

/**
 * Gives access to an object id as a hash string.
 */
public interface RevisionId {

  String getSha();
}
