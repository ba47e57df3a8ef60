/*
 * A detail row that writes a "Local Branch" label followed by the ref's short name, and writes
 * nothing for a ref that is not a local branch. CommitLogEntry.buildLines creates it through the
 * package constructor with a null marker, which hands off to the private constructor that rejects
 * a null entry.
 */
package norterex;

import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;

final class LocalBranchDecorator implements Renderable {

  private final CommitLogEntry commit;

  private LocalBranchDecorator( CommitLogEntry commit ) {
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
    RefName ref = commit.getCommit().getRef();
    if( !ref.isBranch() ) {
      return;
    }
    MarkdownLabelRenderer.renderLabel( "Local Branch", text );
    text.write( ref.getShortName() );
  }

  LocalBranchDecorator( CommitLogEntry commit, DecoratorMarker marker ) {
    this( commit );
  }
}
