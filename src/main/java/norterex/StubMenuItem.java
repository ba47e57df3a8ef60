/*
 * A placeholder provider whose reset does nothing and whose getTool always throws
 * UnsupportedOperationException.
 */
package norterex;

class StubMenuItem
    implements ToolProvider
{
    final ToolMenuBuilder owner;

    StubMenuItem(ToolMenuBuilder owner)
    {
        this.owner = owner;
    }

    @Override
    public void reset()
    {
    }

    @Override
    public ActionItem getTool()
    {
        throw new UnsupportedOperationException();
    }
}
