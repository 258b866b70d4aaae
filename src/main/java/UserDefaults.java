import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/** A dictionary of settings modelled on the Cocoa/GNUStep UserDefaults.
 * It can be saved to and read from a text file in OpenStep property
 * list style, or a serialized binary file. */
public class UserDefaults extends Hashtable {
	/**
	 * Loaded once, on the first lookup. If the bundle cannot be found, the whole process exits
	 * with status 0.
	 */
	static ResourceBundle bundle;
	public static String getMessage(String key) {
		if (bundle==null) {
			try {bundle = ResourceBundle.getBundle ("ResourceStrings");}
			catch (MissingResourceException e) {
	      System.out.println ("Could not load Resources");
	      System.exit (0);
			}
		}

		// A key missing from the bundle prints a notice and yields this empty string, so callers
		// never get null.
		String value="";
    try {
    	value = (String) bundle.getObject (key);
    }
    catch (MissingResourceException e) {
    	System.out.println("Could not find "+key);
    }

		return value;
	}

  private int indent = 0;
  private boolean needExtraLine = false;
  
  /** This is a generic add method, the other overloads
   * convert the value before storing it. */
  public void add(String key,Object value) {
    put(key,value);
  }
  
  /** Add the pair of key, value. In this case a float
   * gets converted to double. */
  public void add(String key,Float f) {
    // The float is widened exactly to double, so 0.1f is stored as 0.10000000149011612 and not as
    // 0.1.
    Double value = new Double(f.floatValue());
    put(key,value);
  }
  
  /** Add the pair of key, value. In this case an int
   * gets converted to long. */
  public void add(String key,Integer i) {
    Long value = new Long(i.intValue());
    put(key,value);
  }
  /** Add the pair of key, value. In this case a byte
   * gets converted to long. */
  public void add(String key,Byte b) {
    Long value = new Long(b.byteValue());
      put(key,value);
  }
  
  /** Add the pair of key, value. In this case a short
   * gets converted to long. */
  public void add(String key,Short s) {
    Long value = new Long(s.shortValue());
    put(key,value);
  }
  /** Add the pair of key, value. In this case a boolean
   * gets converted to String as either true or false. */
  public void add(String key,Boolean b) {
    String value = b.toString();
    put(key,value);
  }
  /** Add the pair of key, value. In this case all the
   * ints/bytes/shorts get converted to long, floats to double
   * and booleans to String. */
  public void add(String key,Object[] o) {
    // The caller's array is converted in place and stored as is, so later changes to it show up in
    // the dictionary.
    convertArray(o);
    put(key,o);
  }
  
  /**   If the key is present it will
   * be removed.
   *@param key The key we want to remove. */
  public void remove(String key){
		super.remove(key);
  }
  /** Returns true if the dictionary has the key.@param key
   * The key we want to search.
  *@return True if the key was found, false otherwise. */
  public boolean searchForKey(String key){
    return(containsKey(key));
  }
  /** Returns the 'type' of key (Object, String, Double, Array).
   * This method allows you to access the basic types directly
   * instead of having to use intermediate objects and instanceof.
   *@param key The key we want to search.
   *@return The 'type' name (as given by getClass().getName() if found,
   * null otherwise. */
 
	public String typeOfKey(String key) {
		Object v;
	  
		v = get(key);
		if (v != null) {
			return v.getClass().getName();
		}
		else return null;
	}
  
	/** Return the object associated with the key. */
	public Object objectForKey(String key) {
		return get(key);
	}
 
	/** Return the array associated with the key.
	 * Incorrect type or missing key gives null. */
	public Object[] arrayForKey(String key) {
		Object value=get(key);
		if (value!=null && value.getClass().isArray()) {
			return (Object[]) value;
		}
		else return null;
	}
  
	/** Return the dictionary associated with the key.
	 * Incorrect type or missing key gives null. */
	public Dictionary dictForKey(String key) {
		Object value=get(key);
		if (value!=null && (value instanceof Dictionary)) {
			return (Dictionary) value;
		}
		else return null;
	}
   
	/** Return the long associated with the key.
	 * Incorrect type or missing key gives null. */
	public Long longForKey(String key) {
		Object value=get(key);
		if (value!=null && (value instanceof Long)) {
			return (Long) value;
		}
		else return null;
	}
  
	/** Return the string associated with the key.
	 * Incorrect type or missing key gives null. */
	public String stringForKey(String key) {
		Object value=get(key);
		if (value!=null && (value instanceof String)) {
			return (String) value;
		}
		else return null;
	}
  
	/** Return the double associated with the key.
	 * Incorrect type or missing key gives null. */
	public Double doubleForKey(String key) {
		Object value=get(key);
		if (value!=null && (value instanceof Double)) {
			return (Double) value;
		}
		else return null;
	}
  
	/** Creates the file if it does not exist and saves to it all the keys and values. */
	public void saveToTextFile(String filename,boolean backups) {
		// writes data to the file 'filename'
		File file   = new File(filename);
		File parent = new File(file.getPath());
		// check if file exist
		if (file.exists()) {
			if (backups) {
				// Keep the old file as a backup
				File bakFile = new File(filename+".bak");
				// The old file is moved aside first, so the FileOutputStream below always starts a
				// new, empty file.
				file.renameTo(bakFile);
			}
			else
				file.delete();
		}
		// Write the data
		try {
			PrintWriter out   = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			// Keys are written sorted, so two saves of equal contents give identical files.
			writeDict(out,this);
			out.close();
		}
		catch (IOException e) {
			System.err.println(getMessage("userdefaults.error_writing_to_file_'")+file.toString()+"'.");
		}
	}
	
	/** Saves to a binary file all the keys and values. */
	public void saveToBinaryFile(String filename,boolean backups) {
		// writes data to the file 'filename'
		File file   = new File(filename);
		// check if file exist
		if (file.exists()) {
			if (backups) {
				// Keep the old file as a backup
				File bakFile = new File(filename+".bak");
				file.renameTo(bakFile);
			}
			else
				file.delete();
		}
		// Write the data
		// Java serialization of the whole table. It can only be read back by
		// readFromBinaryFile with a compatible UserDefaults class. The streams are closed even
		// when a value cannot be serialized.
		try (FileOutputStream fout = new FileOutputStream(file);
		     ObjectOutputStream out = new ObjectOutputStream(fout)) {
			out.writeObject(this);
			out.flush();
		}
		catch (IOException e) {
			System.err.println(getMessage("userdefaults.error_writing_to_file_'")+file.toString()+"'.");
		}
	}

	/** This function tries to read all the keys and values of a file recreating the environment in
	 *  the dictionary. This file was supposed to be created with saveToBinaryFile.
	 * @param filename the name of the file to read
	 * @return a dictionary or null if can't read the specified file
	 */
	static UserDefaults readFromBinaryFile(String filename) {

		// reads data from the file 'filename'
		File file   = new File(filename);
		// check if file exist
		if (file.exists()) {
			// Read the data; the streams are closed even when the file is corrupt.
			try (FileInputStream fin = new FileInputStream(file);
			     ObjectInputStream in = new ObjectInputStream(fin)) {
				UserDefaults userdefs=(UserDefaults) in.readObject();
				return userdefs;
			}
			catch (IOException e) {
				System.err.println(getMessage("userdefaults.error_reading_from_'")+file.toString()+"'.");
				return null;
			}
			catch (ClassNotFoundException e) {
				System.err.println(getMessage("userdefaults.file_is_corrupted:_'")+file.toString()+"'");
				return null;
			}
		}
		else return null;

	}
	/** This recreates the dictionary using the data inside a text file. */
	static UserDefaults readFromTextFile(String filename) {
		// reads data from the file 'filename'
		File file   = new File(filename);
		// check if file exist
		if (file.exists()) {
			try {
				// Preparing the tokenizer
				StreamTokenizer scanner = new StreamTokenizer(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				// resetSyntax makes every character ordinary. Only the settings made after this
				// line shape the grammar.
				scanner.resetSyntax();
				scanner.commentChar(39);  // '
				scanner.commentChar(35);  // #
				scanner.commentChar(33);  // !
				// Digits, '.' and '-' now start numbers, so an unquoted key starting with a digit
				// is read as a number and is rejected by parseDictionary.
				scanner.parseNumbers();
				scanner.wordChars(65, 90);
				scanner.wordChars(95, 95); // _
				scanner.wordChars(97, 122);
				scanner.wordChars(47, 47); // / 
				// All control characters and space, 0 to 32, separate tokens. ',' stays an
				// ordinary token that getValue checks for.
				scanner.whitespaceChars(0, 32);
				// Quoted strings undo StreamTokenizer escapes such as \n, \\ and octal up to \377,
				// which is what toPrintable writes. Characters above 255 stand as themselves in UTF-8.
				scanner.quoteChar(34); // "  string
				scanner.ordinaryChar(40);			// (
				scanner.ordinaryChar(41);			// )
				scanner.ordinaryChar(123);		// {
				scanner.ordinaryChar(125);		// }
				scanner.ordinaryChar(59);			// ;
				scanner.ordinaryChar(61);			// =
				// Do the job !
				return parseDictionary(scanner,filename);
			}
			catch (IOException e) {
				System.err.println("Error opening file '"+filename+"'.");
				return null;
			}
		}
		else return null;
	}

	/* *************** Private Methods ************** */
	/** Converts the ints bytes shorts etc in an array to the
	 * representation we are using. */
	private static void convertArray(Object[] o) {
		// Elements must be non-null. Nested arrays must be Object[], because a primitive array
		// fails the cast below.
		int l = o.length;
		if (l==0) return;
		for (int i=0;i< l;i++) {
			// check for float
			if (o[i] instanceof Float) {
				Double n = new Double(((Float) o[i]).floatValue());
				o[i] = n;
			}
			if (o[i] instanceof Integer) {
				Long n = new Long(((Integer)o[i]).intValue());
				o[i] = n;
			}
			if (o[i] instanceof Byte) {
				Long n = new Long(((Byte)o[i]).byteValue());
				o[i] = n;
			}
			if (o[i] instanceof Short) {
				Long n = new Long(((Short)o[i]).shortValue());
				o[i] = n;
			}
			if (o[i] instanceof Boolean) {
				String n = new String(((Boolean)o[i]).toString());
				o[i] = n;
			}
			// check if it is an array
			if (o[i].getClass().isArray()) {
				convertArray((Object[]) o[i]);
			}
		}
	}
 
	/** Outputs a new line and the indentation spaces. */
	private void nextLineAndIndent(PrintWriter out) {
		// indent counts columns. Each 8 becomes a tab and the rest are spaces, so 12 gives one tab
		// and four spaces.
		out.println("");
		// indent
		for(int j=0;j<indent/8;j++) out.print("\t");
		for(int j=0;j<indent-(indent/8)*8;j++) out.print(" ");
	}

	/** Recursively writes an object, this is used for things like
	 * arrays and dictionaries. This one is called from writeDict
	 * (for each key) and from itself if we have arrays or dictionaries. */
	private void writeObject(PrintWriter out,Object value,boolean arrayElement) {
		// First try to check the type of value
		if (value instanceof Dictionary) {
			boolean empty = (((Dictionary) value).isEmpty());
			// In this case this is an element of an array which is a dictionary
			// we write the brace in a new line and increase the indentation
			if (arrayElement & !empty) {
				if (!needExtraLine) 
					indent+=4;
				nextLineAndIndent(out);
				needExtraLine = true;
			}
			// Now write this on this dictionary
			out.print("{");
			if (!empty) {
				out.println("");
				indent        += 4;
				writeDict(out,((Dictionary)value));
				indent        -=4;
			}
			if(needExtraLine) 
				nextLineAndIndent(out);
			out.print("}");
		}
		else if (value.getClass().isArray()) {
			boolean firstTime=true;
			out.print("(");
			Object[] arrValue     = (Object[])value;
			// needExtraLine is shared state. It is reset for each array, so only dictionaries
			// inside this array decide whether ')' goes on its own line.
			needExtraLine = false;
			for (int i=0;i<arrValue.length;i++) {
				if (!firstTime) out.print(", ");
				else firstTime = false;
				writeObject(out,arrValue[i],true);
			}
			if (needExtraLine) {
				indent-=4;
				nextLineAndIndent(out);
			}
			out.print(")");
		}
		else if (value instanceof Double) {
			// A Double that is a whole number, such as 3.0, is read back by getValue as the Long
			// 3. It is written without an exponent, which the reader does not parse.
			out.println(java.math.BigDecimal.valueOf(((Double)value).doubleValue()).toPlainString());
		}
		else if (value instanceof Long) {
			out.print(((Long)value).longValue());
		}
		else if (value instanceof String) {
			// Escaping adds backslashes, which quotesNeeded rejects, so any escaped string always
			// ends up quoted.
			String str = toPrintable((String)value);
			if (quotesNeeded(str))
				str = "\""+str+"\"";
			out.print(str);
		}
		else if(value instanceof DownloadProperties) {
			DownloadProperties dp = (DownloadProperties) value;
			// The text inside the quotes is escaped as a string is, so quotes and backslashes in a
			// path read back.
			String str = dp.toString();
			out.print("\""+toPrintable(str.substring(1, str.length()-1))+"\"");
		}
		else {
			// An unknown type writes nothing after "key =", and the entry is still closed with
			// ';'.
			System.err.println(getMessage("userdefaults.unrecognized_data_type:_`")+value.getClass().getName()+"`");
		}
	}

  /** Writes the dictionary data (recursively) to the given writer.
   * We also use this to output the settings file
   *@param out The output stream where we are going to write to 
   *@param dict The dictionary with the information we are going to write. 
   */
  private void writeDict(PrintWriter out,Dictionary dict) {
    // the first task is to sort the keys.
    Vector sortedKeys=sortKeys(dict.keys());     // this sorts the keys

    for (int i=0;i < sortedKeys.size();i++) {
      // Keys must be Strings, both for this cast and for quickSort.
      String rawKey = (String)sortedKeys.elementAt(i);
      String key = toPrintable(rawKey);
      // Looked up with the raw key, because the printable key may hold escapes or quotes.
      Object value = dict.get(rawKey);

      // if the key has special characters then we need to quote it.
      if (quotesNeeded(key)) {
	key = "\""+key+"\"";
      }
      
      // indent
      for(int j=0;j<indent/8;j++) out.print("\t");
      for(int j=0;j<indent-(indent/8)*8;j++) out.print(" ");
      // Write the key
      out.print(key+" = ");
      // We do the datatype selection
      writeObject(out,value,false);
      // add the ; and the CR
      out.println(";");
    }
  }

  /** Returns if a string contains any special character. */
  private static boolean quotesNeeded(String str) {
    // an empty string always needs quotes
    if (str.length() == 0) 
      return true;
    else {
      for (int i=0;i < str.length();i++) {
	// The regex is \A[A-Za-z_/][A-Za-z0-9_/]*\z, where digits are allowed only after the first
	// character, so "a1" stays bare while "1a" and "my key" are quoted.
	char Ch = str.charAt(i);
	// the regex (explicit version) is
	// \\A[A-Za-z_/][A-Za-z0-9_/]*\\z
	if ((Ch < 'a' || Ch > 'z') && 
	    (Ch < 'A' || Ch > 'Z') &&
	    (i <= 0 || Ch < '0' || Ch > '9') &&
	    (Ch != '_') &&
	    (Ch != '/')) {
	  return true;
	}
      }
    }
    return false;
  }

  /** Transforms a string according to the OpenStep formatting rules. */
  private static String toPrintable(String str) {
    // as we are appending to tmp, for performance reasons 
    // we should allocate space to it
    StringBuffer tmp = new StringBuffer(str.length());
    for (int i=0;i < str.length();i++) {
      char Ch = str.charAt(i);
      if (Ch == '\n')
	tmp.append("\\n");
      else if (Ch == '\\') 
	tmp.append("\\\\");
      else if (Ch == '"')
	tmp.append("\\\"");
      else if (Ch >= 32 /* Space */ &&
	       Ch < 127 || Ch > 255) { // DEL; above 255 octal would take more than three digits
	tmp.append(Ch);
      } 
      else {
	// Other characters up to 255 become a backslash plus octal padded to three digits, so a
	// tab (9) is written as \011 and 233 as \351.
	String oct = Integer.toOctalString(Ch);
	tmp.append("\\");
	for (int j=0;j < 3-oct.length();j++) tmp.append("0");
	tmp.append(oct);
      }
    }
    return(tmp.toString());
  }

  /** Extracts the keys from the enumeration (typically the one
   * obtained from #keys) and places them in a vector. The
   * elements of the vector are then sorted. */
  private static Vector sortKeys(Enumeration e){
    // gets the key and put it in an array, then sort it
    Vector keys = new Vector();
    while (e.hasMoreElements()) {
      keys.addElement(e.nextElement());
    }
    if (keys.size() > 0)
      quickSort(keys,0,keys.size()-1); // sort the array
    return(keys);
  }

  /** This sorts vector v between indices l and r (inclusive). */
  private static void quickSort(Vector v,int l,int r) {
    int i;
    int j;
    String x;

    i       = l; 
    j       = r;
    // The middle element is the pivot. Strings compare by UTF-16 code units, so every uppercase
    // key sorts before every lowercase one.
    x       = (String) v.elementAt((l+r) >> 1);
    
    do {
      while (x.compareTo((String)v.elementAt(i))>0) {
	i++;
      }
      
      while (x.compareTo((String)v.elementAt(j))<0) {
	j--;
      }
      
      // Hoare partition. After swapping, i and j move past each other, and both halves are then
      // sorted recursively.
      if (i<=j) {
	String temp = (String) v.elementAt(i);
	v.setElementAt(v.elementAt(j),i++);
	v.setElementAt(temp,j--);
      }
    } while (i <= j);
    if (l < j) quickSort(v,l,j);
    if (i < r) quickSort(v,i,r);
  }

  /** This function gets the next valid value from the scanner. */
  private static Object getValue(StreamTokenizer scanner,String filename) {
    Object ret=null;
    try {
      int token;
      switch(token=scanner.nextToken()) {
      case StreamTokenizer.TT_NUMBER: {
				// Integral numbers become Long and others Double: 42 gives the Long 42, 2.5 gives
				// the Double 2.5.
				if (Math.round(scanner.nval)==scanner.nval) {
					ret = new Long(Math.round(scanner.nval));
				} 
				else {
					ret = new Double(scanner.nval);
				}
				break;
      }
      case '"':
      case StreamTokenizer.TT_WORD: {
				ret = scanner.sval;
				break;
      }
      case ')': {
				// The ')' is left for the array loop. The null returned lets "()" and a trailing
				// comma such as "(1, )" parse.
				scanner.pushBack();
				ret=null;
				break;
      }
      case '(': {
				Vector vector = new Vector();
				do {
					Object obj = getValue(scanner,filename);
					// Null values are skipped, so elements that fail to parse are dropped from the
					// array and not stored.
					if (obj!=null) {
						// add the object
						vector.addElement(obj);
					}
					// We check if this is the end of the array
					token = scanner.nextToken();
					if (token==')') {
						Object[] arrVal = new Object[vector.size()];
						vector.copyInto(arrVal);
						ret = arrVal;
						return ret;
					}
				} while (token==',');
				// If we get here something went wrong
				System.err.println(filename+": "+scanner.lineno()+" Error: ')' or ',' expected. Got: "+token+".");
				return null;
      }
      case '{': {
				// let parseDictionary read the opening brace
				scanner.pushBack();
				UserDefaults dictValue = parseDictionary(scanner,filename);
				if (dictValue != null) {
					ret=dictValue;
				}
				else return null;
				break;
      }
      default : {
      	System.err.println(filename+": "+scanner.lineno()+" Error: unrecognized token. Got: "+token+".");
      	ret=null;
      	break;
      }
      }
    }
    catch (IOException e) {
      System.err.println(filename+": Error reading file.");
      ret=null;
		}
    return ret;
  }

  /** This function reads tokens from the scanner and parses them assuming
   * that they contains valid data for the dictionary. When it finishes
   * it will return the dictionary readed. */
	private static UserDefaults parseDictionary(StreamTokenizer scanner,String filename) {
		int token;
    String key;
    Object value;
    boolean needCloseBrace;
		// A duplicate key overwrites the earlier entry, so the last value in the file wins.
		UserDefaults dict  = new UserDefaults();
   
  	needCloseBrace=false;
    try {
			token = scanner.nextToken();
			// The file's top level may omit braces and then ends at EOF. Once '{' is read, only
			// '}' ends it and EOF is an error.
			if (token=='{') needCloseBrace=true;
    	else scanner.pushBack();
      while(true) {
				switch (token=scanner.nextToken()) {
					case '"':
					case StreamTokenizer.TT_WORD: { // Key provided as string
						// Try to read the key
						key=scanner.sval;
						// We expect an equal
						if ((token = scanner.nextToken())!='=') {
							System.err.println(filename+": "+scanner.lineno()+getMessage("userdefaults.error:_'_equals_'_expected_dot_"));
							return null;
						}
						// Now read the value
						value=getValue(scanner,filename);
						// A null value ends the whole parse, and the caller gets null rather than
						// a partial dictionary.
						if (value!=null) {
							// We expect a terminator
							if ((token = scanner.nextToken())==';') {
								// All is well, we secured a valid entry.
								dict.put(key,value);
							}
							else {
								System.err.println(filename+": "+scanner.lineno()+getMessage("userdefaults.error:_';'_expected_dot__got:")+token+".");
								return null;
							}
						}
						else return null;
						break;
					}
					case '}': {
						if (!needCloseBrace){
							System.err.println(filename+": "+scanner.lineno()+getMessage("userdefaults.error:_'}'_unexpected_dot_"));
							return null;
						}
						return dict;
      		}
      	case StreamTokenizer.TT_EOF: {
					if (needCloseBrace) {
	 					System.err.println(filename+": "+scanner.lineno()+getMessage("userdefaults.error:_'}'_expected_dot_"));
	 					return null;
					}
	 				else
	 					return dict;
				}
      	// Error
      	default: {
					System.err.println(filename+": "+scanner.lineno()+getMessage("userdefaults.error:_string_expected_dot__got")+token+".");
					return null;
				}
			}
		}
    }
    catch (IOException e) {
      System.err.println(filename+getMessage("userdefaults.:_error_reading_file_dot_"));
			return null;
		}
	}
}
