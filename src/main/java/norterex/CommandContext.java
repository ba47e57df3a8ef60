/*
 * Command executor contract that also gives every implementer one shared logger named
 * norterex.command.
 */
package norterex;

public interface CommandContext extends CommandExecutor {
  Logger2 log = LoggerFactory.getLogger("norterex.command");

}
