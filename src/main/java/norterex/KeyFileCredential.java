/*
 * A passphrase credential tied to an optional key file, with the passphrase held in a
 * PasswordStore. Both fields are read and written under the instance lock. They are saved to and
 * loaded from preferences under the keys file and passphrase. loadPassphrase passes the current
 * store through ensurePasswordStore and keeps what it returns.
 */
package norterex;

import java.io.File;

public final class KeyFileCredential
    extends com.miratra.dvcs.transport.ssh.PassphraseCredential
{
    public static KeyFileCredential create(PassphraseStoreProvider factory)
    {
        // Creates a credential without a key file, so hasFile returns false.
        return new KeyFileCredential(factory, null);
    }

    public static KeyFileCredential createForFile(PassphraseStoreProvider factory, File file)
    {
        return new KeyFileCredential(factory, file);
    }

    private File file;
    private PasswordStore passphrase;

    private KeyFileCredential(PassphraseStoreProvider factory, File file)
    {
        super(factory);
        this.file = file;
    }

    public synchronized File getFile()
    {
        return file;
    }

    public final synchronized boolean hasFile()
    {
        return file != null;
    }

    public final synchronized boolean matchesFile(File file)
    {
        return ObjectUtil.equal(file, this.file);
    }

    @Override
    public synchronized void writeTo(PreferenceWriter writer)
    {
        if (writer == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        FilePreferences.write(writer, "file", file);
        writePassword(writer, "passphrase", passphrase);
    }

    @Override
    public synchronized void readFrom(PreferenceReader reader)
        throws PreferenceException
    {
        if (reader == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        file = FilePreferences.read(reader, "file", file);
        passphrase = readPassword(reader, "passphrase");
    }

    public synchronized PasswordStore loadPassphrase()
    {
        passphrase = ensurePasswordStore(passphrase);
        if (passphrase == null) {
            // Throws rather than returns null if no store could be obtained.
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return passphrase;
    }
}
