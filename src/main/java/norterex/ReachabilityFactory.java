/*
 * Graph visitor that CommitReachability.create hands to a LayoutHost. When visited, it passes the
 * graph and index it receives, together with the commits, host and firstParent flag it holds, to
 * CommitReachability.createFor.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class ReachabilityFactory implements GraphVisitor {
  final Set commits;
  final LayoutHost lines;
  final boolean firstParent;
  ReachabilityFactory(Set commits, LayoutHost lines, boolean firstParent) {
    this.commits = commits;
    this.lines = lines;
    this.firstParent = firstParent;
  }

  @NotNull
  @Override
  public CommitReachability visit(@NotNull NodeRelations graph, @NotNull NodeLookup index) {
    return CommitReachability.createFor(commits, graph, index, lines, firstParent);
  }
}
