/*
 * Reads a signed key/value text file, first trying it as a zip, and checks its signature. Bytes
 * are decoded with a charset chosen from a leading "Format=" header, filtered by
 * FilteredLineReader, fed line by line into two digests and collected into SignedContent. Strict
 * mode takes the signature from a trailing block of 80-character lines; otherwise it comes from a
 * key/value line under one of two labels. The signature is decrypted with the two key parts and
 * compared with a 16-byte prefix of the matching digest, and readSignature also returns the raw
 * bytes that were read.
 */
package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;

public final class SignatureVerifier
{
  /**
   * Both key parts are passed together as a Pair to SignatureData.decrypt on every verification.
   */
  private final SignatureData primaryKey;
  private final SignatureData secondaryKey;
  /**
   * Selects which signature form parseSignedStream accepts and which digest parseAndVerify checks.
   */
  private final boolean strictMode;

  public static String getSignatureKeyName()
  {
    return "Signature";
  }

  /**
   * Second accepted label for the signature line, taken as a three-character slice of a constant
   * string.
   */
  public static String getKeyHeaderName()
  {
    return "java.awt.event.KeyEvent".substring( 15, 18 );
  }

  /**
   * Copies the first length bytes of the digest and zero-pads when the digest is shorter. digest()
   * also resets the MessageDigest, so each accumulated digest can be truncated only once. length
   * must be at least 1.
   */
  public static byte[] truncateDigest( MessageDigest digest, int length )
  {
    byte[] bytes = new byte[ length ];
    byte[] actualDigestBytes = digest.digest();
    int min = Math.min( bytes.length, actualDigestBytes.length );
    for ( int i = 0; i < min; ++i )
    {
      bytes[ i ] = actualDigestBytes[ i ];
    }
    // clear the top bit of the first byte and set the one below it
    bytes[ 0 ] &= ~0x80;
    // Example: a first byte of 0x85 becomes 0x05 and then 0x45, and 0x00 becomes 0x40, so the
    // first byte always ends up in 0x40..0x7F.
    bytes[ 0 ] |= 0x40;
    return bytes;
  }

  /**
   * Only the first 16 bytes are compared. A longer signature passes if its prefix matches, while a
   * null or shorter one is rejected before any comparison, so min here is always 16.
   */
  public static void verifyDigest( SignatureData signature, MessageDigest digest ) throws InvalidSignatureException
  {
    byte[] signatureBytes = signature.getBytes();
    byte[] digestTruncated = truncateDigest( digest, 16 );

    if ( ( signatureBytes == null ) || ( signatureBytes.length < digestTruncated.length ) )
    {
      throw new InvalidSignatureException();
    }

    int min = Math.min( signatureBytes.length, digestTruncated.length );
    for ( int i = 0; i < min; ++i )
    {
      if ( signatureBytes[ i ] != digestTruncated[ i ] )
      {
        throw new InvalidSignatureException();
      }
    }
  }

  public static MessageDigest createDigest() throws InvalidLicenseException
  {
    try
    {
      // The algorithm name is assembled from a literal by string operations. If the platform lacks
      // that algorithm, the failure is reported as InvalidLicenseException.
      return MessageDigest.getInstance( "byte".substring( 0, 3 ).replace( 'b', 'S' ).replace( 'y', 'H' ).replace( 't', 'A' ) );
    }
    catch ( NoSuchAlgorithmException e )
    {
      throw new InvalidLicenseException( e );
    }
  }

  public static BufferedReader openSignedReader( InputStream is ) throws IOException
  {
    // The whole stream is buffered first because the charset depends on its header bytes. The
    // input stream is not closed here.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    copyStream( is, os );
    byte[] bytes = os.toByteArray();

    String charsetName = detectCharsetName( bytes );
    return openReader( bytes, charsetName );
  }

  public static BufferedReader openReader( byte[] bytes, String charsetName )
  {
    try
    {
      // The returned reader trims lines and drops blank lines and lines starting with "#" before
      // parseSignedStream sees them. An unknown charset becomes an unchecked
      // ConfigurationException.
      FilteredLineReader result = new FilteredLineReader( new InputStreamReader( new ByteArrayInputStream( bytes ), charsetName ) );
      result.setCommentPrefix( "#" );
      result.setSkipBlankLines( true );
      result.setTrimLines( true );

      return result;
    }
    catch ( UnsupportedEncodingException e )
    {
      throw new ConfigurationException( e );
    }
  }

  public static String detectCharsetName( byte[] bytes )
  {
    int version = detectFormatVersion( bytes );
    return charsetForVersion( version );
  }

  public static void updateDigest( String line, MessageDigest digest ) throws InvalidLicenseException
  {
    byte[] bytes;
    try
    {
      // Each line is hashed as Cp1252 whatever charset it was read with, and without a line
      // terminator, so the digest covers the concatenation of the filtered, trimmed lines.
      bytes = line.getBytes( "Cp1252" );
    }
    catch ( UnsupportedEncodingException e )
    {
      throw new InvalidLicenseException( e );
    }

    digest.update( bytes );
  }

  public static void copyStream( InputStream is, OutputStream os ) throws IOException
  {
    try
    {
      byte[] bf = new byte[ 65536 ];
      // Copies in 64 KiB chunks until read returns a value of 0 or less. The finally block flushes
      // the output even on error, but neither stream is closed.
      for ( int bl = is.read( bf ); bl > 0; bl = is.read( bf ) )
      {
        os.write( bf, 0, bl );
      }
    }
    finally
    {
      os.flush();
    }
  }

  public static SignedContent parseSignedStream(
    InputStream is,
    boolean strictMode,
    MessageDigest digest,
    MessageDigest digest1
  ) throws InvalidLicenseException
  {
    SignedContent result = new SignedContent();
    SignatureData legacySignatureData = null;

    String sigLabel = SignatureVerifier.getSignatureKeyName();
    String keyLabel = SignatureVerifier.getKeyHeaderName();

    StringBuilder encodedSignature = new StringBuilder();
    try
    {
      BufferedReader reader = SignatureVerifier.openSignedReader( is );
      for ( String line = reader.readLine(); line != null; line = reader.readLine() )
      {
        // The "Format=" header line also contains "=", so it is digested and stored like any other
        // key/value pair.
        int keyValueSeparator = line.indexOf( '=' );
        if ( keyValueSeparator < 0 )
        {
          // signature block: only full lines of 80 characters are collected
          if ( line.length() != 80 )
          {
            encodedSignature = new StringBuilder();
          }
          else
          {
            encodedSignature.append( line );
          }
          // digest takes block lines as well as key/value lines, whereas digest1 takes key/value
          // lines only.
          SignatureVerifier.updateDigest( line, digest );
        }
        else
        {
          encodedSignature = new StringBuilder();
          String key = line.substring( 0, keyValueSeparator );
          String value = line.substring( keyValueSeparator + 1 );
          // legacy signature stored as a key/value line
          if ( key.equals( sigLabel ) || key.equals( keyLabel ) )
          {
            // If the label appears more than once, the last value wins. The signature line itself
            // goes into neither digest nor the result.
            legacySignatureData = SignatureData.parse( value );
          }
          else
          {
            SignatureVerifier.updateDigest( line, digest );
            SignatureVerifier.updateDigest( line, digest1 );

            result.put( key, value );
          }
        }
      }
    }
    catch ( IOException e )
    {
      throw new InvalidLicenseException( e );
    }
    // Strict mode needs a non-empty trailing block and non-strict mode needs a labelled line.
    // Anything else is rejected, including a strict-mode file that has only the labelled line.
    if ( strictMode && encodedSignature.length() > 0 )
    {
      String normalized = Strings.trim( encodedSignature.toString(), "", "0" );

      SignatureData signatureData;
      try
      {
        signatureData = SignatureData.decode( normalized );
      }
      catch ( IOException e )
      {
        // A decoding failure becomes an invalid signature, and the IOException cause is dropped.
        throw new InvalidSignatureException();
      }
      result.setSignature( signatureData );
    }
    else if ( !strictMode && legacySignatureData != null )
    {
      result.setLegacySignature( legacySignatureData );
    }
    else
    {
      throw new InvalidSignatureException();
    }
    return result;
  }

  public SignatureVerifier( @NotNull SignatureData primaryKey, @NotNull SignatureData secondaryKey, boolean strictMode )
  {
    this.primaryKey = primaryKey;
    this.secondaryKey = secondaryKey;
    this.strictMode = strictMode;
  }

  /**
   * Entries whose name has no "/" past index 1 are parsed in turn ("a.txt" or "x/b", but not
   * "dir/b"), and the first one that verifies is returned. If none verifies, or reading the zip
   * throws IOException, the supplier is opened again and parsed as plain text, so it must support
   * repeated openStream calls.
   */
  public Pair readSignature( InputStreamSupplier ss ) throws IOException, InvalidLicenseException
  {
    try ( ZipInputStream sss = new ZipInputStream( ss.openStream() ) )
    {
      ZipEntry sssEntry = sss.getNextEntry();
      while ( sssEntry != null )
      {
        String entryName = sssEntry.getName();
        if ( entryName.lastIndexOf( '/' ) <= 1 )
        {
          try
          {
            return parseWithPayload( new ZipEntryInputStream( sss ) );
          }
          catch ( InvalidLicenseException e )
          {
            // try the next entry
          }
        }
        sssEntry = sss.getNextEntry();
      }
    }
    catch ( IOException e )
    {
      // proceed to parse as an unzipped file
    }

    try ( InputStream is = ss.openStream() )
    {
      return parseWithPayload( is );
    }
  }

  public SignedContent parseAndVerify( InputStream is ) throws InvalidLicenseException
  {
    // Two fresh digests are needed because parseSignedStream feeds them different sets of lines.
    MessageDigest digest = SignatureVerifier.createDigest();
    MessageDigest digest1 = SignatureVerifier.createDigest();

    SignedContent content = SignatureVerifier.parseSignedStream( is, strictMode, digest, digest1 );

    SignatureData strictSignature = content.getSignature();
    SignatureData legacySignature = content.getLegacySignature();

    // Strict mode verifies against digest1 (key/value lines only), while non-strict mode uses
    // digest, which also covers the block lines. Content is returned only after verification
    // succeeds.
    if ( strictMode && ( strictSignature != null ) )
    {
      SignatureData signatureData = SignatureData.decrypt( strictSignature, new Pair( primaryKey, secondaryKey ) );
      SignatureVerifier.verifyDigest( signatureData, digest1 );
    }
    else if ( !strictMode && ( legacySignature != null ) )
    {
      SignatureData signatureData = SignatureData.decrypt( legacySignature, new Pair( primaryKey, secondaryKey ) );
      SignatureVerifier.verifyDigest( signatureData, digest );
    }
    else
    {
      throw new InvalidSignatureException();
    }

    return content;
  }

  private Pair parseWithPayload( InputStream is ) throws InvalidLicenseException
  {
    ByteArrayOutputStream os = new ByteArrayOutputStream( 32768 );
    // The bytes copied into os through TeeInputStream are returned alongside the parsed content.
    SignedContent content = parseAndVerify( new TeeInputStream( is, os ) );
    return new Pair( content, os.toByteArray() );
  }

  /**
   * Needs at least 8 bytes beginning "Format=". The eighth byte minus '0' is the version, so
   * "Format=2" gives 2, and a non-digit gives some value other than 1.
   */
  private static int detectFormatVersion( byte[] bytes )
  {
    if ( bytes.length < 8 )
    {
      return 1;
    }
    String headerCandidate = new String( bytes, 0, 7 );
    if ( !headerCandidate.equals( "Format=" ) )
    {
      return  1;
    }

    byte formatDigitB = bytes[ 7 ];
    return formatDigitB - '0';
  }

  private static String charsetForVersion( int formatVersion )
  {
    // Only version 1 maps to ISO-8859-1; any other value, out-of-range ones included, maps to
    // UTF-8.
    if ( formatVersion == 1 )
    {
      return "ISO-8859-1";
    }
    else
    {
      return "UTF-8";
    }
  }
}
