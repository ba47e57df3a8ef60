/*
 * Runs one command for a session by passing it to the session's executor with the session's
 * directory, a script handler created for that directory, the three streams from the
 * StreamProvider, and the cancel token.
 */
package norterex;

import java.util.List;

class CommandRunner2
    implements CommandExecutor2 {

  final SessionSpec session;

  CommandRunner2(SessionSpec session) {
    this.session = session;
  }

  @Override
  public int execute(String command, List arguments, StreamProvider streams, CommandStartListener listener, CancelToken token)
      throws ProcessCancelledException, ExecutableException {

    if (command == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (arguments == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (streams == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }

    // A new script handler is created on every execute call, with null as the factory's second
    // argument.
    ScriptHandler locator = session.locator.create(session.directory, null);
    // The argument list must hold only strings, or toArray throws ArrayStoreException.
    return session.environment.execute(command, session.directory, streams.getStdout(), streams.getStderr(), streams.getStdin(), locator, token, (String[]) arguments.toArray(new String[arguments.size()]));
  }
}
