/*
 * A detail row that parses the commit's metadata string with MetadataFormat and writes an "SVN
 * Revision" label with the parsed revision number; when the metadata is null, it writes nothing.
 */
package norterex;

import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;

final class SvnRevisionDecorator implements Renderable {

  private final CommitLogEntry commit;

  private SvnRevisionDecorator( CommitLogEntry commit ) {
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
    String metaData = commit.getCommitInfo().getMetaData();
    if( metaData == null ) {
      return;
    }
    // The label is written before parsing, so a ConfigFormatException leaves the label followed by
    // '-' instead of a row with no value.
    try {
      MarkdownLabelRenderer.renderLabel( "SVN Revision", text );
      text.write( String.valueOf( MetadataFormat.INSTANCE.parse( metaData ).getRevision() ) );
    } catch( ConfigFormatException exception ) {
      text.write( "-" );
    }
  }

  SvnRevisionDecorator( CommitLogEntry commit, DecoratorMarker marker ) {
    this( commit );
  }
}
