/*
 * Gives the process the stream supplied by NotesImportCommand as its standard input; output
 * handling comes from ProcessStreams with the given listener.
 */
package norterex;

import java.io.InputStream;

class NotesInputSource extends ProcessStreams {
    final InputStream stream;
    final NotesImportCommand owner;

    NotesInputSource(final NotesImportCommand owner, final OutputListener outputListener, final InputStream stream) {
        super(outputListener);
        this.owner = owner;
        this.stream = stream;
    }
    @Override
    public InputStream getStdin() {
        return this.stream;
    }
}
