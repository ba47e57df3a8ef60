/*
 * Deferred action that opens an Index Editor window for one repository file when run. It reads its
 * collaborators from the factory's fields and asks the tool-bar source for a new handler on each
 * run.
 */
package norterex;

import com.miratra.core.gui.Localization;
import org.jetbrains.annotations.NotNull;

class IndexEditorLauncher implements ActionHandler
{
  final RepositoryFile session;
  final DiffModel indexFile;
  final TextFileEncoding before;
  final TextFileEncoding after;
  final StateApplier encoding;
  final IndexEditorFactory2 factory;

  IndexEditorLauncher( IndexEditorFactory2 factory, RepositoryFile session, DiffModel indexFile,
                       TextFileEncoding before, TextFileEncoding after, StateApplier encoding )
  {
    this.factory = factory;
    this.session = session;
    this.indexFile = indexFile;
    this.before = before;
    this.after = after;
    this.encoding = encoding;
  }

  @Override
  public void run( @NotNull ActionContext parent )
  {
    // The title is the file's name followed by ' - Index Editor'; the window is parented on the
    // factory's ActionContext, and each editor gets a new Localization.
    new IndexEditor( this.factory.parent, this.session.getName() + " - Index Editor", this.factory.commandLine, this.session, this.factory.refs.getRepository(), this.factory.indexFactory.createHandler(), this.factory.objects.getRepositoryRef(), this.indexFile, this.before, this.after, this.encoding, this.factory.progress, new Localization() ).open();
  }
}
