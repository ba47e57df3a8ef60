/*
 * Stateless PluginContext whose resolve returns null for every link; the private constructor
 * leaves INSTANCE as the only instance.
 */
package norterex;

import com.miratra.sc.markdown.PluginContext;
import org.jetbrains.annotations.NotNull;

class NullTextFilter implements PluginContext {
    public static final NullTextFilter INSTANCE = new NullTextFilter();

    private NullTextFilter() {

    }

    @Override
    public String resolve( @NotNull String link ) {
        return null;
    }
}
