/*
 * Runs sglogpath for a commit SHA and a file path, and passes each parsed node to the handler
 * through LogNodeParser.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class LogPathLoader {
  public static void readLog(@NotNull CommandRunner commandRunner, @NotNull FilePath filePath, final @NotNull RevisionId commitId, @NotNull LogNodeHandler handler) throws ProcessException {
    HgCommand command = new HgCommand("sglogpath", commandRunner);
    command.addExtension("sglogpath");

    command.addArg(commitId.getSha());
    command.addArg(filePath.getPathString());

    command.run(new LogNodeParser(handler));
  }
}
