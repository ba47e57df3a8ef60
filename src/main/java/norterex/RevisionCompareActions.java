/*
 * Turns a selection of commit entries into compare actions for each configured external tool that
 * declares the revision scope option. Selected entries become singleton ref lists: one list yields
 * single-revision actions, two lists are sorted by CommitListComparator and yield two-sided
 * actions, and any other count yields none. Each tool's filter narrows the candidates by type.
 * When exactly one candidate is left per side, the ExternalToolAction is added directly if it is
 * enabled, while longer candidate lists add a dialog-backed MultiDiffTask or PairDiffTask.
 * Subclasses supply the tool settings, options and file opener and call addSelectionActions.
 */
package norterex;

import com.miratra.core.gui.ActionSink;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class RevisionCompareActions extends ListTask {

  private final ToolSettings repoModel;
  private final AppliedContext diffOptions;
  private final FileOpener actionContext;

  /**
   * Only one or two sources produce anything; zero sources, or three and more, add nothing for any
   * tool. The sources are matched against every tool separately, so one selection can add actions
   * from several tools.
   */
  public static void addCompareActions( Set sources, RepositoryFileMapper contextSource, ToolSettings repoModel, AppliedContext diffOptions, ActionSink sink, FileOpener actionContext ) {
    for( ExternalTool action : repoModel.getTools() ) {
      // Tools whose option keys lack the revision scope key are skipped.
      if( !action.getOptionKeys().contains( ExternalTool.REVISION_SCOPE.getKey() ) ) {
        continue;
      }
      if( sources.size() == 1 ) {
        List source = ( List )sources.iterator().next();
        if( source.size() >= 1 ) {
          addSingleListAction( action, source, contextSource, sink, diffOptions, actionContext );
        }
      } else if( sources.size() == 2 ) {
        // Sorting fixes which list is left and which is right: an empty list comes first, and
        // otherwise the order follows the first element's TextPair key.
        Iterator sortedSources = CollectionSorter.sorted( sources, new CommitListComparator() ).iterator();
        addPairActions( action, ( List )sortedSources.next(), ( List )sortedSources.next(), contextSource, sink, diffOptions, actionContext );
      }
    }
  }

  protected RevisionCompareActions( ToolSettings repoModel, AppliedContext diffOptions, FileOpener actionContext ) {
    if( repoModel == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( diffOptions == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    if( actionContext == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    }
    this.repoModel = repoModel;
    this.diffOptions = diffOptions;
    this.actionContext = actionContext;
  }

  /**
   * A null selection adds nothing. Each CommitLogEntry adds a singleton list of its ref to a set,
   * so entries with equal refs collapse into one source; for example, two entries for the same ref
   * produce single-revision actions. Any element of another type clears the set and stops the
   * loop, so a mixed selection gets no compare actions.
   */
  protected final void addSelectionActions( List selection, RepositoryFileMapper contextSource, ActionSink sink ) {
    if( contextSource == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    if( sink == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    }
    if( selection == null ) {
      return;
    }
    Set sources = new HashSet();
    Iterator iterator = selection.iterator();
    while( iterator.hasNext() ) {
      Object element = iterator.next();
      if( element instanceof CommitLogEntry ) {
        CommitLogEntry entry = ( CommitLogEntry )element;
        sources.add( Collections.singletonList( entry.getRef() ) );
      } else {
        sources.clear();
        break;
      }
    }
    addCompareActions( sources, contextSource, repoModel, diffOptions, sink, actionContext );
  }

  /**
   * target may be null for a single-revision action; it is passed to setSelection as the second
   * revision. The text given to escapeArgument is the tool name, followed by ": source -> target"
   * branch names only when a target is present.
   */
  private static void addCompareAction( ExternalTool action, TextResult source, TextResult target, RepositoryFileMapper contextSource, ActionSink sink, AppliedContext diffOptions, FileOpener actionContext ) {
    if( action == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( source == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    if( contextSource == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    }
    if( sink == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    }
    ExternalToolAction compare = new ExternalToolAction( action,
                                                         diffOptions.getOperationFilter(),
                                                         actionContext,
                                                         diffOptions.getActionContext() );
    compare.escapeArgument( action.getName()
                            + ( target != null
                                ? ": " + RefName.branchNameOf( source ) + " -> " + RefName.branchNameOf( target )
                                : "" ) );
    compare.setSelection( null,
                          null,
                          Collections.emptyList(),
                          source,
                          target,
                          contextSource.getFile() );
    // Only actions that are enabled for this selection are added. Others are dropped without notice.
    if( compare.isEnabled() ) {
      sink.add( compare );
    }
  }

  /**
   * Tools for which isApplicable(false) fails are skipped. After filtering, exactly one candidate
   * gives a direct action with no target, more than one gives a MultiDiffTask that opens a dialog
   * to pick one, and none gives nothing.
   */
  private static void addSingleListAction( ExternalTool action, List source, RepositoryFileMapper contextSource, ActionSink sink, AppliedContext diffOptions, FileOpener actionContext ) {
    if( action == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( source == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    if( contextSource == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    }
    if( sink == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    }
    if( !action.isApplicable( false ) ) {
      return;
    }
    List filteredSource = filterByType( source, action );
    if( filteredSource.size() == 1 ) {
      addCompareAction( action,
                        ( TextResult )filteredSource.get( 0 ),
                        null,
                        contextSource,
                        sink,
                        diffOptions,
                        actionContext );
    } else if( filteredSource.size() > 1 ) {
      sink.add( new MultiDiffTask( Messages.get( action.getName() ),
                                   filteredSource,
                                   diffOptions,
                                   action,
                                   actionContext,
                                   contextSource ) );
    }
  }

  /**
   * Requires isApplicable(true). With exactly one candidate on each side, two actions are offered,
   * left to right and right to left, and each is added only if it is enabled. With candidates on
   * both sides and more than one on at least one side, a PairDiffTask is added. An empty side
   * after filtering gives nothing.
   */
  private static void addPairActions( ExternalTool action, List left, List right, RepositoryFileMapper contextSource, ActionSink sink, AppliedContext diffOptions, FileOpener actionContext ) {
    if( action == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( left == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    if( right == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    }
    if( contextSource == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    }
    if( sink == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    }
    if( !action.isApplicable( true ) ) {
      return;
    }
    List filteredLeft = filterByType( left, action );
    List filteredRight = filterByType( right, action );
    if( filteredLeft.size() == 1 && filteredRight.size() == 1 ) {
      addCompareAction( action,
                        ( TextResult )filteredLeft.get( 0 ),
                        ( TextResult )filteredRight.get( 0 ),
                        contextSource,
                        sink,
                        diffOptions,
                        actionContext );
      addCompareAction( action,
                        ( TextResult )filteredRight.get( 0 ),
                        ( TextResult )filteredLeft.get( 0 ),
                        contextSource,
                        sink,
                        diffOptions,
                        actionContext );
    } else if( filteredLeft.size() >= 1 && filteredRight.size() >= 1 ) {
      sink.add( new PairDiffTask( Messages.get( action.getName() ),
                                  filteredLeft,
                                  filteredRight,
                                  diffOptions,
                                  action,
                                  actionContext,
                                  contextSource ) );
    }
  }

  /**
   * Works on a copy, so the caller's list is not changed. A TRUE filter keeps only ShaSource
   * entries, FALSE keeps only ObjectIdAdapter entries, and null keeps everything. When a filter is
   * set, every element must be a TextResult or the cast throws. For example, with TRUE, a list
   * holding one ShaSource and one other entry shrinks to one, so the caller adds a direct action.
   */
  private static List filterByType( List list, ExternalTool filterContext ) {
    Boolean filter = filterContext.getFilter();
    List result = new ArrayList( list );
    if( Boolean.TRUE.equals( filter ) ) {
      for( Iterator iterator = result.iterator(); iterator.hasNext(); ) {
        TextResult entry = ( TextResult )iterator.next();
        if( !( entry instanceof ShaSource ) ) {
          iterator.remove();
        }
      }
    } else if( Boolean.FALSE.equals( filter ) ) {
      for( Iterator iterator = result.iterator(); iterator.hasNext(); ) {
        TextResult entry = ( TextResult )iterator.next();
        if( !( entry instanceof ObjectIdAdapter ) ) {
          iterator.remove();
        }
      }
    }
    return result;
  }
}
