/*
 * Adapts a generic result callback to the page: the response is cast to a byte array, rejected if
 * null, then stored on the page before the task runs.
 */
package norterex;

class ByteArrayCallback implements ResultCallback {

    final Runnable task;
    final LicenseFilePage page;

    ByteArrayCallback(LicenseFilePage page, Runnable task) {
        this.page = page;
        this.task = task;
    }

    public void onReceived(byte[] content) {
        if (content == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        page.applyBytes(content, this.task);
    }

    @Override
    public void onReceived(Object response) {
        onReceived((byte[]) response);
    }
}
