/*
 * A detail row that writes an "SVN Repository" label and the string form of the repository from
 * the entry's SVN location. It writes nothing when the location or its repository is null.
 * CommitLogEntry.buildLines creates it through the marker constructor, which hands off to the
 * private constructor that rejects a null entry.
 */
package norterex;

import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;

final class SvnRepositoryDecorator implements Renderable {

  private final CommitLogEntry commit;

  private SvnRepositoryDecorator( CommitLogEntry commit ) {
    if( commit == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    this.commit = commit;
  }

  @Override
  public void render( MarkdownWriter text ) {
    if( text == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    RevisionInfo svnLocation = commit.getSvnLocation();
    if( svnLocation == null ) {
      return;
    }
    RemoteName repository = svnLocation.repository();
    if( repository != null ) {
      MarkdownLabelRenderer.renderLabel( "SVN Repository", text );
      text.write( repository.toString() );
    }
  }

  SvnRepositoryDecorator( CommitLogEntry commit, DecoratorMarker marker ) {
    this( commit );
  }
}
