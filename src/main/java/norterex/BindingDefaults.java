/*
 * Sorts bindings by ascending wildcard count; Integer.compare gives -1 for counts 0 and 2 without
 * the overflow risk of subtraction.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders branch bindings by how many wildcards their SVN side holds: fixed bindings first, then
 * those with one '*' and so on. Bindings that compare equal are of the same kind, so where they
 * overlap neither of them takes precedence.
 */
final class BindingDefaults implements Comparator<BranchBinding> {
  @Override
  public int compare(BranchBinding first, BranchBinding second) {
    return Integer.compare(first.countWildcards(), second.countWildcards());
  }
}
