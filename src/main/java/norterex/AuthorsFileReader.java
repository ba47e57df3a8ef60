/*
 * Parses an authors file of "alias = Name <email>" lines into an AuthorMap. The static helpers and
 * read all end in readAuthorsFrom, which wraps the stream in a buffered reader. readLines then
 * feeds each line to parseEntry, which adds one builder entry per well-formed line. read opens and
 * closes the file itself and turns any IOException into a NorteRexException, while readAuthorsFrom
 * leaves closing the stream to its caller.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AuthorsFileReader
{
    @NotNull
    private final File file;

    @NotNull
    public static AuthorMap readAuthors(@NotNull File file, @Nullable IdentResolver fallback)
        throws NorteRexException
    {
        // A null encoding means the platform default charset.
        return readAuthorsWithEncoding(file, fallback, null);
    }

    @NotNull
    public static AuthorMap readAuthorsWithEncoding(
        @NotNull File file, @Nullable IdentResolver fallback, @Nullable String encoding)
        throws NorteRexException
    {
        return new AuthorsFileReader(file).read(fallback, encoding);
    }

    @NotNull
    public static AuthorMap readAuthorsFrom(@NotNull InputStream inputStream, @Nullable IdentResolver fallback, @Nullable String encoding) throws IOException
    {
        final InputStreamReader inputReader;
        // An unknown encoding name makes the InputStreamReader constructor throw
        // UnsupportedEncodingException, which read wraps like any other IOException.
        if (encoding == null)
            inputReader = new InputStreamReader(inputStream);
        else
            inputReader = new InputStreamReader(inputStream, encoding);
        final BufferedReader reader = new BufferedReader(inputReader);
        return readLines(reader, fallback);
    }

    public AuthorsFileReader(@NotNull File file)
    {
        this.file = file;
    }

    @NotNull
    public AuthorMap read(@Nullable IdentResolver fallback, @Nullable String encoding)
        throws NorteRexException
    {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return readAuthorsFrom(inputStream, fallback, encoding);
        } catch (IOException exception) {
            throw NorteRexException.wrap(exception);
        } finally {
            SvnFileUtils.closeQuietly(inputStream);
        }
    }

    @NotNull
    private static AuthorMap readLines(@NotNull BufferedReader reader, @Nullable IdentResolver fallback)
        throws IOException
    {
        final AuthorMapBuilder authorMapBuilder = new AuthorMapBuilder();
        authorMapBuilder.setFallback(fallback);
        String line;
        // Every well-formed line is added, duplicates included; AuthorMap then uses the first
        // entry for an alias.
        while ((line = reader.readLine()) != null)
            handleLine(line, authorMapBuilder);
        return authorMapBuilder.build();
    }

    private static void handleLine(@NotNull String line, @NotNull AuthorMapBuilder authorMapBuilder)
    {
        parseEntry(line, authorMapBuilder);
    }

    private static void parseEntry(@NotNull String line, @NotNull AuthorMapBuilder authorMapBuilder)
    {
        line = line.trim();
        // Blank lines and lines starting with "#" or ";" are comments and add nothing.
        if (line.length() == 0
            || line.startsWith("#") || line.startsWith(";") /* comment */)
            return;

        // Malformed lines are dropped silently: a line without "=", without a trailing ">" or
        // without "<" adds no entry.
        final int eqAliasIndex = line.indexOf('=');
        if (eqAliasIndex == -1)
            return;

        final String alias = line.substring(0, eqAliasIndex).trim();

        line = line.substring(eqAliasIndex + "=".length()).trim();

        if (!line.endsWith(">"))
            return;

        int emailIndex = line.indexOf('<');
        if (emailIndex == -1)
            return;

        // For " jd = Jo Doe <mailbox> " this gives alias "jd", name "Jo Doe" and email "mailbox",
        // each trimmed.
        final String name = line.substring(0, emailIndex).trim();
        final String email = line.substring(
            emailIndex + "=".length(), line.length() - ">".length()).trim();

        authorMapBuilder.addEntry(alias, name, email);
    }
}
