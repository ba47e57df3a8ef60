/*
 * ChangeItem subclass that adds nothing and cannot be extended.
 */
package norterex;

public final class StubCommand extends ChangeItem
{
}
