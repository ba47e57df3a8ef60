/*
 * Parses command output as a stream of fields split by tabs or newlines, decoding bytes as UTF-8.
 * Callers read fields in the order they appear. Fixed tokens are matched byte for byte, and typed
 * readers turn the next field into an int, boolean, revision or date. Escaped readers pass text
 * through Strings.unescape, and raw readers do not.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class TokenReader
{
    private final BufferedInputStream input;

    public TokenReader(InputStream input)
    {
        this.input = new BufferedInputStream(input);
    }

    /**
     * Reads exactly the token's UTF-8 length and throws if the bytes differ. With expectDelimiter
     * the next field must also be empty, meaning the token was followed directly by a tab or
     * newline.
     */
    public void expectToken(String token, boolean expectDelimiter) throws IOException
    {
        byte[] bytes = token.getBytes(StandardCharsets.UTF_8);
        byte[] read = readBytes(bytes.length);
        if (!Arrays.equals(bytes, read))
        {
            throw new IOException("Unexpected read of '" +
                                  new String(read, StandardCharsets.UTF_8) +
                                  "' instead of '" + token + "'");
        }
        if (expectDelimiter)
        {
            if (readField().length() != 0)
            {
                throw new IOException("Missing separator after '" + token + "'");
            }
        }
    }

    /**
     * Works like expectToken but returns false instead of throwing. The bytes it read are not put
     * back, so after a false result the stream has already moved past them.
     */
    public boolean consumeToken(String token, boolean delimited) throws IOException
    {
        byte[] bytes = token.getBytes(StandardCharsets.UTF_8);
        byte[] read = readBytes(bytes.length);
        if (!Arrays.equals(bytes, read))
        {
            return false;
        }
        if (delimited)
        {
            return readField().length() == 0;
        }
        return true;
    }

    public String readToken() throws IOException
    {
        return readField();
    }

    /**
     * Reads up to one delimiter character, drops that delimiter, and unescapes the text before it.
     */
    public String readUntil(char delimeter) throws IOException
    {
        return readUntilAny(delimeter + "");
    }

    public String readRawLine() throws IOException
    {
        return readRawUntil("\n");
    }

    public String readRawToken() throws IOException
    {
        return readRawField();
    }

    public int readInt() throws IOException
    {
        try
        {
            return Integer.parseInt(readField());
        }
        catch (NumberFormatException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Only the exact text True yields true; False and any other field give false.
     */
    public boolean readBoolean() throws IOException
    {
        try
        {
            String field = readField();
            switch (field)
            {
                case "True":
                    return true;
                case "False":
                    return false;
                default:
                    return "True".equals(field);
            }
        }
        catch (NumberFormatException e)
        {
            throw new IOException(e);
        }
    }

    @Nullable
    public RevisionId readRevision() throws IOException
    {
        try
        {
            String id = readField();
            // An empty field, for example a tab that follows at once, means no revision and gives
            // null.
            if (id.isEmpty())
            {
                return null;
            }
            return Shas.parse(id);
        }
        catch (NumberFormatException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Expects seconds and an offset separated by a space. For example, "120 0" gives a Date of
     * 120000 milliseconds.
     */
    public Date readDate() throws IOException
    {
        try
        {
            long time = Integer.parseInt(readUntilAny(" "));
            int offset = Integer.parseInt(readField());
            // the time zone offset is parsed but not applied
            return new Date(1000 * time);
        }
        catch (NumberFormatException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Loops because a single read may return fewer bytes than asked for. If the stream ends early
     * it throws rather than return a short array.
     */
    private byte[] readBytes(int n) throws IOException
    {
        byte[] bytes = new byte[n];
        int offset = 0;
        while (offset < n)
        {
            int read = input.read(bytes, offset, n - offset);
            if (read == -1)
            {
                throw new IOException("Unexpected end of stream");
            }
            offset += read;
        }
        return bytes;
    }

    @Nullable
    private String readField() throws IOException
    {
        return readUntilAny("\t\n");
    }

    @Nullable
    private String readRawField() throws IOException
    {
        return readRawUntil("\t\n");
    }

    @Nullable
    private String readUntilAny(String delimeters) throws IOException
    {
        return Strings.unescape(readRawUntil(delimeters));
    }

    /**
     * Collects bytes up to the first delimiter, which is consumed but not kept. At end of stream
     * it returns null if nothing was read, and otherwise returns what was read. Decoding happens
     * once at the end, so multi-byte UTF-8 characters are never split, and their bytes, all above
     * 127, never match a tab, newline or space.
     */
    @Nullable
    private String readRawUntil(String delimeters) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(80);
        while (true)
        {
            int b = input.read();
            if (b == -1)
            {
                if (out.size() == 0)
                {
                    return null;
                }
                break;
            }

            if (delimeters.indexOf((char) b) >= 0)
            {
                break;
            }
            out.write(b);
        }
        byte[] bytes = out.toByteArray();
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
