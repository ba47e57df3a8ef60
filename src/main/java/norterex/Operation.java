package norterex;

/**
 * Raw NorteRexCommands subtype adding no members.
 */
public abstract interface Operation<T> extends NorteRexCommands<T>
{
}
