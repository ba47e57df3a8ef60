/*
 * Runs sggetkind with a commit SHA and a path, and parses the reply into FILE or OTHER.
 * @SneakyThrows lets checked exceptions escape without being declared.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public class FileKindLoader {
  @SneakyThrows
  public static FileKind getKind(@NotNull CommandRunner commandRunner, @NotNull RevisionId commitId, @NotNull FilePath filePath) {
    HgCommand hgCommand = new HgCommand("sggetkind", commandRunner);
    hgCommand.addExtension("sggetkind");

    hgCommand.addArg(commitId.getSha());
    hgCommand.addArg(filePath.getPathString());

    return (FileKind) hgCommand.runForResult(new FileKindParser());
  }
}
