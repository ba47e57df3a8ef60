/*
 * Final step of the password save chain: after the base completion handling, it runs the runnable
 * originally passed to fetchThen.
 */
package norterex;

class FetchFinished extends CallbackBase {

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
