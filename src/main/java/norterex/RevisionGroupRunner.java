/*
 * Runs a command over file entries grouped by repository root. runAll buckets each entry's path
 * under its mapper and sorts the mappers with RevisionComparator. For each group it then opens a
 * session from the factory, hands the path-sorted group to the subclass's runGroup, and closes the
 * session even if runGroup throws. getKinds reports the distinct root files of the entries, and
 * execute adapts the executor interface onto runAll.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public abstract class RevisionGroupRunner implements CommandContext {
  private final Collection entries;

  protected abstract void runGroup(List paths, HgSession session, OperationReporter reporter, ResultReporter callback, Flags flags, CancelToken token) throws ProcessException;

  protected RevisionGroupRunner(Collection entries) {
    if (entries == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.entries = entries;
    }
  }

  @Override
  @NotNull
  public final Set getKinds() {
    // A set, so several entries under one root yield that root's file once.
    Set paths = new HashSet();

    RepositoryFile entry;
    for(Iterator it = this.entries.iterator(); it.hasNext(); paths.add(entry.getRoot().getFile())) {
      entry = (RepositoryFile)it.next();
    }

    if (paths == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return paths;
    }
  }

  public final ActionHandler runAll(HgSessionFactory factory, OperationReporter reporter, ExecutionContext context, Flags flags, CancelToken token) throws ProcessException {
    if (factory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (reporter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (token == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      // Maps each root mapper to its paths in entry order; entries merge into one group only when
      // their mappers are equal by equals and hashCode.
      Map map = new HashMap();
      Iterator entryIterator = this.entries.iterator();

      while(entryIterator.hasNext()) {
        RepositoryFile entry = (RepositoryFile)entryIterator.next();
        RepositoryFileMapper mapper = entry.getRoot();
        List items = (List)map.get(mapper);
        if (items == null) {
          items = new ArrayList();
          map.put(mapper, items);
        }

        items.add(entry.getPath());
      }

      List mappers = new ArrayList(map.keySet());
      // Fixes the order in which repositories are processed, since HashMap key order is
      // unspecified.
      Collections.sort(mappers, new RevisionComparator(this));
      Iterator mapperIterator = mappers.iterator();

      while(mapperIterator.hasNext()) {
        RepositoryFileMapper mapper = (RepositoryFileMapper)mapperIterator.next();
        DelegatingCallback callback = new DelegatingCallback(this, context, mapper);
        // One session per group is closed in finally, so a failing group releases its session and
        // then stops the loop, skipping later groups.
        HgSession session = factory.createSession(mapper);

        try {
          // Each group's paths are sorted by path before the run.
          this.runGroup(CollectionSorter.sort((Collection)map.get(mapper), FilePathComparator.INSTANCE), session, reporter, callback, flags, token);
        } finally {
          session.close();
        }
      }

      // Yields no handler once every group has run.
      return null;
    }
  }

  @Override
  public ActionHandler execute(Object target, OperationReporter reporter, ExecutionContext context, Flags flags, CancelToken token) throws ProcessException {
    // The target must be a HgSessionFactory, or the cast throws ClassCastException.
    return runAll((HgSessionFactory) target, reporter, context, flags, token);
  }
}
