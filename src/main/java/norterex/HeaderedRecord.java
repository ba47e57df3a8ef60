/*
 * Holds a text record made of an optional NoteId, a list of replaced fingerprints, string headers
 * and a body. It serializes the record as "key: value" lines, then a "content" line, then the raw
 * UTF-8 body. read parses that layout back, and write produces it with the id first, replaces next
 * and the other headers sorted. fingerprint hashes the written bytes with JGit's message digest,
 * so records that write the same bytes get the same name. createMerged builds a record whose
 * replaces list collects the fingerprints and the earlier replaces of the records it merges.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;

public class HeaderedRecord {

    private final NoteId id;
    private final List replaces;
    private final Map headers;
    private final String content;

    /**
     * SneakyThrows lets an IOException from the stream escape without being declared.
     */
    @SneakyThrows
    public static HeaderedRecord read(InputStream is) {
        if (is == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        Map headers = new HashMap();

        int c;

        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        // Bytes are buffered until each '\n' and decoded as UTF-8 only once the line is complete,
        // so multi-byte characters are never split. Header reading stops at the first line that is
        // exactly "content".
        while ((c = is.read()) != -1) {
            if (c != '\n') {
                buf.write(c);
                continue;
            }

            String line = new String(buf.toByteArray(), "UTF-8");

            if (line.equals("content")) {
                break;
            }
            else {
                int pos = line.indexOf(": ");

                // Lines without ": " are ignored, and a repeated key keeps its last value.
                if (pos != -1) {
                    String key = line.substring(0, pos);
                    headers.put(key, unescape(line.substring(pos + 2, line.length())));
                }
            }

            buf = new ByteArrayOutputStream();
        }

        // id and replaces are removed from the map, so they never survive as ordinary headers. An
        // id that is not a valid SHA parses to null and is treated as absent.
        String value = (String)headers.remove("id");
        NoteId rid = (value != null ? NoteId.parse(value) : null);

        value = (String)headers.remove("replaces");

        // A header such as "replaces: a, b" gives ["a", "b"] once each item is trimmed below.
        List replaces = (value != null ? Strings.split(value, ",", false) : Collections.emptyList());

        if (replaces.size() > 0) {
            for (int i = 0; i < replaces.size(); i++) {
                replaces.set(i, ((String)replaces.get(i)).trim());
            }
        }

        // Everything after the "content" line is the body, taken verbatim with no unescaping.
        String content = new String(FileUtil.readAll(is), "UTF-8");
        return new HeaderedRecord(rid, replaces, content, headers);
    }

    public static void write(HeaderedRecord record, OutputStream os)
        throws IOException
    {
        if (record == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        if (os == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1)); }
        NoteId noteId = record.id;

        // Fields are always written in a fixed order (id, replaces, sorted headers, content), so
        // equal records write identical bytes and get identical fingerprints.
        if (noteId != null) {
            writeLine("id: " + noteId.getId() + "\n", os);
        }

        List replaces = record.replaces;

        if (replaces.size() > 0) {
            StringBuilder sb = new StringBuilder();

            for (Iterator it = replaces.iterator(); it.hasNext();) {
                sb.append((String)it.next());

                if (it.hasNext()) {
                    sb.append(",");
                }
            }

            // Items are joined with commas and no spaces, so ["a", "b"] is written as "replaces:
            // a,b".
            writeLine("replaces: " + sb.toString() + "\n", os);
        }

        Map headers = record.headers;

        if (headers != null) {
            for (Object obj : CollectionSorter.sorted(headers.keySet())) {
                String key = (String)obj;
                String value = (String)headers.get(key);

                // Values are escaped so that an embedded newline cannot end the header line early;
                // keys are written as they are.
                if (value != null) {
                    value = escape(value);
                    writeLine(key + ": " + value + "\n", os);
                }
            }
        }

        writeLine("content\n", os);
        // The body follows the marker raw, and no trailing newline is added.
        os.write(record.getContent().getBytes("UTF-8"));
    }

    /**
     * The digest covers exactly the bytes that write produces, including the id, so any change to
     * the layout changes every fingerprint.
     */
    public static String fingerprint(HeaderedRecord record) {
        if (record == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            write(record, baos);
        }
        catch (IOException ie) {
            // An IOException while writing into memory is rethrown as ConfigurationException,
            // which keeps this method free of a throws clause.
            throw new ConfigurationException(ie);
        }

        byte[] bytes = baos.toByteArray();


        MessageDigest md = Constants.newMessageDigest();
        md.update(bytes);

        // getName renders the digest as lowercase hex.
        return ObjectId.fromRaw(md.digest()).getName();
    }

    static HeaderedRecord create(NoteId id, String content, Map headers) {
        if (id == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        if (content == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1)); }
        return new HeaderedRecord(id, Collections.emptyList(), content, headers);
    }

    /**
     * The new list is the union of each merged record's replaces plus that record's own
     * fingerprint. The set drops duplicates and sorting fixes the order. Example: merging A, which
     * replaces [x], with B, which replaces nothing, gives [x, fp(A), fp(B)] in sorted order.
     */
    static HeaderedRecord createMerged(NoteId id, String content, Map headers, Collection records) {
        if (id == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        if (content == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1)); }
        if (records == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3)); }
        Set replaces = new HashSet();

        for (Object record : records) {
            HeaderedRecord hr = (HeaderedRecord)record;

            replaces.addAll(hr.replaces);
            replaces.add(HeaderedRecord.fingerprint(hr));
        }

        return new HeaderedRecord(id, CollectionSorter.sorted(replaces), content, headers);
    }

    private HeaderedRecord(NoteId id, List replaces, String content, Map headers) {
        if (replaces == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1)); }
        if (content == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2)); }
        // The header map is copied, so later changes to the caller's map do not reach this record.
        if (headers != null) {
            headers = new HashMap(headers);
        }

        if (headers != null) {
            for (Iterator i = headers.keySet().iterator(); i.hasNext();) {
                String key = (String)i.next();

                // Entries with null values are dropped, and an empty map becomes null, so "no
                // headers" has one representation for equals and hashCode.
                if (headers.get(key) == null) {
                    i.remove();
                }
            }

            if (headers.isEmpty()) {
                headers = null;
            }

            if (headers != null) {
                Set keys = headers.keySet();
                // "replaces" and "content" are refused as header keys. When read back, one would
                // be taken as the replaces list and the other would end header parsing.
                Preconditions.checkArgument(!keys.contains("replaces"));
                Preconditions.checkArgument(!keys.contains("content"));
            }
        }

        this.id = id;
        this.replaces = replaces;
        this.headers = headers;
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }

    @Override
    public int hashCode() {
        // Like equals, the hash leaves out id, so records that differ only in id are equal, even
        // though their fingerprints differ.
        return replaces.hashCode() ^
               (headers != null ? headers.hashCode() : 0) ^ content.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) ||
            (obj.getClass() != getClass())) {
            return false;
        }

        HeaderedRecord other = (HeaderedRecord)obj;

        return ObjectUtil.equal(
                   replaces,
                   other.replaces) &&
               ObjectUtil.equal(
                   headers,
                   other.headers) &&
               ObjectUtil.equal(
                   content,
                   other.content);
    }

    public Set getHeaderNames() {
        // The result is a read-only view of the keys, or an empty set when there are no headers.
        Set __result__ = (headers != null ? Collections.unmodifiableSet(headers.keySet()) : Collections.emptySet());
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    public String getHeader(String key) {
        if (key == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        return (headers != null ? (String)headers.get(key) : null);
    }

    public List getReplaces() {
        List __result__ = Collections.unmodifiableList(replaces);
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    public String getContent() {
        String __result__ = content;
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

    private static String escape(String value) {
        // Backslash is escaped first so the later escapes are not doubled. unescape decodes each
        // escape pair in a single left-to-right pass.
        return value.replace("\\", "\\\\")
                    .replace("\r", "\\r")
                    .replace("\n", "\\n");
    }

    private static String unescape(String value) {
        // Exact inverse of escape: each backslash pair is decoded once, left to right.
        StringBuilder sb = new StringBuilder(value.length());

        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);

            // A lone trailing backslash, or a pair such as "\t" that escape never produces, is
            // kept literally.
            if (ch == '\\' && i + 1 < value.length()) {
                char next = value.charAt(i + 1);

                if (next == 'n' || next == 'r' || next == '\\') {
                    sb.append(next == 'n' ? '\n' : (next == 'r' ? '\r' : '\\'));
                    i++;
                    continue;
                }
            }

            sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * Callers add the '\n' themselves; this method only encodes the line as UTF-8.
     */
    private static void writeLine(String line, OutputStream os)
        throws IOException
    {
        os.write(line.getBytes("UTF-8"));
    }

}
