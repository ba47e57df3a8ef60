/*
 * Generic subtype of ResourceOpener that adds no members.
 */
package norterex;

public interface RepositoryOperation<T> extends ResourceOpener<T> {
}
