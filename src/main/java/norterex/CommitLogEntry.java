/*
 * Wraps one ref and its commit as a list item: render writes a one-line label chosen by the ref's
 * kind, and buildLines builds the detail rows shown for it. The ref target, the optional linked
 * ref returned by getParents, the SVN location and the head flag are fixed at construction. Ahead
 * and behind counts, stash, tag with message, expansion and annotation are filled in later through
 * synchronized setters that rendering reads. Static helpers format ahead/behind counts and pick a
 * branch ref for an entry, and the private append methods split names at their last slash so the
 * folder part and the last segment get different styles.
 */
package norterex;

import com.miratra.core.gui.ColorSpec;
import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.RgbColor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CommitLogEntry extends InfoItem {

  private final RefTarget commitRef;
  private final RevisionInfo svnLocation;
  private final boolean isHead;
  // null unless the ref is a branch or HEAD
  private final BranchWithCommit parents;
  /**
   * Null until setAheadBehind runs; appendRefDetails writes '?' in place of the counts while ahead
   * is null.
   */
  private Integer behind;
  private Integer ahead;
  private RemoteIdentity2 stash;
  private PersonInfo tag;
  private String tagMessage;
  private boolean expanded;
  /**
   * Optional; when set, it writes text before the label in render and appends its own rows at the
   * end of buildLines.
   */
  private BranchDecorator annotation;

  /**
   * Each item must be a CommitLogEntry or the cast throws; the refs come back in the collection's
   * iteration order.
   */
  public static List toCommits( Collection items ) {
    List result = new ArrayList();
    Iterator iterator = items.iterator();
    while( iterator.hasNext() ) {
      CommitLogEntry item = ( CommitLogEntry )iterator.next();
      result.add( item.getRef() );
    }
    return result;
  }

  /**
   * Both zero writes '='; otherwise ahead is written as 'N>' and behind as '<M', with a space
   * between when both are positive. For example, ahead 2 and behind 3 gives "2> <3", and ahead 0
   * with behind 4 gives "<4". A count that is not positive is left out.
   */
  public static void appendAheadBehind( int ahead, int behind, MarkdownWriter writer ) {
    if( ahead == 0 && behind == 0 ) {
      writer.setStyle( 16 );
      writer.write( "=" );
    } else {
      if( ahead > 0 ) {
        writer.setColor( RgbColor.ORANGE );
        writer.write( String.valueOf( ahead ) );
        writer.write( ">" );
      }
      if( behind > 0 ) {
        if( ahead > 0 ) {
          writer.write( " " );
        }
        writer.setStyle( 6 );
        writer.write( "<" );
        writer.write( String.valueOf( behind ) );
      }
    }
  }

  /**
   * A remote branch ref is returned as it is. A local branch returns the ref from getParents, but
   * only when the repo settings' ref names contain it, and otherwise null. Tags, HEAD and other
   * kinds give null.
   */
  public static RefName findCurrentBranch( CommitLogEntry commit, BranchContext branches ) {
    if( commit == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( branches == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    RefName ref = commit.getRef();
    if( ref.isRemoteBranch() ) {
      return ref;
    } else if( ref.isBranch() ) {
      if( !branches.getRepoSettings().getRefNames().contains( commit.getRef() ) ) {
        return null;
      }
      RefTarget parents = commit.getParents();
      return parents != null ? parents.getRef() : null;
    }
    return null;
  }

  public CommitLogEntry( RefTarget commitRef,
                         CommitSummary commit,
                         BranchWithCommit parents,
                         RevisionInfo svnLocation,
                         boolean isHead )
  {
    super( commit );
    if( commitRef == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( commit == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    // isHead may be true only for a branch or HEAD ref, and a non-null parents is allowed only for
    // those same kinds; breaking either rule fails the Preconditions check.
    Preconditions.checkArgument( !isHead || commitRef.getRef().isBranch() || commitRef.getRef().isHead() );
    Preconditions.checkArgument( commitRef.getRef().isBranch() || commitRef.getRef().isHead() || parents == null );
    this.commitRef = commitRef;
    this.svnLocation = svnLocation;
    this.parents = parents;
    this.isHead = isHead;
  }

  @Override
  public String getLabel() {
    RefName ref = commitRef.getRef();
    // A HEAD ref gets just the prefix, so all HEAD entries share one label. Any other ref adds its
    // full name after the NUL separator.
    if( ref.isHead() ) {
      return "ref\0";
    }
    return "ref\0" + ref.getFullName();
  }

  @Override
  public boolean isEnabled() {
    return isHead;
  }

  @Override
  public String toString() {
    return commitRef.toString();
  }

  @Override
  public synchronized PaintedIcon getIcon() {
    return isHead ? TriangleIcon.FILLED : null;
  }

  @Override
  public synchronized void render( ItemSource context, MarkdownWriter writer, Line2 stringFactory ) {
    if( context == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null",
                                                         "0" ) );
    }
    if( writer == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null",
                                                         "1" ) );
    }
    if( stringFactory == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null",
                                                         "2" ) );
    }
    // The annotation's text comes first, ahead of whatever the ref kind writes.
    if( annotation != null ) {
      annotation.appendText( writer );
    }
    RefName ref = commitRef.getRef();
    // The section decides how much is shortened: under a RemoteEntry the remote name prefix is
    // dropped, and a Branch section is passed on so that a SpecialRefGroup prefix can be removed
    // from local branch names.
    Object section = context.getSection();
    if( ref.isHead() ) {
      appendHeadRef( commitRef, writer );
    } else if( ref.isRemoteBranch() ) {
      appendPathWithRoot( ref, section instanceof RemoteEntry, writer );
    } else if( ref.isTag() ) {
      appendBranchPath( ref, this, writer );
    } else if( ref.isBranch() ) {
      appendRefDetails( ref, this, section instanceof Branch ? ( Branch )section : null, writer );
    } else if( ref.isOther() ) {
      appendPath( ref, writer );
    }
  }

  @Override
  protected synchronized List buildLines( Line2 stringFactory ) {
    if( stringFactory == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null",
                                                         "0" ) );
    }
    // The first nine rows always appear in this order: tracking state, local branch, remote
    // branch, author date, author, subject, commit date, committer, short id. Tag rows, SVN rows
    // and annotation rows follow only when their values exist.
    List result = new LinkedList();
    CommitSummary commit = getCommitInfo();
    result.add( new TrackingStateInfo( this, null ) );
    result.add( new LocalBranchDecorator( this, null ) );
    result.add( new RemoteBranchInfo( this, null ) );
    result.add( createDatedLine( CommitColumnNames.date(), getCommitInfo().getAuthorDate(), stringFactory ) );
    result.add( createTextLine( CommitColumnNames.author(), joinNames( commit.getAuthorName(), commit.getAuthorEmail() ) ) );
    result.add( createTextLine( "Commit Message", commit.getSubject() ) );
    result.add( createDatedLine( CommitColumnNames.commitDate(),
                                getCommitInfo().getCommitterDate(),
                                stringFactory ) );
    result.add( createTextLine( CommitColumnNames.committer(), joinNames( commit.getCommitterName(), commit.getCommitterEmail() ) ) );
    result.add( createTextLine( CommitColumnNames.id(), ShaShortener.shorten( commit.getId() ) ) );
    // Tag rows need setTag to have been given a non-null tagger. The message is normalized,
    // shortened and turned into null when it is blank.
    PersonInfo tag = getTag();
    if( tag != null ) {
      result.add( createTextLine( "Tag Message",
                                  Strings.nullIfBlank( CommitMessageShortener.shorten( Strings.normalize( getTagMessage() ) ) ) ) );
      result.add( createDatedLine( "Tag Date",
                                   tag.getWhen(),
                                   stringFactory ) );
      result.add( createTextLine( "Tagger", joinNames( tag.getName(), tag.getEmail() ) ) );
    }
    // Both SVN rows are added together; each one still renders nothing if its own data is missing.
    if( svnLocation != null ) {
      result.add( new SvnRevisionDecorator( this, null ) );
      result.add( new SvnRepositoryDecorator( this, null ) );
    }
    if( annotation != null ) {
      annotation.addItems( result, stringFactory );
    }
    return result;
  }

  /**
   * A tag with a message sorts as its short name, a NUL, then the message; for example, tag v1
   * with message rel gives "v1\0rel". Tags with equal names are then ordered by message, and other
   * refs use the short name alone.
   */
  @Override
  public synchronized String getSortKey() {
    RefName ref = commitRef.getRef();
    StringBuilder result = new StringBuilder();
    result.append( ref.getShortName() );
    if( ref.isTag() ) {
      String tagMessage = getTagMessage();
      if( tagMessage != null ) {
        result.append( '\0' );
        result.append( tagMessage );
      }
    }
    return result.toString();
  }

  public String getShortName() {
    return commitRef.getRef().getBranchName();
  }

  public synchronized BranchDecorator getAnnotation() {
    return annotation;
  }

  public synchronized void setAnnotation( BranchDecorator annotation ) {
    this.annotation = annotation;
  }

  /**
   * Returns true when there is no linked ref or when either count is still unset. Once both counts
   * are set, it returns true only when ahead is positive.
   */
  public boolean isAheadBehindKnown() {
    if( getParents() == null ) {
      return true;
    }
    synchronized( this ) {
      if( ahead == null || behind == null ) {
        return true;
      }
      return ahead.intValue() > 0;
    }
  }

  public RefName getRef() {
    RefName ref = commitRef.getRef();
    if( ref == null ) {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }
    return ref;
  }

  public RefTarget getCommit() {
    RefTarget commit = this.commitRef;
    if( commit == null ) {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }
    return commit;
  }

  public synchronized Integer getAhead() {
    return ahead;
  }

  public synchronized Integer getBehind() {
    return behind;
  }

  /**
   * appendRefDetails reads behind through checkNotNull whenever ahead is non-null. Both values
   * should therefore be set or cleared together.
   */
  synchronized void setAheadBehind( Integer ahead, Integer behind ) {
    this.ahead = ahead;
    this.behind = behind;
  }

  public synchronized RefTarget getParents() {
    return parents;
  }

  public synchronized RevisionInfo getSvnLocation() {
    return svnLocation;
  }

  public synchronized RemoteIdentity2 getStash() {
    return stash;
  }

  synchronized void setStash( RemoteIdentity2 stash ) {
    this.stash = stash;
  }

  public synchronized PersonInfo getTag() {
    return tag;
  }

  public synchronized String getTagMessage() {
    return tagMessage;
  }

  /**
   * The message is trimmed on the way in and a null stays null. A null tagger turns off the tag
   * rows in buildLines.
   */
  synchronized void setTag( PersonInfo tagger, String tagMessage ) {
    this.tag = tagger;
    if( tagMessage != null ) {
      tagMessage = Strings.trim( tagMessage );
    }
    this.tagMessage = tagMessage;
  }

  public synchronized boolean isExpanded() {
    return expanded;
  }

  synchronized void setExpanded( boolean expanded ) {
    this.expanded = expanded;
  }

  /**
   * Gives "name <email>", leaves out whichever part is null, adds the space only when both are
   * present, and returns an empty string when both are null.
   */
  private static String joinNames( String name, String email ) {
    StringBuilder result = new StringBuilder();
    if( name != null ) {
      result.append( name );
    }
    if( email != null ) {
      if( result.length() > 0 ) {
        result.append( " " );
      }
      result.append( "<" );
      result.append( email );
      result.append( ">" );
    }
    return result.toString();
  }

  private static void appendHeadRef( RefTarget ref, MarkdownWriter writer ) {
    writer.write( "HEAD" );
    String sha = ShaShortener.shorten( ref.getCommitId().getSha() );
    writer.write( " (" + sha + ")", 16 );
  }

  /**
   * When shortening is requested and the name begins with the remote name and a slash, that prefix
   * is dropped; for example, "up/feature/x" under remote "up" becomes "feature/x". The part up to
   * and including the last slash ("feature/") is written with style 16 and the last segment ("x")
   * plainly. A name with no slash, or with its only slash at index 0, is written whole.
   */
  private static void appendPathWithRoot( RefName ref, boolean shortRemoteName, MarkdownWriter writer ) {
    String name = ref.getShortName();
    RemoteName root = ref.getRemote();
    if( shortRemoteName && root != null ) {
      String rootName = Preconditions.checkNotNull( root.getName() );
      if( name.startsWith( rootName + '/' ) ) {
        name = name.substring( rootName.length() + 1 );
      }
    }
    int lastSlash = name.lastIndexOf( '/' );
    if( lastSlash > 0 ) {
      writer.write( name.substring( 0, lastSlash + 1 ), 16 );
      writer.write( name.substring( lastSlash + 1 ) );
    } else {
      writer.write( name );
    }
  }

  /**
   * Used for tags: splits the name at its last slash like the other helpers, then adds " - " and
   * the tag message in style 16 when the message is not blank.
   */
  private static void appendBranchPath( RefName ref, CommitLogEntry commit, MarkdownWriter writer ) {
    String path = ref.getShortName();
    int lastSlash = path.lastIndexOf( '/' );
    if( lastSlash > 0 ) {
      writer.write( path.substring( 0, lastSlash + 1 ), 16 );
      writer.write( path.substring( lastSlash + 1 ) );
    } else {
      writer.write( path );
    }
    String message = Strings.nullIfBlank( commit.getTagMessage() );
    if( message != null ) {
      writer.setStyle( 16 );
      writer.write( " - " );
      writer.write( message );
    }
  }

  /**
   * Renders a local branch name, in italics when this is the head entry. If there is a linked ref,
   * the name is followed by the counts (or '?') and the linked ref's short name.
   */
  private static void appendRefDetails( RefName ref, CommitLogEntry commit, Branch branch, MarkdownWriter writer ) {
    if( ref == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( commit == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    if( writer == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    }
    if( commit.isHead ) {
      writer.setItalic( true );
    }
    String path = ref.getShortName();
    if( branch instanceof SpecialRefGroup ) {
      String group = ( ( SpecialRefGroup )branch ).getFlowPrefix();
      // The group prefix is removed only when the name starts with it; for example, prefix
      // "feature/" turns "feature/a/b" into "a/b".
      if( path.startsWith( group ) ) {
        path = path.substring( group.length() );
      }
    }
    // lastIndexOf gives -1 when there is no slash, so nameStart 0 means the name is written in one
    // piece. For "a/b", nameStart is 2, which splits it into "a/" and "b".
    int nameStart = path.lastIndexOf( '/' ) + 1;
    if( nameStart == 0 ) {
      writer.write( path );
    } else {
      writer.setStyle( 16 );
      writer.write( path.substring( 0, nameStart ) );
      writer.setColor( (ColorSpec)null );
      writer.write( path.substring( nameStart ) );
    }
    // Italics are turned off here so the counts and the linked ref after the name are not italic.
    writer.setItalic( false );
    RefTarget author = commit.getParents();
    if( author == null ) {
      return;
    }
    writer.write( " " );
    Integer ahead = commit.getAhead();
    if( ahead != null ) {
      appendAheadBehind( ahead.intValue(), Preconditions.checkNotNull( commit.getBehind() ).intValue(), writer );
    } else {
      writer.write( "?" );
    }
    writer.setStyle( 16 );
    writer.write( " " );
    String upstream = author.getRef().getShortName();
    // When the linked ref ends with a slash plus this branch's short name, only the part before
    // that slash is written; for example, "up/main" for branch "main" writes "up". Otherwise the
    // whole linked name is written.
    if( upstream.endsWith( '/' + ref.getShortName() ) ) {
      writer.write( upstream.substring( 0, upstream.length() - ref.getShortName().length() - 1 ) );
    } else {
      writer.write( upstream );
    }
  }

  private static void appendPath( RefName ref, MarkdownWriter writer ) {
    String fullName = ref.getShortName();
    int nameStart = fullName.lastIndexOf( '/' );
    if( nameStart > 0 ) {
      writer.write( fullName.substring( 0, nameStart + 1 ), 16 );
      writer.write( fullName.substring( nameStart + 1 ) );
    } else {
      writer.write( fullName );
    }
  }
}
