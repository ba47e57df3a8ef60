/*
 * Turns build-service events into dispatcher posts, or acts on them directly in immediate mode. A
 * begin event with a matching build gets an ApplyBuildTask, which runs at once in immediate mode
 * or is attached to the posted notice. An installable finish event is installed on the target
 * executor in immediate mode. Failures go to postFailure.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class UpdateListener extends AbstractBuildListener {
    final EventBus owner;
    final Config2 target;
    final HttpSettings progress;

    UpdateListener(final EventBus owner, final Config2 target, final HttpSettings progress) {
        this.owner = owner;
        this.target = target;
        this.progress = progress;
    }

    @Override
    public void onBegin(@NotNull final BeginEvent event) {
        final Build build = EventBus.findBuild(owner, event);
        // Without a build there is no button action, and immediate mode then falls back to
        // posting.
        final Runnable onButton = build != null ? new ApplyBuildTask(this, build) : null;

        // In immediate mode the build is applied right away instead of being offered.
        if (owner.context.getMode() == EventBus.Mode.IMMEDIATE && onButton != null) {
            // Runs directly on the current thread; ApplyBuildTask moves itself to target if this
            // is the SWT thread.
            onButton.run();
        } else {
            owner.dispatcher.post(event.getId(),
                EventBus.kindOf(event),
                EventBus.titleOf(owner, event),
                EventBus.detailsOf(owner, event.getInfo()),
                onButton,
                owner.context);
        }
    }

    @Override
    public void onProgress(@NotNull final ProgressEvent event) {
        owner.dispatcher.post(event.getId(),
            event.getTitle(),
            event.getText(),
            EventBus.detailsOf(owner, event.getDetails()),
            owner.context);
    }

    @Override
    public void onFinished(@NotNull final FinishEvent event) {
        if (owner.context.getMode() == EventBus.Mode.IMMEDIATE && EventBus.canInstall(owner, event)) {
            // Installs on target rather than inside this callback.
            target.execute(new InstallBuildTask(this, event));
        } else {
            owner.dispatcher.post(event.getId(),
                event.getTitle(),
                event.getText(),
                EventBus.messageFor(owner.messages, event, owner.dispatcher),
                EventBus.detailsOf(owner, event.getDetails()),
                owner.context);
        }
    }

    @Override
    public void onFailure(@NotNull final FailureEvent event) {
        owner.dispatcher.postFailure(event, owner.context);
    }

    @Override
    public void onError(@NotNull final String message, @NotNull final IOException cause) {
    }

    @Override
    public void onComplete() {
    }
}
