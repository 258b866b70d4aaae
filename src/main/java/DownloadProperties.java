import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Per-font download settings, serializable so they can be stored in user defaults.
 */
public class DownloadProperties implements Serializable {

  static public final int DEST_RAM = 1;
  static public final int DEST_DISK = 2;
  static public final int DEST_DISK_OR_RAM = 3;

  static public final int CONV_AUTOMATIC = 0;
  static public final int CONV_TYPE42 = 1;
  static public final int CONV_CID = 2;

  static public final int CMAP_STATE_NOTSELECTED = 0;
  static public final int CMAP_STATE_CUSTOM = 1;
  static public final int CMAP_STATE_STANDARD = 2;

  public String fontpathstr;
  public int encodingID = 1100;
  public int destination = DEST_RAM;
  public int includeCMap = 0;
  public int filetype = -1;
  public String cmapfile = "";
  public int conversion = CONV_AUTOMATIC;
  public int cmapstate = CMAP_STATE_NOTSELECTED;
  public String cmapname = "";
  public String psname = "";

  /**
   * Fields are separated by ';' in a fixed order. A missing token throws NoSuchElementException
   * and a bad number throws NumberFormatException, except includeCMap, which falls back to 0.
   * Integer.decode also accepts 0x and # hex forms. The text fields after the path are trimmed of
   * the blank that toString puts after each ';'.
   */
  public static DownloadProperties decode( String str ) {
    StringTokenizer tok = new StringTokenizer( str, ";" );
    DownloadProperties dp = new DownloadProperties();
    dp.fontpathstr = tok.nextToken();
    dp.encodingID = Integer.decode( tok.nextToken().trim() ).intValue();
    dp.destination = Integer.decode( tok.nextToken().trim() ).intValue();
    try {
	  dp.includeCMap = Integer.decode( tok.nextToken().trim() ).intValue();
    } catch( Exception e ) {
	  dp.includeCMap = 0;
    }
    dp.cmapfile = tok.nextToken().trim();
    dp.conversion = Integer.decode( tok.nextToken().trim() ).intValue();
    dp.cmapstate = Integer.decode( tok.nextToken().trim() ).intValue();
    dp.cmapname = tok.nextToken().trim();
    dp.psname = tok.nextToken().trim();
    return dp;
  }
  /**
   * Quoted text with fields joined by "; " in the same order that decode reads them.
   */
  public String toString() {
    String outstr = new String( "\"" + fontpathstr );
    outstr += "; " + encodingID;
    outstr += "; " + destination;
    outstr += "; " + includeCMap;
    outstr += "; " + cmapfile;
    outstr += "; " + conversion;
    outstr += "; " + cmapstate;
    outstr += "; " + cmapname;
    outstr += "; " + psname;
    outstr += "\"";
    return outstr;
  }
}
