/*
 * Converts between stored objects and XML files in two steps each way: open parses a file into a
 * DOM and read turns its root into a Persistable, while serialize builds a DOM from an object and
 * write prints it to disk. The Settings object links both directions: it gives the type name for
 * an object on the way out and creates an empty object from that name on the way in. The same
 * Settings lookups are handed to PreferenceReader and PreferenceWriter for nested values.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads and writes the settings and state files. A file is an XML document whose root element is
 * named by the store ("Repositories", "UiConfig", ...) and holds the stored object as
 * {@link PreferenceWriter} writes it: {@code type="NAME"} with the name its class is registered
 * under in the {@link Settings}, and its values as child elements. A root without a type is read
 * through the factory registered under the root's own name.
 */
public final class DocumentIO {

  /**
   * Static helpers only; no instances.
   */
  private DocumentIO() {
  }

  /**
   * Parses the file.
   *
   * @throws FileNotFoundException where the file does not exist.
   * @throws StorageException      where it is no well-formed document or reading it failed.
   */
  @NotNull
  public static Document open(@NotNull File file) throws FileNotFoundException, StorageException {
    try (InputStream in = new FileInputStream(file)) {
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Entity references stay as nodes in the tree rather than being replaced by their text.
      factory.setExpandEntityReferences(false);
      final DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(in);
    }
    catch (FileNotFoundException e) {
      // FileNotFoundException is an IOException, so it is rethrown here before the broader clause
      // below would wrap it.
      throw e;
    }
    catch (SAXException | IOException | ParserConfigurationException e) {
      throw new StorageException("Can't read " + file + ": " + e.getMessage(), e);
    }
  }

  /**
   * The object stored in the document, created by the factory that the settings register for its
   * type and filled from its values.
   */
  @NotNull
  public static Persistable read(@NotNull Document document, @NotNull Settings settings, @NotNull StorageOptions options)
    throws PreferenceException, StorageException {
    final Element root = document.getDocumentElement();
    // An explicit type wins; without one the tag is the type, so a root <UiConfig> with no
    // attribute asks settings for "UiConfig".
    final String type = root.hasAttribute(PreferenceReader.TYPE) ? root.getAttribute(PreferenceReader.TYPE) : root.getTagName();
    final Persistable object = settings.create(type);
    if (object == null) {
      throw new StorageException("Unexpected root element '" + root.getTagName() + "' of type '" + type + "'", null);
    }
    object.read(new PreferenceReader(root, settings::create));
    return object;
  }

  /**
   * A new document whose root element, named rootName, holds the object with its type name and
   * values.
   */
  @NotNull
  public static Document serialize(@NotNull Persistable object, @NotNull String rootName, @NotNull Settings settings)
    throws PreferenceException {
    final Document document;
    try {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e) {
      throw new PreferenceException("Can't create a document", e);
    }
    final Element root = document.createElement(rootName);
    document.appendChild(root);
    // A null name leaves the attribute out, and read then falls back to rootName as the type.
    final String type = settings.getName(object);
    if (type != null) {
      root.setAttribute(PreferenceReader.TYPE, type);
    }
    object.write(new PreferenceWriter(root, settings::getName));
    return document;
  }

  /**
   * Writes the document, indented, in the encoding to the file; its folder is created where
   * missing.
   */
  public static void write(@NotNull Document document, @NotNull File file, @NotNull String encoding) throws IOException {
    // The absolute form gives a bare name such as "state.xml" the current directory as its parent,
    // where getParentFile of the relative file would be null.
    final File parent = file.getAbsoluteFile().getParentFile();
    // Nothing is created when the folder exists; a folder that mkdirs can't make fails before the
    // file is opened.
    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
      throw new IOException("Can't create " + parent);
    }
    try (OutputStream out = new FileOutputStream(file)) {
      final Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // Sets the indent width to two spaces through an output property of the JDK's built-in
      // transformer.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(new DOMSource(document), new StreamResult(out));
    }
    catch (TransformerException e) {
      // Transformer failures are reported as IOException, so callers handle one exception type for
      // writing.
      throw new IOException("Can't write " + file + ": " + e.getMessage(), e);
    }
  }
}
