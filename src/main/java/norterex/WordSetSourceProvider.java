/*
 * Feeds word completion with the set held by a FileSetProvider, read afresh on every getWordSet
 * call and cast to Set.
 */
package norterex;

import java.util.Set;

class WordSetSourceProvider
  extends AbstractWordSetProvider
{
  final FileSetProvider provider;
  final CommitMessageEditor editor;

  WordSetSourceProvider( CommitMessageEditor editor, boolean caseInsensitive, FileSetProvider provider )
  {
    super( caseInsensitive );
    this.editor = editor;
    this.provider = provider;
  }

  @Override
  protected Set getWordSet()
  {
    return (Set) provider.getValue();
  }
}
