/*
 * Receives each annotated line with its leading number and file path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface AnnotateLineListener {

    void accept(int tokenIndex, @NotNull FilePath file, @NotNull String line);

}
