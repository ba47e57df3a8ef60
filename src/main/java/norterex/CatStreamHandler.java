/*
 * Copies a command's standard output into the caller's output stream, leaves standard error
 * unread, and returns itself as the result.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

class CatStreamHandler implements StreamProcessor {

    final OutputStream output;

    final CatCommand command;

    CatStreamHandler(CatCommand command, OutputStream output) {
        this.command = command;
        this.output = output;
    }

    @Override
    @SneakyThrows
    public Object process(@NotNull InputStream stdout, @NotNull InputStream stderr) {

        try {

            FileUtil.copy(stdout, output);
        }
        catch (IOException ex) {
            // @SneakyThrows lets this checked ProcessException escape even though the method
            // declares no checked exceptions.
            throw new ProcessException(ex);
        }

        return this;
    }
}
