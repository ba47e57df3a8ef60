/*
 * Marker interface for a changes-tab context that adds nothing to ProviderContext.
 */
package norterex;

public interface ChangesTab extends ProviderContext {
}
