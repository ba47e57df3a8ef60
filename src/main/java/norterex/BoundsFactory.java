/*
 * Supplies a new Bounds on every create call; UiSettings2 registers it under "Bounds".
 */
package norterex;

import com.miratra.core.gui.Bounds;

final class BoundsFactory
    implements ComponentFactory
{
    @Override
    public Persistable create()
    {
        return new Bounds();
    }
}
