package norterex;

/**
 * Cancel token forwarding to whatever token the channel's running command set, and reading as not
 * interrupted when none is set.
 */
class ProgressAdapter implements CancelToken {
    final ServeChannel channel;

    ProgressAdapter(ServeChannel channel) {
        this.channel = channel;
    }

    public boolean isInterrupted() {
        synchronized (this.channel) {
            return this.channel.progress != null && this.channel.progress.isInterrupted();
        }
    }

    public void setInterrupted(boolean value) {
        synchronized (this.channel) {
            if (this.channel.progress != null) {
                this.channel.progress.setInterrupted(value);
            }

        }
    }
}
