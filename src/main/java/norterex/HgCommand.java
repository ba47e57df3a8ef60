/*
 * Builds a Mercurial command line and runs it, handing the output to a caller-supplied reader or
 * parser. Arguments build up in a list through the add methods. That list is passed with the root
 * to a CommandRunner when run or runForResult is called, and stdout is wrapped in a TokenReader.
 * Static helpers locate extension scripts on disk or extract them from the classpath into the
 * directory given to setOverrideDir.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class HgCommand
{
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.core");

    private static File extensionDir;
    private static File overrideDir;

    /**
     * Chooses the extension directory once per class load. A packaged build uses the hgext folder
     * beside the jar; otherwise it uses the location the class itself was loaded from.
     */
    static
    {
        if (Packaging.isPackaged())
        {
            File jar = ClassUtil.getLocation(HgCommand.class);
            extensionDir = new File(jar.getParentFile(), "hgext");
        }
        else
        {
            extensionDir = ClassUtil.getLocation(HgCommand.class);
        }

        LOG.info("Mercurial extension directory is " + extensionDir);
    }

    /**
     * Looks in the extension directory, then in the override directory, and only then copies the
     * classpath resource of the same name into the override directory. Once the copy exists, later
     * calls find it in the second step. A missing resource or a failed copy becomes
     * ProcessException.
     */
    @SneakyThrows
    public static File extensionFile(String name) throws ProcessException
    {
        File file = new File(extensionDir, name);

        if (file.isFile())
        {
            return file;
        }

        File copy = new File(overrideDir, name);
        if (copy.isFile())
        {
            return copy;
        }

        URL url = HgCommand.class.getResource("/" + name);
        if (url == null)
        {
            throw new ProcessException("Can't find extension '" + name + "'");
        }
        LOG.info("Creating temporary extension " + copy + " from resource.");
        try
        {
            FileUtil.copy(url, copy);
            return copy;
        }
        catch (IOException e)
        {
            throw new ProcessException(e);
        }
    }

    public static void setOverrideDir(@NotNull File overrideDir)
    {
        // The override directory can be set only once; a second call fails the precondition check.
        Preconditions.checkArgument(HgCommand.overrideDir == null);
        HgCommand.overrideDir = overrideDir;
    }

    private final List args = new ArrayList();
    private final String root;
    private final CommandRunner executor;

    public HgCommand(String root, CommandRunner executor)
    {
        this.root = root;
        this.executor = executor;
    }

    public void addArg(String arg)
    {
        args.add(arg);
    }

    public void addFlag(String flag, String value)
    {
        // A null value is rejected before either the flag or the value is added, so the list never
        // holds a dangling flag.
        if (value == null)
        {
            throw new NullPointerException("cannot pass null for " + flag + " flag");
        }
        args.add(flag);
        args.add(value);
    }

    public void addIntOption(String flag, int value)
    {
        args.add(flag);
        // For example, addIntOption("-l", 5) appends "-l" and then "5".
        args.add("" + value);
    }

    public void addExtension(String name) throws ProcessException
    {
        args.add("--config");
        // Enables the extension for this command only. For name "foo" the value is
        // "extensions.foo=" followed by the absolute path of foo.py as resolved by extensionFile.
        args.add("extensions." + name + "=" + extensionFile(name + ".py").getAbsolutePath());
    }

    public final void run(final OutputReader reader)
    {
        // Each call runs with every argument added so far. The list is never cleared, so calling
        // run twice repeats the same command.
        executor.runWithChannels(root, args, new StreamProcessor()
        {
            @SneakyThrows
            public Object process(@NotNull InputStream outputStream, @NotNull InputStream errorStream)
            {
                TokenReader output = new TokenReader(outputStream);
                try
                {
                    reader.readOutput(output);
                }
                catch (IOException e)
                {
                    // If stderr starts with abort, handleError throws with that text. The
                    // ProcessException on the next line, which wraps the parse error, is reached
                    // only when it does not.
                    handleError(errorStream, e);
                    throw new ProcessException(e);
                }
                return new Object();
            }
        });
    }

    public final Object runForResult(final OutputParser parser)
    {
        return executor.runWithChannels(root, args, new StreamProcessor()
        {
            @SneakyThrows
            public Object process(@NotNull InputStream outputStream, @NotNull InputStream errorStream)
            {
                TokenReader output = new TokenReader(outputStream);
                try
                {
                    return parser.parse(output);
                }
                catch (IOException e)
                {
                    handleError(errorStream, e);
                    throw new ProcessException(e);
                }
            }
        });
    }

    /**
     * Reads stderr as UTF-8 to explain a failed read. If stderr itself cannot be read it returns
     * silently, and non-empty text that does not start with abort is only logged.
     */
    private void handleError(InputStream errorStream, IOException e) throws ProcessException
    {
        String error;
        try
        {
            error = new String(FileUtil.readAll(errorStream), StandardCharsets.UTF_8);
        }
        catch (IOException ex)
        {
            return;
        }
        if (error.length() > 0)
        {
            if (error.trim().startsWith("abort"))
            {
                LOG.warn(e.getMessage(), e);
                throw new ProcessException(error);
            }
            else
            {
                LOG.warn(error);
            }
        }
    }
}
