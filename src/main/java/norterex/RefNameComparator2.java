package norterex;

/**
 * Orders entries by the name of their commit path.
 */
class RefNameComparator2 extends LabelComparator {

    final LogTreeLoadTask task;
    RefNameComparator2(LogTreeLoadTask task) {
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
