package norterex;

import com.miratra.core.gui.LayoutSource;

/**
 * Each layout acts as its own content source.
 */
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
