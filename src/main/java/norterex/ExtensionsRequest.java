/*
 * Window context that also supplies the cache in which extension-enabling work is registered.
 */
package norterex;

public interface ExtensionsRequest extends WindowContext {
    public abstract Cache getCache();
}
