/*
 * Keeps one text value in memory and persists it to a UTF-8 file that the subclass supplies
 * through getFile. setText and reset change the value and write it at once; a null value deletes
 * the file. load reads the file but leaves the held value unchanged, so subclasses decide when to
 * adopt it.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

public abstract class TextFileStorage {
  private String content;

  protected abstract File getFile() throws ProcessException;

  protected TextFileStorage() {
    this(null);
  }

  protected TextFileStorage(String text) {
    this.content = text;
  }

  public String getText() {
    return getContent();
  }

  public void setText(String text) throws ProcessException {
    setContent(text);
    // save runs after the new value is stored, so a failed write still leaves the new text in
    // memory.
    save();
  }

  public void reset() throws ProcessException {
    content = null;
    save();
  }

  protected String getContent() {
    return content;
  }

  protected void setContent(String content) {
    this.content = content;
  }

  @SneakyThrows
  protected String load() throws ProcessException {
    File f = getFile();
    String result = null;

    // An unreadable or missing file gives null, not an error.
    if (f.canRead()) {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try (InputStream in = new FileInputStream(f)) {
          FileUtil.copy(in, out);
        }

        result = new String(out.toByteArray(), "UTF-8");
      }
      catch (IOException e) {
        throw new ProcessException(e);
      }
    }

    return result;
  }

  protected void save() throws ProcessException {
    try {
      File f = getFile();

      // Null content, as after reset, means no file; any other value replaces the whole file.
      if (content == null) {
        FileUtil.delete(f);
      }
      else {
        try (OutputStream out = new FileOutputStream(f)) {
          out.write(content.getBytes("UTF-8"));
        }
      }
    }
    catch (IOException e) {
      throw new ProcessException(e);
    }
  }
}
