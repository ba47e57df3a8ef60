package norterex;

/**
 * Raw NorteRexCommands subtype adding no members.
 */
public abstract interface Operation extends NorteRexCommands
{
}
