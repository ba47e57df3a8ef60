/*
 * Adds to RevisionProvider one method that builds an editor action from an entry, three files with
 * their encodings, and a state applier.
 */
package norterex;

import java.io.File;

public interface IndexEditorProvider extends RevisionProvider
{
  ActionHandler createEditor(RepositoryFile parent, File sourceSha1, File source, File target, TextFileEncoding codec, TextFileEncoding targetCodec, TextFileEncoding destCodec, StateApplier options) throws ProcessException;
}
