package norterex;

/**
 * Orders entries by the name of their commit path.
 */
class RefNameComparator2 extends KeyComparator {

    final LogTreeLoadTask task;
    RefNameComparator2(LogTreeLoadTask task) {
       super();
       this.task = task;
    }

    protected String getKey(CommitPickState r) {
       return r.getCommit().getName();
    }

    @Override
    protected String getKey(Object value) {
       return this.getKey((CommitPickState)value);
    }
 }
