/*
 * Holds what is known about one printer and wraps the native methods that talk to it. A reply that
 * starts with '+' carries a property list, which StringParser.parseString splits into propsArray.
 * ArrayToProps then copies fixed positions of that array into the fields the getters read. Any
 * other reply is taken as an error code; its text is kept in errorMsg and the caller gets -1.
 * Message texts come from one ResourceBundle named ResourceStrings, loaded on first use and shared
 * by all instances.
 */
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class PrinterProperties {

    /**
     * Shared by every instance and by the static message fields below; it stays null until the
     * first getMessage call loads it.
     */
    static ResourceBundle bundle;
    /**
     * Returns the bundle text for key, or an empty string after printing a notice when the key is
     * absent. If the bundle cannot be loaded the process exits with status 0, and because s1 to
     * s29 call this method, that happens while the class is still being initialised.
     */
    public static String getMessage(String key) {
	if (bundle == null)
	    try {
		bundle = ResourceBundle.
		    getBundle("ResourceStrings");
	    } catch (MissingResourceException mre) {
		System.out.println("Could not load the resource bundle.");
		System.exit(0);
	    }

	String value = "";
	try {
	    // The cast assumes every value is a String; any other value type throws ClassCastException
	    // here, and that exception is not caught.
	    value = (String) bundle.getObject(key);
	} catch (MissingResourceException mre) {
	    System.out.println("Could not find " + key);
	}
	return value;
    }


    public static String US_LETTER_PAPERSIZE_STR = "US Letter";
    public static String US_LEGAL_PAPERSIZE_STR = "US Legal";
    public static String A4_PAPERSIZE_STR = "A4";
    /**
     * These are the paperType values printSampleFont understands; any other number falls through
     * to the A4 page size.
     */
    public static int US_LETTER_PAPERSIZE_INDEX = 0;
    public static int US_LEGAL_PAPERSIZE_INDEX = 1;
    public static int A4_PAPERSIZE_INDEX = 2;
    /**
     * Passed unchanged as the type argument of PrintSample through printSampleFont.
     */
    public static int DEC_RADIX = 0;
    public static int HEX_RADIX = 1;
    
    /**
     * Distinct file-type codes 0 to 5; getFileType hands back whatever code the native GetFileType
     * computes for a path.
     */
    final  public static int FTYPE_TRUETYPE = 0;       
    final  public static int FTYPE_TYPE1_ASCII = 1; 
    final  public static int FTYPE_TYPE1_BIN = 2;
    final  public static int FTYPE_TYPE42 = 3;
    final  public static int FTYPE_CID = 4;
    final  public static int FTYPE_CMAP = 5;


    /**
     * Fixed at construction; every native call made through this object is addressed by this name.
     */
    String printerName;
    /**
     * This field and the ones through CMAPArray are filled only by ArrayToProps, so they stay null
     * or zero until a property reply succeeds.
     */
    String productinfo;
    String truetype;
    String psversion;
    String pslanglvl;
    int totalram;
    String freeram;
    String type11Fonts;
    int numdisks;
    int disksize;
    int freedisk;
    String totalpages;
    DownloadProperties downloadProps;
    FontInfo[] allFonts;
    String[] CIDFontArray;
    String[] CMAPArray;
    String statusStr;
    /**
     * The parsed reply; ArrayToProps reads positions 0 to 13 of it.
     */
    Object[] propsArray;
    /**
     * Set only when a reply is an error and never cleared, so it is meaningful just after a method
     * has returned -1.
     */
    String errorMsg;
    String exitserverpasswd;
    int curr;
    FontDownloaderMainFrame parent;
    
    /**
     * Resolved once, in declaration order, when the class is initialised; the first of these calls
     * loads the shared bundle for all later lookups.
     */
    public static final String s1 = getMessage("printerproperties.connecting_to_a_printer_dot_");
    public static final String s2 = getMessage("printerproperties.removing_from_ram:");
    public static final String s3 = getMessage("printerproperties.removing_from_the_disk:");
    public static final String s4 = getMessage("printerproperties.reading_properties_dot_");
    public static final String s5 = getMessage("printerproperties.resetting_dot_");
    public static final String s6 = getMessage("printerproperties.removing_a_cid_font:");
    public static final String s7 = getMessage("printerproperties.removing_a_cmap_file:");
    public static final String s8 = getMessage("printerproperties.updating_the_list_of_fonts_dot_");
    public static final String s9 = getMessage("printerproperties.converting_to_postscript_and_downlolading:_%s");
    public static final String s10 = getMessage("printerproperties.(file_%d_of_%d)");
    public static final String s11 = ".";
    public static final String s12 = getMessage("printerproperties.converting_to_cid_and_downlolading:_%s");
    public static final String s13 = getMessage("printerproperties.downloading:_%s");
    public static final String s14 = getMessage("printerproperties.downloading_cid:_%s");
    public static final String s15 = getMessage("printerproperties.downloading_cmap:_%s");
    public static final String s16 = getMessage("printerproperties.error_creating_temporary_file");
    public static final String s17 = getMessage("printerproperties.error_#_%d_occured_new_line_");
    public static final String s18 = getMessage("printerproperties.error_converting_a_truetype_font_to_postscript_dot__error_code:_%d_dot__new_line_");
    public static final String s19 = getMessage("printerproperties.using_cmap:");
    public static final String s20 = getMessage("printerproperties.system_error_(cmaperror)_'%s';_file:_'%s',_line:_%d_dot__new_line_");
    public static final String s21 = getMessage("printerproperties.error_converting_a_truetype_font_to_cid_dot__error_code:_%d_(%s)_dot__new_line_");
        
    public static final String s22 = getMessage("printerproperties.'name'_or_'head'_table_is_missing");
    public static final String s23 = getMessage("printerproperties.truetype_font_does_not_have_a_postscript_name_defined_in_the_'name'_table");
    public static final String s24 = getMessage("printerproperties.cmap_file_does_not_define_any_mappings");
    public static final String s25 = getMessage("printerproperties.bogus_cmap_file");
    public static final String s26 = getMessage("printerproperties.truetype_'cmap'_file_could_not_be_used");
    public static final String s27 = getMessage("printerproperties.one_of_the_truetype_tables_is_too_big");
    public static final String s28 = getMessage("printerproperties.unknown_error");
    public static final String s29 = getMessage("printerproperties.no_error");
	


    /**
     * numdisks starts at -1, so getNumDisks reports -1 until a property reply fills it. The
     * password defaults to the string "0".
     */
    public PrinterProperties(String printername,FontDownloaderMainFrame p) {
        printerName = printername;
	exitserverpasswd = "0";
	numdisks = -1;
	parent = p;
    }
    
    /**
     * Implemented in native code. Replies from FormatDisk are read by CheckAndParse and replies
     * from queryPrinterProps by getAllProperties; in both, a leading '+' marks success.
     */
    native int DownloadProgress();
    native String RemoveFonts(String  printerName, String exitserverpasswd, FontInfo[] fontinfo, ProgressMonitorDialog pmd);
    native String RemoveCIDFiles(String printerName, String exitserverpasswd, String[] CIDarray, ProgressMonitorDialog pmd);
    native String RemoveCMapFiles(String printerName, String exitserverpasswd, String[] CMArray, ProgressMonitorDialog pmd);
    native String ResetPrinter(String printerName, String exitserverpasswd,StatusBarPanel p);
    native String queryPrinterProps(String printerName, StatusBarPanel p);
    native String Download(String printerName, String exitserverpasswd, DownloadProperties[] filenames, String options, ProgressMonitorDialog pmd);
    native String FormatDisk(String printerName, String exitserverpasswd);
    native String PrintSample(String printerName, String fontname, int type, int width, int height);
    native String PrintFontList(String printerName);
    native static int GetFileType(String fontPath);

    //returns error_value
    int CheckAndParse(String a){
	// A null or empty reply becomes "-8". Its first character is not '+', so substring(1) gives
	// "8", and getErrorMessage returns the internal-error text.
	if((a == null) || (a.length() == 0))
	    a = "-8";
	if(a.charAt(0) == '+'){ 
	    // substring(1) drops the '+', and everything after it is the property list.
	    propsArray = StringParser.parseString(a.substring(1));
	    ArrayToProps(); return 0;
	}else{
	    // The characters after the first must form an integer, or Integer.valueOf throws
	    // NumberFormatException. For example, "-3" produces the connection timed-out or refused
	    // text.
	    errorMsg = getMessage("printerproperties.tcp/ip_printer_driver_error:") + 
		getErrorMessage((Integer.valueOf(a.substring(1))).intValue());
	    return -1;
	}
    }
    

    public String resetPrinter(){
	// Unlike formatDisk, the reply is handed back raw, with only a null or empty reply replaced by
	// "-8"; the caller interprets it.
	String a = ResetPrinter(printerName,exitserverpasswd,parent.statusPanel);
	if((a == null) || (a.length() == 0))
	    a = "-8";
	return (a);
    }       
    
    /**
     * The native reply is discarded.
     */
    public void printFontList(){PrintFontList(printerName);}
    public int formatDisk(){
	String a = FormatDisk(printerName,exitserverpasswd);
	return CheckAndParse(a);
    }
    
    public void setDownloadProperties(DownloadProperties dp){
        downloadProps = dp;
    }
    

    /**
     * Width and height are in points. 612 x 792 is 8.5 x 11 inches at 72 points per inch and 612 x
     * 1008 is 8.5 x 14 inches. Every index other than the two US ones gets 595 x 841.
     */
    public void printSampleFont(String printer, String fontname, int radix, int paperType){
	if(paperType == US_LETTER_PAPERSIZE_INDEX)
	    PrintSample(printer,fontname,radix,612,792);
	else if(paperType == US_LEGAL_PAPERSIZE_INDEX)
	    PrintSample(printer,fontname,radix,612,1008);
	else
	    PrintSample(printer,fontname,radix,595,841);
    }
    
    
    /**
     * Gives null for null or any non-String value, which numeric slots in ArrayToProps then pass
     * on to Integer.parseInt.
     */
    String StringCheckAndAssign(Object a){
	if(a instanceof String)
	    return(String)a;
	else
	    return null;
    }
    
    /**
     * All or nothing: a single non-String element, null included, makes the whole result null. The
     * argument itself must be non-null, because getClass is called on it.
     */
    String[] ArrayCheckAndAssign(Object a){
	if(a.getClass().isArray()){
	    int n = ((Object[])a).length;
	    String[] ret = new String[n];
	    
	    for(int i = 0; i < n; i++){
		Object ar = ((Object[])a)[i];
		if(ar instanceof String)
		    ret[i] = (String)ar;
		else
		    return null;
	    }
	    return ret;
	}else
	    return null;
    }
    
    /**
     * Each element must be a three-element array of Strings; the last two go through
     * Integer.parseInt, which throws NumberFormatException on non-digits. Any other shape returns
     * null for the whole list, and only a non-array argument prints the invalid-list notice.
     */
    FontInfo[] FontInfoCheckAndAssign(Object a){
	if(a.getClass().isArray()){
	    int n = ((Object[])a).length;
	    FontInfo[] ret = new FontInfo[n];
	    
	    for(int i = 0; i < n; i++){
		Object ar = ((Object[])a)[i];
		
		if(!(ar.getClass().isArray())) return null;
		if(((Object[])ar).length != 3) return null;
		
		// These locals hide the static message strings s1 to s3 inside the loop.
		Object s1 = ((Object[])ar)[0];
		Object s2 = ((Object[])ar)[1];
		Object s3 = ((Object[])ar)[2];
		
		if((s1 instanceof String) && (s2 instanceof String) 
		   && (s3 instanceof String))
		    ret[i] = 
			new FontInfo((String)s1,
				     Integer.parseInt((String)s2),
				     Integer.parseInt((String)s3));
		else
		    return null;
	    }
	    return ret;
	}
	else {
	    System.err.println(getMessage("printerproperties.***_invalid_font_list_(4)"));
	    return null;
	}
    }
    
    
    /**
     * Slot positions are fixed, so propsArray needs at least 14 elements or an
     * ArrayIndexOutOfBoundsException results.
     */
    void ArrayToProps(){
	psversion = StringCheckAndAssign(propsArray[0]);
	productinfo = StringCheckAndAssign(propsArray[1]);
	pslanglvl = StringCheckAndAssign(propsArray[2]);
	truetype = StringCheckAndAssign(propsArray[3]);
	type11Fonts = StringCheckAndAssign(propsArray[4]);	
	// Integer.parseInt(null) throws NumberFormatException, so slots 5, 7, 8 and 9 must hold digit
	// strings. When one fails, the fields already assigned above it keep their new values.
	totalram = Integer.parseInt(StringCheckAndAssign(propsArray[5]));
	freeram = StringCheckAndAssign(propsArray[6]);
	numdisks = Integer.parseInt(StringCheckAndAssign(propsArray[7]));
	disksize = Integer.parseInt(StringCheckAndAssign(propsArray[8]));
	freedisk = Integer.parseInt(StringCheckAndAssign(propsArray[9]));
	totalpages = StringCheckAndAssign(propsArray[10]);
	allFonts = FontInfoCheckAndAssign(propsArray[11]);
	CIDFontArray = ArrayCheckAndAssign(propsArray[12]);
	CMAPArray = ArrayCheckAndAssign(propsArray[13]);
	// Because the list is sorted first, the filter below keeps the first Symbol and ZapfDingbats
	// entry in comparator order. An invalid font list stays null, which the dialogs allow for.
	if(allFonts != null)
	    Arrays.sort(allFonts,new FontInfoComparator());

	// This filter runs only for one exact product string, and productinfo must be non-null here or
	// compareTo throws. Later copies of the two named fonts are dropped and all other entries keep
	// their sorted order; for example, [A, Symbol, Symbol, Z] becomes [A, Symbol, Z].
	if(allFonts != null && productinfo.compareTo("LaserWriter 8500") == 0){
	    boolean symbol_present = false;
	    boolean zapfdingbats_present = false;
	    int n = allFonts.length;
	    Vector v = new Vector(n);
	    int i;

	    for(i = 0; i < n; i++){
		if(allFonts[i].name.compareTo("Symbol") == 0){
		    if(symbol_present == false)
			v.add(allFonts[i]);
		    symbol_present = true;
		} else if(allFonts[i].name.compareTo("ZapfDingbats") == 0){
		    if(zapfdingbats_present == false)
			v.add(allFonts[i]);
		    zapfdingbats_present = true;
		} else
		    v.add(allFonts[i]);	
	    }
	    
	    // The raw Vector yields plain Objects, so each entry is cast back into a new FontInfo
	    // array.
	    Object[] oo = v.toArray();
	    allFonts = new FontInfo[oo.length];
	    for(i = 0; i < oo.length; i++)
		allFonts[i] = (FontInfo) oo[i];
	}
    }

    
    /**
     * Uses the same null-or-empty substitution as resetPrinter, so getAllProperties can always
     * read charAt(0).
     */
    String GetAllPropertiesPrim(){
	String a = queryPrinterProps(printerName,parent.statusPanel);
	if((a == null) || (a.length() == 0))
	    a = "-8";
	return a;
    }


    public int getAllProperties(){
	String a = GetAllPropertiesPrim();        
	if(a.charAt(0) == '+'){
	    propsArray = StringParser.parseString(a.substring(1));
	    ArrayToProps();
	    return 0;
	}
	else{
	    errorMsg = getMessage("printerproperties.tcp/ip_printer_driver_error:") + 
		getErrorMessage((Integer.valueOf(a.substring(1))).intValue());
	    return -1;
	}
    }

    /**
     * Parses a reply obtained elsewhere. The argument must be non-empty, because this overload has
     * no "-8" substitution and charAt(0) would throw.
     */
    public int getAllProperties(String a){
	if(a.charAt(0) == '+'){
	    propsArray = StringParser.parseString(a.substring(1));
	    ArrayToProps();
	    return 0;
	}
	else{
	    errorMsg = getMessage("printerproperties.tcp/ip_printer_driver_error:") + 
		getErrorMessage((Integer.valueOf(a.substring(1))).intValue());
	    return -1;
	}
    }

    /**
     * Codes 1 to 8 have their own texts; 0, negative numbers and anything above 8 get the
     * unknown-error text.
     */
    private static String getErrorMessage(int messageID){
        switch(messageID){	    
        case 1: return getMessage("printerproperties.printer_not_found");
	case 2: return getMessage("printerproperties.invalid_printer_name");                                 
	case 3: return getMessage("printerproperties.could_not_connect_to_the_printer_(connection_timed_out_or_refused)");	       
	case 4: return getMessage("printerproperties.socket_error");
	case 5: return getMessage("printerproperties.error_writing_to_the_socket");
	case 6: return getMessage("printerproperties.attempt_to_write_more_data_after_eof_has_been_sent");
	case 7: return getMessage("printerproperties.error_reading_from_the_socket");
	case 8: return getMessage("printerproperties.internal_error");
	default: return getMessage("printerproperties.unknown_error");		
	}
    }
    

    public String getExitServerPasswd(){
        return exitserverpasswd;
    }
    
    public void setExitServerPasswd(String passwd){
        exitserverpasswd = passwd;
    }
    
    
    public String getPrinterName(){return printerName;}
    public String getProductInfo(){ return productinfo; }
    public String isTrueType(){return truetype;}
    public String getPSVersion(){ return psversion; }
    public String getPSLangLevel(){ return pslanglvl; }
    /**
     * Both divisions by 1024 truncate. A totalram of 33554432 gives r = 32768, which is above
     * 1024, so the result is 32 plus the mb text. A totalram of 1048576 gives r = 1024, which is
     * not above 1024, so the result is 1024 plus the kb text.
     */
    public String getTotalRam(){ 
	int r = totalram / 1024;
	if(r > 1024)
	    return (String.valueOf(r / 1024) + getMessage("printerproperties.mb"));
	else return (String.valueOf(r) + getMessage("printerproperties.kb")); 
    }
       
    public String 
    isType11Fonts(){ return type11Fonts;}
    public String getFreeRam(){ return freeram; }
    public int getNumDisks(){ return numdisks; }
    
    public String getFreeDisk(){ 
	// A single truncating division by 1024, so a freedisk of 2047 reports 1 with the mb text.
	return (String.valueOf(freedisk / 1024) + getMessage("printerproperties.mb")); 
    } 
    
    public String getDiskSize(){ 
        return (String.valueOf(disksize / 1024) + getMessage("printerproperties.mb")); 
    } 
    
    public String getTotalPages(){return totalpages;}

    /**
     * Always returns a new empty string; statusStr is not consulted.
     */
    public String getStatusMessage(){return new String();}
    public void close(){}    
    /**
     * Asks the native side each time; nothing is cached here.
     */
    public int getDownloadProgress(){return DownloadProgress();} 
    
    public static int getFileType(String fontpath){return GetFileType(fontpath);}    
}

//end of file
