/*
 * View panel that owns the commit log table and the state its helper classes share. The
 * constructor checks its arguments, derives a settings store and registers the ref filter fields.
 * createControl then builds the table, the graph column and the other columns, and wires
 * ChildLoader, LookupHandler, RefreshListener13 and CloseAction2 back to this model. Those helpers
 * read the package fields result, extras, lookup, session and options, so setResult has to run
 * before tree children are requested. setState notifies listeners added through addListener, but
 * only when the state actually changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.TableColumnSettings;

public final class SelectionModel
  extends AbstractViewPanel
  implements FileSetProvider {

  /**
   * Fires to the listeners added through addListener each time setState stores a different state.
   */
  private final ChangeNotifier stateNotifier = new ChangeNotifier();

  final Line2 options;
  private final TableColumnSettings metadataDir;
  private final boolean useSvn;
  private final boolean showExtras;
  final CommitFilterProvider lookup;
  final FileMapperProvider session;

  private final RefFilterState refFilter;
  /**
   * Starts as CommitFilterSet.EMPTY, and setState rejects null, so this class keeps the field
   * non-null.
   */
  private CommitFilterSet state = CommitFilterSet.EMPTY;

  /**
   * Parent/child ref index that setResult stores and ChildLoader reads; it stays null until
   * setResult runs.
   */
  ParentChildIndex result;
  /**
   * Per-ref count pairs that countsFor reads; the map may stay null, and then every row gets null
   * counts.
   */
  Map extras;
  // The graph colors the table starts with, before another coloring is picked
  private GraphColors defaultColors;

  public SelectionModel(
    FilterSettings filterSettings,
    RefFilterState refFilter,
    Line2 options,
    DialogFactory dialogFactory,
    String name,
    boolean useSvn,
    boolean showExtras,
    CommitFilterProvider lookup,
    FileMapperProvider session) {
    // The argument indexes in the messages follow parameter positions; name (index 4) is not
    // checked, and indexes 5 and 6 are primitives.
    super(filterSettings);

    if (filterSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (refFilter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    if (dialogFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }

    if (lookup == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }

    if (session == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
    }

    this.options = options;
    this.useSvn = useSvn;
    this.showExtras = showExtras;
    this.lookup = lookup;
    this.session = session;
    this.refFilter = refFilter;
    // The settings key takes its suffix from useSvn: a name of "log" becomes "log.svn" or
    // "log.git", so the two modes keep separate table settings.
    metadataDir = dialogFactory.createSettings(useSvn ? name + ".svn" : name + ".git");
    refFilter.registerFields(filterSettings);
  }

  public ParentChildIndex getSelectedHashes() {
    // Throws IllegalStateException when setResult has not yet supplied an index.
    ParentChildIndex result = this.result;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @Override
  protected void initController(FilterPanel view, FilterSettings model) {
    if (view == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    refFilter.bindFields(view, model);
  }

  @Override
  public List listPaths(String selectedCommit, boolean selectedRepo) {
    // Sets the pattern on refFilter first and then returns the currently selected items; a missing
    // list becomes IllegalStateException.
    FilterSettings filterSettings = getRepository();
    refFilter.setPattern(selectedCommit, selectedRepo, filterSettings);
    List filters = getSelectedItems();
    if (filters == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return filters;
  }

  /**
   * remoteOnly is ignored; the answer depends only on whether refFilter is active.
   */
  @Override
  public boolean hasChanges(boolean remoteOnly) {
    return refFilter.isActive();
  }

  public RepositoryTreeNode findItem(RevisionId commitId) {
    if (commitId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // Scans the visible rows in order and compares SHA strings through ObjectUtil.equal. Rows with
    // no log entry are skipped, the first match wins, and null is returned when no row matches.
    String sha = commitId.getSha();
    for (RepositoryTreeNode treeNode : (List<RepositoryTreeNode>)getVisibleItems()) {
      GitLogEntry repository = treeNode.getRepository();
      if (repository == null) {
        continue;
      }
      if (!ObjectUtil.equal(repository.getDetails().getSha(), sha)) {
        continue;
      }

      return treeNode;
    }

    return null;
  }

  public GraphColors getDefaultColors() {
    return defaultColors;
  }

  public void setResult(ParentChildIndex result) {
    // Unlike setExtras, storing the index does not trigger a redraw.
    this.result = result;
  }

  public void setExtras(Map extras) {
    this.extras = extras;
    // Redraws right after the map is replaced, whereas setResult only stores its index.
    redraw();
  }

  public CommitFilterSet getState() {
    CommitFilterSet state = this.state;
    if (state == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return state;
  }

  public void setState(CommitFilterSet state) {
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // An equal state is ignored, so repeated calls with the same state fire nothing.
    if (ObjectUtil.equal(state, this.state)) {
      return;
    }

    this.state = state;

    stateNotifier.fire(state);
  }

  public Control createControl(IdleCallback idleCallback, CommitSelectionListener selectionListener, Composite parent) {
    if (idleCallback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (selectionListener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // The loader feeds tree children and layouts to the graph column, and the single CommitColors
    // instance goes both to the painter and to the column.
    RefTreeSource treeContent = new ChildLoader(this);
    CommitColors colors = new CommitColors();
    final LogGraphColumn logGraphColumn = new LogGraphColumn(
      treeContent,
      new ColoredPainter(new DefaultGraphColors(colors), true),
      colors,
      new LookupHandler(this)
    );

    final AccountTable accountTable = new AccountTable(false, parent);

    // defaultColors is read from getModel only after attachView has bound the table and the graph
    // column.
    attachView(accountTable, logGraphColumn);
    defaultColors = getModel();

    accountTable.setHeaderVisible(false);
    // The graph column is added first with width 500; the date and author columns follow at 150
    // each.
    accountTable.addColumn(logGraphColumn, true, 500);

    // The revision column is added only in SVN mode and the extras column only when showExtras is
    // set, so the column order shifts with these flags.
    if (useSvn) {
      CommentColumn svnRevisionColumn = new CommentColumn(this, CommitColumnNames.svnRevision());
      accountTable.addColumn(svnRevisionColumn);
    }

    AuthorDateColumn dateColumn = new AuthorDateColumn(this, CommitColumnNames.date(), options);
    accountTable.addColumn(dateColumn, true, 150);

    AuthorColumn3 authorColumn = new AuthorColumn3(this, CommitColumnNames.author());
    accountTable.addColumn(authorColumn, true, 150);

    if (showExtras) {
      LocationColumn extraColumn = new LocationColumn();
      accountTable.addColumn(extraColumn, true, 150);
    }

    ProjectNameColumn authorEmail = new ProjectNameColumn(this, CommitColumnNames.authorEmail());
    // This column and the four after it are added with the false flag, unlike the earlier columns,
    // which are added with true and a width.
    accountTable.addColumn(authorEmail, false);

    ProjectDateColumn commitDate = new ProjectDateColumn(this, CommitColumnNames.commitDate(), options);
    accountTable.addColumn(commitDate, false);

    ProjectUrlColumn committer = new ProjectUrlColumn(this, CommitColumnNames.committer());
    accountTable.addColumn(committer, false);

    ProjectPathColumn committerEmail = new ProjectPathColumn(this, CommitColumnNames.committerEmail());
    accountTable.addColumn(committerEmail, false);

    ShortCommitIdColumn commitId = new ShortCommitIdColumn(this, CommitColumnNames.id());
    accountTable.addColumn(commitId, false);

    // Sizing, linking the column to the table and layout happen only after every column is added.
    // The settings from metadataDir are set once the key model, refresh and selection handling are
    // in place.
    applyDefaultSize();
    logGraphColumn.setLogView(accountTable);
    accountTable.layout();
    accountTable.setKeyModel(new RowKeyModel());

    LogGraphColumn.attachRefresh(accountTable);
    SelectionHandler2.register(accountTable, selectionListener);
    accountTable.setSettings(metadataDir);

    // Each paint notification from the graph column refreshes the whole table through
    // RefreshListener13.
    logGraphColumn.addPaintListener(new RefreshListener13(this, accountTable));

    accountTable.setIdleCallback(idleCallback);
    // Closing the table stops the same idle callback the table was given.
    accountTable.addAction(new CloseAction2(this, idleCallback));

    accountTable.show();

    return accountTable.getControl();
  }

  public void addListener(ChangeListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    stateNotifier.add(listener);
  }

  /**
   * Builds the row list for a node's children by sorting each entry into one group. Features are
   * grouped by whether the index knows their parent ref and whether that parent is among the
   * siblings. Branches are held back until the tracked features are known, and the remaining
   * entries become removable, selectable (labelled HEAD) or other rows. The groups go to
   * CollectionSorter.merge in the fixed order detached, untracked, tracked, child rows, stale,
   * removable, other.
   */
  static List collectChanges(RepositoryTreeNode node, ParentChildIndex filter, Map extras) {
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // Only filter is required; extras may be null, and then every row gets null counts.
    if (filter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    List children = node.getItem().getChildren();
    if (children.isEmpty()) {
      List filters = Collections.emptyList();
      if (filters == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return filters;
    }

    // Maps each child's ref to its entry; if a ref appears twice, the last entry wins.
    Map<RefName, LogEntry> refToPendingCommit = new HashMap<RefName, LogEntry>();
    for (LogEntry logEntry : (List<LogEntry>)children) {
      RefName ref = logEntry.getCommit();
      refToPendingCommit.put(ref, logEntry);
    }

    List detached = new ArrayList(5);

    List untracked = new ArrayList(5);
    List tracked = new ArrayList(5);

    List childRows = new ArrayList(5);
    List stale = new ArrayList(5);

    List removable = new ArrayList(5);
    List other = new ArrayList(5);

    List<LogEntry> branches = new ArrayList(5);
    for (LogEntry entry : (List<LogEntry>)children) {
      if (entry.isFeature()) {
        Pair counts = countsFor(entry.getCommit(), extras);
        Integer local = (Integer)counts.getFirst();
        Integer remote = (Integer)counts.getSecond();

        RefName parent = filter.getParent(entry.getCommit());

        // A feature whose ref has no parent in the index is listed as detached, with no counts.
        if (parent == null) {
          detached.add(new RefRow(entry, entry.getTooltip(), null, null, null, null, null, null, false));
          continue;
        }

        LogEntry pendingCommit = refToPendingCommit.get(parent);
        if (pendingCommit != null) {
          // Trims the feature name off the parent's short name: feature "login" with parent
          // "origin/login" gives branch "origin", while a parent "main" stays "main".
          String feature = entry.getTooltip();
          String branch = parent.getShortName();
          if(branch.endsWith("/" + feature)) {
            branch = branch.substring(0, branch.length() - feature.length() - 1);
          }
          tracked.add(new RefRow(null, null, entry, feature, pendingCommit, branch, local, remote, false));
        } else {
          // Here the index knows the parent ref, but that ref is not among this node's children.
          untracked.add(new RefRow(null, null, entry, entry.getTooltip(), null, null, local, remote, false));
        }
      } else if (entry.isBranch()) {
        branches.add(entry);
      } else if (entry.isRemovable()) {
        removable.add(new RefRow(entry, entry.getTooltip(), false));
      } else if (entry.isSelectable()) {
        detached.add(new RefRow(entry, "HEAD", false));
      } else {
        other.add(new RefRow(entry, entry.getTooltip(), entry.isVisible()));
      }
    }

    // Removes from branches whatever each tracked row returns from getEntry, so those entries do
    // not also get rows of their own below.
    for (RefRow row : (List<RefRow>)tracked) {
      branches.remove(row.getEntry());
    }

    for (LogEntry branch : branches) {
      // A branch with no children in the index becomes a stale row, with no counts.
      if (!filter.hasChildren(branch.getCommit())) {
        stale.add(new RefRow(branch, branch.getTooltip(), false));
        continue;
      }

      Set refs = filter.getChildren(branch.getCommit());
      // Counts are looked up only when the branch has exactly one child ref; with several, or with
      // a null set, countsFor gets null and returns empty counts.
      RefName bookmark = refs != null && refs.size() == 1 ? (RefName)refs.iterator().next() : null;
      Pair pair = countsFor(bookmark, extras);

      Integer outgoing = (Integer)pair.getFirst();
      Integer incoming = (Integer)pair.getSecond();

      childRows.add(new RefRow(null, null, null, null, branch, branch.getTooltip(), outgoing, incoming, false));
    }

    List filters = CollectionSorter.merge(detached, untracked, tracked, childRows, stale, removable, other);
    if (filters == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return filters;
  }

  private static Pair countsFor(RefName commitId, Map extras) {
    // A null ref, a null map, or a ref that is missing from the map gives a pair of nulls.
    if (commitId == null || extras == null) {
      Pair pair = new Pair(null, null);
      if (pair == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return pair;
    }

    Pair localAndRemote = (Pair)extras.get(commitId);
    if (localAndRemote == null) {
      Pair pair = new Pair(null, null);
      if (pair == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return pair;
    }

    Integer outgoing = (Integer)localAndRemote.getFirst();
    // Zero counts become null, so a stored pair (0, 3) is returned as (null, 3).
    if (outgoing != null && outgoing == 0) {
      outgoing = null;
    }

    Integer incoming = (Integer)localAndRemote.getSecond();
    if (incoming != null && incoming == 0) {
      incoming = null;
    }

    Pair pair = new Pair(outgoing, incoming);
    if (pair == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return pair;
  }

  @Override
  public Object getValue() {
    // Exposes the selected index as the panel's value, and throws the same IllegalStateException
    // when setResult has not run.
    return getSelectedHashes();
  }
}
