/*
 * Turns each stdout line of git ls-remote into an entry of the shared refs map, and adds the
 * command's output to its error text.
 */
package norterex;

import java.util.Map;

class LsRemoteOutputHandler extends GitStderrHandler {
    final Map refs;
    final LsRemoteCommand owner;

    LsRemoteOutputHandler(final LsRemoteCommand owner, final OutputListener outputListener, final ProgressTracker progressTracker, final Map refs) {
        super(outputListener, progressTracker);
        this.owner = owner;
        this.refs = refs;
    }
    @Override
    public void onStdout(final String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // A well-formed line is a hash, a tab and the ref name, as in <hash>\trefs/heads/main; any
        // other shape is logged and skipped.
        final String[] split = line.split("\t");
        if (split.length != 2) {
            LOG.warn("Strange ls-remote line received: " + line);
            return;
        }
        final RevisionId sha1 = Shas.parse(split[0]);
        // The map is the one LsRemoteCommand returns; a repeated ref name replaces the earlier
        // hash.
        this.refs.put(RefName.of(split[1]), sha1);
    }
    @Override
    public String getErrorText(int code) {
        // When both texts exist they are joined as "error: output"; otherwise the base error text
        // is returned alone, possibly null.
        final String s = super.getErrorText(code);
        final String outputText = this.getOutputText();
        if (s != null && outputText != null) {
            return s + ": " + outputText;
        }
        return s;
    }
}
