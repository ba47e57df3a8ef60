/*
 * Base for layout adapters that are their own content. getContent is final and returns this, so
 * subclasses supply only the layout and actions.
 */
package norterex;

import com.miratra.core.gui.LayoutSource;
import org.jetbrains.annotations.NotNull;

abstract class LayoutBase
    implements LayoutSource, ViewDescriptor
{
    @NotNull
    @Override
    public final LayoutSource getContent()
    {
        return this;
    }
}
