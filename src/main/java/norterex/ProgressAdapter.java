/*
 * Cancel token that forwards to the channel's current command token under the channel's lock. When
 * no command is running, it reports not cancelled and ignores setCancelled.
 */
package norterex;

class ProgressAdapter implements CancelToken {
    final ServeChannel channel;

    ProgressAdapter(ServeChannel channel) {
        this.channel = channel;
    }

    public boolean isCancelled() {
        synchronized (this.channel) {
            return this.channel.progress != null && this.channel.progress.isCancelled();
        }
    }

    public void setCancelled(boolean value) {
        synchronized (this.channel) {
            if (this.channel.progress != null) {
                this.channel.progress.setCancelled(value);
            }

        }
    }
}
