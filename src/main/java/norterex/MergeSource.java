/*
 * One numbered input of a MergeNode; toString prints the merge commit's item and the index, for
 * example "c5-1" for item c5 and index 1.
 */
package norterex;

class MergeSource {

  final MergeNode merge;
  private final int index;

  MergeSource(MergeNode merge, int index) {
    this.index = index;
    this.merge = merge;
  }

  @Override
  public String toString() {
    return this.merge.commit.item + "-" + String.valueOf(this.index);
  }
}
