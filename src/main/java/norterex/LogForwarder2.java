/*
 * Sends each message first to the loader's status sink and then to the wrapped sink, so both
 * receive every message.
 */
package norterex;

class LogForwarder2 implements TextSink {
    final TextSink delegate;
    final GraphNodeLoader loader;

    LogForwarder2(GraphNodeLoader loader, TextSink delegate) {
        this.loader = loader;
        this.delegate = delegate;
    }

    @Override
    public void log(String message) {
        this.loader.statusSink.log(message);
        this.delegate.log(message);
    }
}
