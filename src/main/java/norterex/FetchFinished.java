package norterex;

class FetchFinished extends Continuation {

    final FetchContinuation parent;

    FetchFinished(FetchContinuation continuation) {
        super();
        parent = continuation;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        parent.onDone.run();
    }
}
