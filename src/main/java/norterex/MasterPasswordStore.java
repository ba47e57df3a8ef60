/*
 * Keeps numbered password entries in memory and stores them as a Properties file holding a base64
 * salt, a check value and one entry.N key per entry. With a master password, texts are encrypted
 * with AES-GCM under a key derived by PBKDF2. A loaded store keeps them in sealed until unlock
 * asks for the password, verifies it by decrypting check and then decrypts every text into its
 * entry. Settings reach entries by integer id through registerStore and findStore, and change
 * tracking makes save keep only the ids written since beginChangeTracking. Listeners are told
 * after an unlock and after a change of master password.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The password file: the passwords and passphrases that settings and credentials refer to by the
 * id of their entry. With a master password, each stored text is encrypted with a key derived from
 * it and stays locked until the master password is entered; without one, the texts are stored
 * plain.
 */
public final class MasterPasswordStore implements PassphraseStoreProvider, PassphraseListener {

  private static final Logger2 LOG = LoggerFactory.getLogger("sc.password");
  /**
   * Property names in the file; each entry is written as ENTRY followed by its decimal id, e.g.
   * entry.7.
   */
  private static final String SALT = "salt";
  private static final String CHECK = "check";
  private static final String ENTRY = "entry.";
  /**
   * PBKDF2 rounds; any other count derives other keys, so files written before would no longer
   * unlock.
   */
  private static final int ITERATIONS = 65536;

  private final File file;
  /**
   * Keyed by id; getStore scans upward from nextId for an id not in this map.
   */
  private final Map<Integer, PassphraseEntry> entries = new TreeMap<>();
  /** Encrypted texts of the file, by entry id, as long as the store is locked. */
  private final Map<Integer, String> sealed = new TreeMap<>();
  /**
   * Copy-on-write, so fireChanged can iterate while listeners are added from another thread.
   */
  private final List<PasswordStoreListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Null without a master password; changeMasterPassword makes 16 random bytes, and load takes
   * whatever the file holds.
   */
  private byte[] salt;
  /** The empty text sealed with the master password; null without a master password. */
  @Nullable
  private String check;
  /**
   * Set once unlocked or once a master password is set here; isUnlocked counts the store as open
   * when check is null or key is set.
   */
  @Nullable
  private SecretKey key;
  /**
   * Non-null only from beginChangeTracking until the next save; holds the ids registerStore wrote.
   */
  @Nullable
  private Set<Integer> tracked;
  /**
   * Only grows; getStore starts its search for a free id here.
   */
  private int nextId = 1;

  private MasterPasswordStore(@NotNull File file) {
    this.file = file;
  }

  /**
   * Reads the password file; a missing file gives an empty store for it.
   */
  @NotNull
  public static MasterPasswordStore load(@NotNull File file) throws IOException {
    final MasterPasswordStore store = new MasterPasswordStore(file);
    if (!file.isFile()) {
      return store;
    }
    final Properties properties = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      properties.load(in);
    }
    final String salt = properties.getProperty(SALT);
    // A file with no salt property is accepted only when it also has no check value.
    store.salt = salt != null ? Base64.getDecoder().decode(salt) : null;
    store.check = properties.getProperty(CHECK);
    if (store.check != null && store.salt == null) {
      throw new IOException("Password file " + file + " has no salt");
    }
    for (String name : properties.stringPropertyNames()) {
      if (!name.startsWith(ENTRY)) {
        continue;
      }
      final int id;
      try {
        // Example: entry.12 gives id 12, while entry.x fails the whole load with an IOException.
        id = Integer.parseInt(name.substring(ENTRY.length()));
      } catch (NumberFormatException e) {
        throw new IOException("Bad entry '" + name + "' in " + file, e);
      }
      // Loaded entries are created with stored set to true.
      final PassphraseEntry entry = store.addEntry(id, true);
      if (store.check != null) {
        // Whether a text counts as encrypted depends only on whether the file has a check value,
        // not on the entry itself.
        store.sealed.put(id, properties.getProperty(name));
      } else {
        entry.setRawText(properties.getProperty(name));
      }
    }
    LOG.info(store.entries.size() + " passwords read.");
    return store;
  }

  @NotNull
  public static MasterPasswordStore createNew(@NotNull File file) {
    return new MasterPasswordStore(file);
  }

  /**
   * Declares the access failures the main window's plain-text warning reports.
   */
  public synchronized boolean isMasterPasswordSet() throws IOException, GeneralSecurityException {
    return check != null;
  }

  public void addListener(@NotNull PasswordStoreListener listener) {
    listeners.add(listener);
  }

  /**
   * From now on the entries that settings write are collected; the next {@link #save()} keeps
   * only those.
   */
  public synchronized void beginChangeTracking() {
    tracked = new HashSet<>();
  }

  /**
   * Writes the stored texts, encrypted where a master password is set; texts still locked are
   * written as they were read.
   */
  public synchronized void save() throws IOException {
    final Properties properties = new Properties();
    if (salt != null) {
      properties.setProperty(SALT, Base64.getEncoder().encodeToString(salt));
    }
    if (check != null) {
      properties.setProperty(CHECK, check);
    }
    for (PassphraseEntry entry : entries.values()) {
      final int id = entry.getId();
      // An entry is written only when its own isMasterPasswordSet returns true and, while
      // tracking, when registerStore saw its id.
      if (!entry.isMasterPasswordSet() || (tracked != null && !tracked.contains(id))) {
        continue;
      }
      final String text = entry.getRawText();
      // Three cases: a text still locked (raw text null) is written as the sealed string that was
      // read; with a key it is encrypted again under a new IV; without a key it is written plain.
      // An entry with neither writes no key.
      final String value = text == null ? sealed.get(id) : key != null ? seal(key, text) : text;
      if (value != null) {
        properties.setProperty(ENTRY + id, value);
      }
    }
    // Tracking ends with this call, even if the write below fails.
    tracked = null;
    final File parent = file.getParentFile();
    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
      throw new IOException("Cannot create " + parent);
    }
    // The whole file is rewritten, so entries skipped above are absent from it afterwards.
    try (OutputStream out = new FileOutputStream(file)) {
      properties.store(out, null);
    }
  }

  /**
   * Asks for the master password where one is set and not entered yet; the callback hears
   * whether the stored passwords may be used now.
   */
  public void requestAccess(@NotNull AccessRequest request, @NotNull MasterPasswordCallback callback) {
    // unlock may open a dialog, so this call is checked to run on the SWT thread.
    SwtThreads.checkSwtThread();
    if (unlock(request)) {
      callback.proceed();
    } else {
      callback.onCancel();
    }
  }

  /**
   * The action that sets, changes or drops the master password.
   */
  @NotNull
  public ActionItem openSession(@NotNull final ActionContext context) {
    final ActionItem action = new ActionItem(PasswordStrings.getChangeMasterPasswordLabel() + "...") {
      @Override
      protected void execute() {
        // Unlocking first decrypts every sealed text, so the save after the change encrypts them
        // under the new key instead of writing texts sealed with the old one.
        if (!unlock(new AccessRequest(null, context))) {
          return;
        }
        // check != null preselects the option to use a master password.
        final MasterPasswordDialog dialog = new MasterPasswordDialog(check != null, file, context);
        if (dialog.open() == AbstractDialog.OK) {
          changeMasterPassword(dialog.getMasterPassword());
        }
      }
    };
    action.setDescription(PasswordStrings.getChangeMasterPasswordHint());
    return action;
  }

  @Override
  public synchronized PasswordStore getStore() {
    // Example: with ids 1, 2 and 4 and nextId 1, the loop stops at 3; the next call starts at 3
    // and ends at 5.
    while (entries.containsKey(nextId)) {
      nextId++;
    }
    return addEntry(nextId, false);
  }

  @Override
  public boolean isKnown(@NotNull CredentialSource source) {
    return onCheck(source);
  }

  @Override
  public synchronized void registerStore(@NotNull PreferenceWriter output, @NotNull String name, PasswordStore store) {
    // Only the exact instance held under its id is written; any other PasswordStore is ignored and
    // nothing is written under the name.
    if (!(store instanceof PassphraseEntry) || entries.get(((PassphraseEntry)store).getId()) != store) {
      return;
    }
    final int id = ((PassphraseEntry)store).getId();
    // The setting holds only the id; the text itself stays in the password file.
    output.writeInt(name, id);
    if (tracked != null) {
      tracked.add(id);
    }
  }

  @Override
  public synchronized PasswordStore findStore(@NotNull PreferenceReader input, @NotNull String name) throws PreferenceException {
    // A missing setting gives null; an unknown id gets a new entry, created with stored false, so
    // repeated lookups return the same instance.
    final Integer id = input.getInteger(name, null);
    if (id == null) {
      return null;
    }
    final PassphraseEntry entry = entries.get(id);
    return entry != null ? entry : addEntry(id, false);
  }

  @Override
  public void onStore(@NotNull CredentialSource source, @NotNull CompletionCallback callback) {
    if (unlock(source)) {
      callback.onComplete();
    } else {
      callback.onFailure();
    }
  }

  /**
   * Called off the UI thread: waits while the master password is asked for on it.
   */
  @Override
  public boolean onCheck(@NotNull CredentialSource source) {
    if (isUnlocked()) {
      return true;
    }
    // A one-element array carries the result out of the lambda, which cannot assign a local
    // variable.
    final boolean[] result = new boolean[1];
    // syncExec blocks this thread until unlock has returned on the UI thread.
    Display.getDefault().syncExec(() -> result[0] = unlock(source));
    return result[0];
  }

  private synchronized boolean isUnlocked() {
    return check == null || key != null;
  }

  /**
   * Asks for the master password on the UI thread, unless no master password is set or it was
   * entered already; a request without an owner shows no prompt.
   */
  private boolean unlock(@NotNull CredentialSource source) {
    if (isUnlocked()) {
      return true;
    }
    // A request names its owner; any other source falls back to the shared context, and without an
    // owner no prompt can be shown.
    final ActionContext owner = source instanceof AccessRequest ? ((AccessRequest)source).getOwner()
                                                                : SwtThreads.getSharedData().getContext();
    if (owner == null) {
      return false;
    }
    final SecretKey[] entered = new SecretKey[1];
    final PassphraseDialog dialog = new PassphraseDialog(Messages.getShownMessage(), owner) {
      @Override
      protected boolean checkPassphrase(String text) {
        // Each attempt is checked against check; a wrong password leaves entered[0] null and
        // returns false to the dialog.
        entered[0] = text != null ? checkMasterPassword(text) : null;
        return entered[0] != null;
      }
    };
    if (dialog.open() != AbstractDialog.OK || entered[0] == null) {
      return false;
    }
    // Under the lock, decrypting every text, clearing sealed and setting key form one step for the
    // other synchronized methods.
    synchronized (this) {
      for (Map.Entry<Integer, String> text : sealed.entrySet()) {
        final PassphraseEntry entry = entries.get(text.getKey());
        try {
          // The entry exists, because load created an entry for every id it put in sealed.
          entry.setRawText(unseal(entered[0], text.getValue()));
        } catch (GeneralSecurityException e) {
          // A text that fails to decrypt is logged, and the loop goes on with the next one.
          LOG.error("Password " + text.getKey() + " cannot be decrypted", e);
        }
      }
      sealed.clear();
      key = entered[0];
    }
    // Listeners are told outside the lock.
    fireChanged();
    return true;
  }

  /**
   * The key of the master password, or null when it is not the one the file was written with.
   */
  @Nullable
  private synchronized SecretKey checkMasterPassword(@NotNull String masterPassword) {
    try {
      final SecretKey candidate = deriveKey(masterPassword, salt);
      // GCM authenticates, so decrypting check with a wrong key throws and null is returned; the
      // decrypted text is never compared.
      unseal(candidate, check);
      return candidate;
    } catch (GeneralSecurityException e) {
      return null;
    }
  }

  /**
   * Sets a new master password, or drops it for null; the texts are encrypted anew on save.
   */
  private void changeMasterPassword(@Nullable String masterPassword) {
    synchronized (this) {
      try {
        if (masterPassword == null) {
          // With all three cleared, isUnlocked is true and save writes texts plain.
          key = null;
          check = null;
          salt = null;
        } else {
          // Every change makes a fresh salt and a new check, so a key derived from the old
          // password no longer matches.
          salt = new byte[16];
          new SecureRandom().nextBytes(salt);
          key = deriveKey(masterPassword, salt);
          // check seals the empty text; only whether it can be decrypted matters.
          check = seal(key, "");
        }
      } catch (GeneralSecurityException e) {
        throw new IllegalStateException("Password encryption is not available", e);
      }
    }
    try {
      // The save writes every text under the new setting at once; a write failure is only logged,
      // and listeners are still told.
      save();
    } catch (IOException e) {
      LOG.error("error writing the password store", e);
    }
    fireChanged();
  }

  @NotNull
  private PassphraseEntry addEntry(int id, boolean stored) {
    final PassphraseEntry entry = new PassphraseEntry(id, stored, this);
    // Replaces any entry held under the same id.
    entries.put(id, entry);
    return entry;
  }

  private void fireChanged() {
    for (PasswordStoreListener listener : listeners) {
      listener.onChanged();
    }
  }

  @NotNull
  private static SecretKey deriveKey(@NotNull String masterPassword, byte[] salt) throws GeneralSecurityException {
    // Derives 256 bits with PBKDF2-HMAC-SHA256 over ITERATIONS rounds; the bytes are used as an
    // AES key.
    final PBEKeySpec spec = new PBEKeySpec(masterPassword.toCharArray(), salt, ITERATIONS, 256);
    final byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    // Clears the spec's copy of the password characters once the key bytes exist.
    spec.clearPassword();
    return new SecretKeySpec(encoded, "AES");
  }

  @NotNull
  private static String seal(@NotNull SecretKey key, @NotNull String text) {
    try {
      final byte[] iv = new byte[12];
      // A new random 12-byte IV on every call means the same text sealed twice gives different
      // strings.
      new SecureRandom().nextBytes(iv);
      final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
      final byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
      // Layout: the IV, then the ciphertext with its 16-byte GCM tag, all in base64; an empty text
      // gives 12 + 16 = 28 bytes.
      final byte[] result = new byte[iv.length + encrypted.length];
      System.arraycopy(iv, 0, result, 0, iv.length);
      System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
      return Base64.getEncoder().encodeToString(result);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("Password encryption is not available", e);
    }
  }

  @NotNull
  private static String unseal(@NotNull SecretKey key, @NotNull String value) throws GeneralSecurityException {
    final byte[] data;
    try {
      // Base64 errors become GeneralSecurityException, so callers handle a single exception type.
      data = Base64.getDecoder().decode(value);
    } catch (IllegalArgumentException e) {
      throw new GeneralSecurityException("Not an encrypted text", e);
    }
    // Anything shorter than the 12-byte IV cannot hold an encrypted text.
    if (data.length < 12) {
      throw new GeneralSecurityException("Not an encrypted text");
    }
    final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    // The IV is taken from the first 12 bytes; the rest is decrypted and checked against its tag,
    // and doFinal throws on a mismatch.
    cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
    return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
  }

  /**
   * Asks for a new master password, typed twice, or for none.
   */
  private static final class MasterPasswordDialog extends AbstractDialog {
    private final boolean masterPasswordSet;
    private final File file;
    private Button useButton;
    private PasswordField passwordField;
    private PasswordField retypeField;
    @Nullable
    private String masterPassword;

    MasterPasswordDialog(boolean masterPasswordSet, @NotNull File file, @NotNull ActionContext context) {
      super(0x10870, PasswordStrings.getChangeMasterPasswordTitle(), PasswordStrings.getMasterPasswordExplanation(), context);
      this.masterPasswordSet = masterPasswordSet;
      this.file = file;
      setTitle(PasswordStrings.getMasterPasswordTitle());
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
      final Composite result = new Composite(parent, SWT.NONE);
      result.setLayout(new GridLayout(1, false));
      useButton = new Button(result, SWT.RADIO);
      useButton.setText(PasswordStrings.getUseMasterPasswordLabel());
      passwordField = new PasswordField(PasswordStrings.getMasterPasswordLabel(), result);
      retypeField = new PasswordField(PasswordStrings.getRetypeAgainLabel(), result);
      final Button noneButton = new Button(result, SWT.RADIO);
      noneButton.setText(PasswordStrings.getNoMasterPasswordLabel());
      final Label warning = new Label(result, SWT.WRAP);
      warning.setText(PasswordStrings.getNoMasterPasswordWarning(file));
      final GridData warningData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      warningData.widthHint = 400;
      warning.setLayoutData(warningData);
      passwordField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      retypeField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // The radio buttons start on the current state of the store.
      useButton.setSelection(masterPasswordSet);
      noneButton.setSelection(!masterPasswordSet);
      // Only the use button has a listener; SWT also sends Selection to the radio button being
      // deselected, so choosing none updates the fields too.
      useButton.addListener(SWT.Selection, e -> updateFields());
      updateFields();
      return result;
    }

    private void updateFields() {
      final boolean use = useButton.getSelection();
      passwordField.getControl().setEnabled(use);
      retypeField.getControl().setEnabled(use);
      // Clears any earlier error when the choice changes.
      setError(null);
    }

    @Override
    protected void onOk() {
      if (useButton.getSelection()) {
        final String password = passwordField.getText();
        // A null text is refused before the two fields are compared, without calling super.onOk.
        if (password == null) {
          setError("Please enter the master password.");
          return;
        }
        // A mismatch between the two fields also returns without calling super.onOk.
        if (!password.equals(retypeField.getText())) {
          setError("The passwords don't match.");
          return;
        }
        masterPassword = password;
      } else {
        // Choosing none yields null, which changeMasterPassword takes as dropping the master
        // password.
        masterPassword = null;
      }
      super.onOk();
    }

    /** The new master password, or null for none; valid after OK. */
    @Nullable
    String getMasterPassword() {
      return masterPassword;
    }
  }
}
