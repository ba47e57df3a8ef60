/*
 * A command executor type that adds a shared logger for commands.
 */
package norterex;

public interface NorteRexCommands<T> extends CommandExecutor<T> {

  static Logger2 commandKey = LoggerFactory.getLogger( "norterex.command" );
}
