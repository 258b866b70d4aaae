/**
 * One font a printer holds: its name, its type code and where it resides (see
 * TabbedPropertiesDialog.FillTable for the codes).
 */
public class FontInfo {
    public String name;
    public int type;
    public int where;

    public FontInfo(String name, int type, int where) {
	// The constructor stores the values unchecked; the fields stay public and can be changed
	// afterwards.
	this.name = name;
	this.type = type;
	this.where = where;
    }
}
