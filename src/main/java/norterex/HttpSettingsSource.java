/*
 * Factory for per-context HttpSettings; a null context is allowed.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Creates the secure store for HTTP connections, one for each action context (which may be null).
 */
public interface HttpSettingsSource {
  HttpSettings createAdapter(@Nullable ActionContext context);
}
