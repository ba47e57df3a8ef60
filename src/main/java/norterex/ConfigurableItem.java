/*
 * Extends RepositoryItem without adding members, so implementations supply only that interface's
 * methods.
 */
package norterex;

public interface ConfigurableItem extends RepositoryItem {
}
