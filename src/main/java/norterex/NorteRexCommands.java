package norterex;

public interface NorteRexCommands extends CommandExecutor {

  /**
   * Shared logger for command execution.
   */
  static Logger2 commandKey = LoggerFactory.getLogger( "norterex.command" );
}
