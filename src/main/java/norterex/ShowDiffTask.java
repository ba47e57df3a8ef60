package norterex;

/**
 * Captures commit and layout so the diff can run later.
 */
class ShowDiffTask implements Runnable {
    final ObjectId2 commitId;
    final LayoutRevision layout;
    final GraphNodeLoader loader;

    ShowDiffTask(GraphNodeLoader loader, ObjectId2 oid, LayoutRevision layout) {
        this.loader = loader;
        this.commitId = oid;
        this.layout = layout;
    }

    @Override
    public void run() {
        this.loader.graphModel.addRoot(this.commitId, this.layout);
    }
}
