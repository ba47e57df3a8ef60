/*
 * Installs the build carried by a finish event: it applies that build, failing if the event holds
 * none, then runs the service task with the listener's progress and dispatcher.
 */
package norterex;

class InstallBuildTask implements Runnable {
    final UpdateListener listener;
    final FinishEvent request;

    InstallBuildTask(final UpdateListener listener, final FinishEvent request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void run() {
        listener.owner.service.apply(Preconditions.checkNotNull(request.getBuild()));
        listener.owner.service.runTask(false, listener.owner.context.getOwner(), listener.progress, listener.owner.dispatcher, null);
    }
}
