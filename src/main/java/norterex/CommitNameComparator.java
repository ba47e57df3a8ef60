/*
 * Sorts values by a label that casts each value to CommitPickState and uses its commit's name, so
 * a value of any other type throws ClassCastException; the stored task takes no part in the
 * ordering.
 */
package norterex;

/**
 * Orders entries by the name of their commit path.
 */
class CommitNameComparator extends LabelComparator {

    final LogTreeLoadTask task;
    CommitNameComparator(LogTreeLoadTask task) {
       super();
       this.task = task;
    }

    protected String getKey(CommitPickState r) {
       return r.getCommit().getName();
    }

    @Override
    protected String getLabel(Object value) {
       return this.getKey((CommitPickState)value);
    }
 }
