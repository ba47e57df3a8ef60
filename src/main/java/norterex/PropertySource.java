/*
 * Already bound to one path, so getProperties takes no arguments.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the Subversion properties of one path, by name, when they are asked for.
 */
public interface PropertySource {
    @NotNull
    Map getProperties();
}
