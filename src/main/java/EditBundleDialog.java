/**
 * The fonts of one bundle, edited in the download dialog's OK form. OK stores the edited list under
 * "fontset.<name>" and shows its size in the bundle list; Cancel leaves the bundle as it was.
 */
@SuppressWarnings("serial")
public class EditBundleDialog extends DownloadFontDialog {
	/**
	 * The bundle list that owns the edited bundle; its sortableModel row and its ud receive the
	 * result on OK.
	 */
	DownloadFontSetDialog setDialog;
	/**
	 * The bundle's row in sortableModel: column 0 holds its name and column 1 its font count.
	 */
	int row;

	/**
	 * Without printer properties of its own (null), the dialog takes the bundle list's, so that
	 * Add Font's disk check and Font Properties refer to the selected printer. With no printer
	 * selected either, they refer to a printer that has no name.
	 */
	public EditBundleDialog(FontDownloaderMainFrame parent, DownloadFontSetDialog setDialog,
			PrinterProperties prtProps, int row) {
		super(parent, (prtProps != null) ? prtProps
				: (setDialog.prtProps != null) ? setDialog.prtProps : new PrinterProperties("", parent),
				false);
		this.setDialog = setDialog;
		this.row = row;
		setTitle(setDialog.getMessage("downloadfontsetdialog.edit") + " "
				+ setDialog.sortableModel.getValueAt(row, 0));
	}

	/**
	 * The dialog edits copies, so that Cancel leaves the stored bundle untouched.
	 */
	public void setFontList(DownloadProperties[] list) {
		DownloadProperties[] copies = null;
		if (list != null) {
			copies = new DownloadProperties[list.length];
			for (int i = 0; i < list.length; i++) {
				DownloadProperties dp = list[i];
				// Every DownloadProperties field is copied by hand, so a field added to that class
				// must also be added here, or the edited copy starts with its default.
				DownloadProperties copy = new DownloadProperties();
				copy.fontpathstr = dp.fontpathstr;
				copy.encodingID = dp.encodingID;
				copy.destination = dp.destination;
				copy.includeCMap = dp.includeCMap;
				copy.filetype = dp.filetype;
				copy.cmapfile = dp.cmapfile;
				copy.conversion = dp.conversion;
				copy.cmapstate = dp.cmapstate;
				copy.cmapname = dp.cmapname;
				copy.psname = dp.psname;
				copies[i] = copy;
			}
		}
		super.setFontList(copies);
	}

	/**
	 * Showing the dialog returns once it is closed; OK has then left the edited list behind.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		DownloadProperties[] fonts = getEdittedFontList();
		// Hiding the dialog also runs through here, so only the call that showed it stores the
		// result; a null list leaves the bundle as it was.
		if (visible && fonts != null) {
			String name = (String) setDialog.sortableModel.getValueAt(row, 0);
			// Replaces the stored list under the same key; column 1 then shows the new count as
			// text, for example "3" for three fonts.
			setDialog.ud.add("fontset." + name, fonts);
			setDialog.sortableModel.setValueAt(Integer.toString(fonts.length), row, 1);
		}
	}
}
