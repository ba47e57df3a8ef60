/*
 * Supplies conflict actions and the Index Editor for repository files on top of
 * AbstractFileActions. The base class gets a ConflictMarkerMatcher and settings taken from the
 * service context's user info; this class keeps the collaborators that IndexEditorLauncher later
 * reads from its fields. createEditor registers the encodings of three files, builds a diff model
 * from them, and returns a launcher that opens the editor only when run.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class IndexEditorFactory2 extends AbstractFileActions implements IndexEditorProvider
{
  final Settings repository;
  final ToolBarSource indexFactory;
  final EventSink commandLine;
  final ProjectView objects;
  final ActionContext parent;
  private final IndexWriterSource indexWriter;
  final RepositoryHolder refs;
  private final GitSettings repoLocator;
  final TextViewSettings progress;

  public IndexEditorFactory2( @NotNull ServiceContext serviceContext, @NotNull RepositoryHolder refs, @NotNull ToolBarSource indexFactory,
                              @NotNull EventSink commandLine, @NotNull ChangeNotifier changes, @NotNull ActionContext parent, RevisionProvider revisionProvider,
                              @NotNull IndexWriterSource indexWriter, @NotNull TextViewSettings progress, @NotNull ProjectView objects, @NotNull ToolSettings tools,
                              @NotNull GitSettings repoLocator )
  {
    // User info is read three times from the service context: the base gets its compare settings,
    // its display options and the user info itself, plus the history.
    super( refs, indexFactory, new ConflictMarkerMatcher(), commandLine, changes, parent, revisionProvider, indexWriter, serviceContext.getUserInfo().getCompareSettings(), serviceContext.getUserInfo().getDisplayOptions(), tools, serviceContext.getUserInfo(), serviceContext.getHistory(), objects, progress );

    this.refs = refs;
    this.repoLocator = repoLocator;
    this.repository = serviceContext.getSettings();
    this.commandLine = commandLine;
    this.objects = objects;
    this.indexFactory = indexFactory;
    this.parent = parent;
    this.indexWriter = indexWriter;
    this.progress = progress;
  }

  @Override
  protected ConflictAction createAction( RepositoryFile entry, Cache cache )
  {
    // Each conflict gets a new prompt bound to that entry and the staging cache.
    return new StageConflictPrompt( entry, cache );
  }

  @Override
  protected CompareSide attachSource( @NotNull CompareSide input, @NotNull ContentSource attributes )
  {
    // Rebuilds the side with the same file, label, options, content and entry, swapping only the
    // attribute source; the input side is left as it was.
    return FileSnapshot.create( input.getFile(), input.getLabel(), attributes, input.getOptions(), input.getSnapshot(), input.getEntry() );
  }

  @NotNull
  @Override
  protected Map getEnvironment()
  {
    // With no git executable found the result is the empty immutable map; otherwise
    // buildEnvironment derives it from that executable, starting from the empty map.
    File gitExe = this.repoLocator.getGitExe();
    Map env = Collections.emptyMap();
    if ( gitExe != null )
    {
      env = GitExecutor.buildEnvironment( gitExe, env );
    }
    return env;
  }

  @Override
  public ActionHandler createEditor( @NotNull RepositoryFile entry, @NotNull File headFile, @NotNull File baseFile, @NotNull File indexFile,
                                     @NotNull TextFileEncoding headType, @NotNull TextFileEncoding baseType, @NotNull TextFileEncoding indexType, @NotNull StateApplier applier )
      throws ProcessException
  {
    DiffModel indexFile_;
    try
    {
      // Each file is registered with its own encoding before the diff model reads them; an
      // IOException from any step becomes a ProcessException naming the index file.
      this.indexWriter.register( headFile, headType );
      this.indexWriter.register( baseFile, baseType );
      this.indexWriter.register( indexFile, indexType );
      indexFile_ = IndexEditor.createDiffModel( headFile, baseFile, indexFile, headType, baseType, indexType );
    }
    catch ( IOException e )
    {
      throw new ProcessException( "Could not open the Index Editor for file '" + indexFile + "'.", e );
    }

    // Only the base and index encodings go on to the launcher; the head encoding is used just to
    // build the diff model.
    return new IndexEditorLauncher( this, entry, indexFile_, baseType, indexType, applier );
  }
}
