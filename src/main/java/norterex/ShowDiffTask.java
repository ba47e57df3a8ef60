/*
 * When run, adds the stored revision with its layout as a root in the loader's graph model; both
 * values are held until then.
 */
package norterex;

class ShowDiffTask implements Runnable {
    final RevisionId commitId;
    final LayoutRevision layout;
    final GraphNodeLoader loader;

    ShowDiffTask(GraphNodeLoader loader, RevisionId oid, LayoutRevision layout) {
        this.loader = loader;
        this.commitId = oid;
        this.layout = layout;
    }

    @Override
    public void run() {
        this.loader.graphModel.addRoot(this.commitId, this.layout);
    }
}
