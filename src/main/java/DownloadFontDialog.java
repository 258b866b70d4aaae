/*
 * Builds and runs a modal dialog for choosing font files, editing their download settings, and
 * then downloading them to a printer or returning the edited list to the caller. The dialog keeps
 * two parallel collections: the visible list model holds each font's path string, and
 * downloadPropsList holds the DownloadProperties at the same index. Every add, remove or edit must
 * touch both at the same index. With downloadFlag set, the Download button hands the list to a
 * chain of threads: DownloadThreadDisplay disables the controls, ProgressMonitorThread shows the
 * shared progress dialog pmd, and DownloadThread calls the printer download and re-enables Save
 * and Close. Without the flag, OK copies the edited list into edittedFontList for the caller to
 * read.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DownloadFontDialog extends JDialog implements ListCallbackInt
{
	ResourceBundle bundle;

	/**
	 * Loads the ResourceStrings bundle on first use and keeps it for later calls. A missing bundle
	 * ends the program. A missing key prints a note and returns the empty string.
	 */
	public String getMessage(String key)
	{
		if(bundle == null)
		{
			try
			{
				// Field initializers such as WIDTH call this method before the constructor body
				// runs. bundle has no initializer of its own, so the bundle loaded here is not
				// reset afterwards.
				bundle = ResourceBundle.getBundle("ResourceStrings");
			}
			catch (MissingResourceException e)
			{
				System.out.println("Could not load Resources");
				System.exit(0);
			}
		}
		String value = "";
		try
		{
		value = (String) bundle.getObject(key);
		}
		catch (MissingResourceException e)
		{
		System.out.println("Could not find "+key);
		}
		return value;
     }

	public FontDownloaderList fontList;
	public JButton addFontButton;
    public JButton removeFontButton;
    public JButton propsFontButton;
    public JButton saveFontButton;
    public JButton downloadButton;
    public JButton cancelButton;
	JButton okButton;
    JScrollPane scrollPane;
	/**
	 * Filled by OK with the final list, or set to null by Cancel; getEdittedFontList hands it back
	 * once the modal dialog has been hidden.
	 */
	DownloadProperties[] edittedFontList;
	DownloadFontListener downloadListener;
	public DefaultListModel defListModel;
	public ProgressMonitorDialog pmd;
	/**
	 * Guard against opening a second chooser, confirmation or properties dialog while one is
	 * already open. Each handler checks it, sets it to true, and sets it back to false when its
	 * own dialog closes.
	 */
	public Boolean isOpened = new Boolean(false);
	FontDownloaderMainFrame parent;
	PrinterProperties prtProps;
	boolean downloadFlag;
	int[] rowsSelected;     
	boolean mouseWasDragged = false;
	/**
	 * Set to false before a download starts and to true once DownloadThread has finished calling
	 * the printer.
	 */
	public Boolean downloadSync = new Boolean(false);
	/**
	 * Points to this dialog, so that anonymous and inner listeners can pass the dialog itself as a
	 * parent or callback.
	 */
	DownloadFontDialog downloadDialog;
	
	// storage for download properties of all fonts in list
	Vector downloadPropsList = new Vector();

	final	Dimension labelvpad = new Dimension(1, 10);
	
   /**
    * A missing dimension key yields the empty string, which new Integer rejects with a
    * NumberFormatException during construction.
    */
   final int WIDTH = new Integer(getMessage("dimensions.downloadfontdialog_width")).intValue();
   final int HEIGHT = new Integer(getMessage("dimensions.downloadfontdialog_height")).intValue();

   public DownloadFontDialog (FontDownloaderMainFrame parent,
   					PrinterProperties prtProps, boolean flag)
   {
      super( parent );
	  setTitle(getMessage("downloadfontdialog.download_fonts"));
	  this.parent = parent;
	  this.prtProps = prtProps;
	  this.downloadFlag = flag;
	  // Must be set before createFontList, which hands downloadDialog to the new list.
	  this.downloadDialog = this;
	  
      // create controls
	  
      getContentPane().setLayout(new BorderLayout());
	  Dimension dimParent = parent.getSize();
	  setSize(WIDTH, HEIGHT);
	  
	  
      setModal( true );
	  // The list and buttons must exist before the scroll pane wraps the list and before
	  // FontDialogLayout adds them all to the panel.
	  createFontList();
	  scrollPane = new JScrollPane(fontList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      createControlButtons();
	// Get width of dialog
	
	  int width = getSize().width;
	  
	// Set composite panel using FontDialogLayout

	JPanel compositePanel = new JPanel();
	// The layout's constructor adds the scroll pane and buttons to the panel itself, so nothing
	// else adds them.
	compositePanel.setLayout(new FontDialogLayout(compositePanel));
	getContentPane().add(compositePanel, BorderLayout.CENTER);
	
	// Need a window listener to request focus on window activate
	 
	addWindowListener(new WindowAdapter() {
		public void windowActivated(WindowEvent e) {
			Runnable forGettingFocus = new Runnable() {
				public void run() {
					// Runs through invokeLater so the focus request comes after the activation
					// event has finished.
					addFontButton.requestFocus();
				}
			};
			SwingUtilities.invokeLater(forGettingFocus);
		}
	});

	// Add a ComponentListener to the dialog - to catch resizes

	addComponentListener(new ComponentAdapter()
		{
		public void componentResized(ComponentEvent e)
		{
		JDialog dialog = (JDialog) e.getComponent();
		Dimension windim = dialog.getSize();
		// Enforces a minimum size: shrinking either side below the resource size snaps the whole
		// dialog back to WIDTH by HEIGHT.
		if(windim.width < WIDTH || windim.height < HEIGHT)
			{
			setSize(WIDTH, HEIGHT);
			}
		}
		}
		);

	  // place it just below the parent frame
	  Dimension dim = new Dimension();
	  dim = parent.getSize();
	  // Places the dialog's top-left corner at the parent's bottom-left corner, so it opens just
	  // below the parent frame.
	  setLocation(parent.getLocation().x, parent.getLocation().y + dim.height);
	  if (downloadButton != null)
	  {
     	// The list starts empty, so the actions that need at least one font start disabled;
     	// setFontList and Add Font enable them.
     	downloadButton.setEnabled(false);
      }
      propsFontButton.setEnabled(false);
	  if (saveFontButton != null)
	  {
		  saveFontButton.setEnabled(false);
		  // Alt+S clicks Save from anywhere in the focused window, not just when the button has
		  // focus.
		  saveFontButton.registerKeyboardAction(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt)
				{
				saveFontButton.doClick();
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
	  }
      removeFontButton.setEnabled(false);
	  // Alt+Enter opens the properties of the selected font from anywhere in the window.
	  propsFontButton.registerKeyboardAction(new ActionListener()
		{
		public void actionPerformed(ActionEvent evt)
			{
			propsFontButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

      addActions();
	  
	  // The cast assumes the current focus manager is an FdlFocusManager. Escape, Insert, Delete
	  // and, in OK mode, Enter are given to it together with the button each key belongs to in
	  // this dialog.
	  FdlFocusManager fdlFocusMgr =
		(FdlFocusManager) FocusManager.getCurrentManager();
		
	  fdlFocusMgr.registerAction(KeyEvent.VK_ESCAPE, cancelButton, this);
	  fdlFocusMgr.registerAction(KeyEvent.VK_INSERT, addFontButton, this);
	  fdlFocusMgr.registerAction(KeyEvent.VK_DELETE, removeFontButton, this);
	  if(okButton != null)
	  	fdlFocusMgr.registerAction(KeyEvent.VK_ENTER, okButton, this);
	  
   	}

	void createFontList()
	{
      defListModel = new DefaultListModel();
      // The list gets this dialog, which implements ListCallbackInt, as its callback.
      fontList = new FontDownloaderList(defListModel, downloadDialog);
	  fontList.setBackground(Color.white);
      if (defListModel.size() > 0)
      {
         fontList.setSelectedIndex(0);
      }
	}

	void createControlButtons()
	{
      propsFontButton = new JButton(getMessage("downloadfontdialog.font_properties"));
      addFontButton = new JButton(getMessage("downloadfontdialog.add_font"));
      removeFontButton = new JButton(getMessage("downloadfontdialog.remove_font"));
      cancelButton = new JButton(getMessage("downloadfontdialog.cancel"));
	  // downloadFlag picks the button set. With it, Save and Download are created and okButton
	  // stays null. Without it, only OK is created. Later code null-checks these buttons for that
	  // reason.
	  if (downloadFlag)
	  {
		saveFontButton = new JButton(getMessage("downloadfontdialog.save_font"));
		saveFontButton.setMnemonic(KeyEvent.VK_S);
	  }
	  // if download flag is set, show download button, else show OK button
      if (downloadFlag)
      {
         downloadButton = new JButton(getMessage("downloadfontdialog.download"));
      }
      else
      {
		okButton = new JButton(getMessage("downloadfontdialog.ok"));
      }

      addFontButton.setMnemonic(KeyEvent.VK_A);
      removeFontButton.setMnemonic(KeyEvent.VK_R);
      propsFontButton.setMnemonic(KeyEvent.VK_P);
	  if (saveFontButton != null)
	  {
		saveFontButton.setMnemonic(KeyEvent.VK_S);
	  }
	}

	public DownloadProperties[] getEdittedFontList()
	{
		return edittedFontList;
	}

	/**
	 * Replaces the list model with the paths of the given fonts and appends each
	 * DownloadProperties to downloadPropsList at the matching index. A null array just leaves the
	 * model empty. A non-empty array enables the list actions and selects the first row.
	 */
	public void setFontList(DownloadProperties[] list)
	{
		defListModel.removeAllElements();
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				DownloadProperties dp = list[i];
				defListModel.add(i, dp.fontpathstr);
				downloadPropsList.addElement(dp);
			}
			if (list.length > 0)
			{
				removeFontButton.setEnabled(true);
				propsFontButton.setEnabled(true);
				if (saveFontButton != null)
				{
					saveFontButton.setEnabled(true);
				}
				if (downloadButton != null)
				{
					downloadButton.setEnabled(true);
				}
				fontList.setSelectedIndex(0);
			}
		}
	}

	public void setListSelections(int[] rowsSelected)
	{
		this.rowsSelected = rowsSelected;
	}

	public int[] getListSelections()
	{
		return rowsSelected;
	}

	/**
	 * Wires every button to its handler. It must run after createControlButtons, because the
	 * optional buttons are tested for null here.
	 */
	void addActions()
	{
		addFontButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Returns at once if another dialog of this window is already open. Otherwise it
				// claims the flag until the chooser closes.
				synchronized(isOpened)
				{
					if(isOpened.booleanValue())
					{
						return;
					}
				}

				synchronized(isOpened)
				{
					isOpened = new Boolean(true);
				}

				JFileChooser fileDialog = new JFileChooser();
				fileDialog.setDialogTitle(getMessage("downloadfontdialog.add_font"));
				fileDialog.setDialogType(JFileChooser.OPEN_DIALOG);
				
				// The shared last directory starts at the user's home directory the first time any
				// chooser opens.
				if(FontDownloaderMainFrame.lastVisitedDir == null)
				{
					Properties sysprops = System.getProperties();
					String userhome = sysprops.getProperty("user.home");

					FontDownloaderMainFrame.lastVisitedDir = userhome;
				}

				fileDialog.setCurrentDirectory(new File(FontDownloaderMainFrame.lastVisitedDir));
				int state = fileDialog.showOpenDialog(parent);

				synchronized(isOpened)
				{
					isOpened = new Boolean(false);
				}

				if(state == JFileChooser.CANCEL_OPTION)
				{
					return;
				}

				// The path is built from the chooser's current directory plus the selected file's
				// name, for example a directory plus a file name gives the directory, a slash, and
				// the name. With no file selected, the path is just the directory.
				String fontdir = null;
				try{
					fontdir = fileDialog.getCurrentDirectory().getCanonicalPath();
				} catch(IOException io) {}

				String fontfile = null;
				if(fileDialog.getSelectedFile() != null)
				{
					fontfile = fileDialog.getSelectedFile().getName();
				}
				if(fileDialog.getCurrentDirectory() != null)
				{
					try{
						fontdir = fileDialog.getCurrentDirectory().getCanonicalPath();
					} catch(IOException io) {}
					
				}

				// If both fontdir and fontfile are null, there is nothing
				// to add, so return.

				if (fontdir == null && fontfile == null)
				{
					return;
				}

				String fontElement = "";
				if (fontdir != null && fontfile == null)
				{
					fontElement = fontdir;
				}
				else if (fontdir != null && fontfile != null)
				{
					fontElement = fontdir + "/" + fontfile;
				}

				// If the fontElement is a directory, then don't add the
				// element to the list - but return

				File file = new File(fontElement);
				// Choosing a directory only remembers it as the next starting directory; nothing
				// is added.
				if(file.isDirectory())
				{
				FontDownloaderMainFrame.lastVisitedDir = fontdir;
				return;
				}

				// Check to see if the selected file is a font file - if it
				// is not, then send an error message, and return without
				// adding the file to the queue.

				int filetype = PrinterProperties.getFileType(fontElement);

				FontDownloaderMainFrame.lastVisitedDir = fontdir;

				// file types 4 and 5 are CID fonts and CMap files
				if(prtProps != null && prtProps.getNumDisks() == 0 && (filetype == PrinterProperties.FTYPE_CID
					|| filetype == PrinterProperties.FTYPE_CMAP))
				{
				String err = new String("The selected CID font or CMap file\n");
				err = err+"can be only downloaded to a printer with a \n";
		        err = err+"hard disk";

				JOptionPane.showMessageDialog(downloadDialog, err, getMessage("downloadfontdialog.no_hard_disk_error"), JOptionPane.ERROR_MESSAGE);
				return;
				}

				// A negative file type from getFileType means the file is not recognized as a
				// font, and it is not added.
				if (filetype < 0)
				{
					JOptionPane.showMessageDialog(downloadDialog, getMessage("downloadfontdialog.this_file_does_not_appear_to_be_a_font_file_dot__file_not_added"), 
						getMessage("downloadfontdialog.font_file_type_error"), JOptionPane.ERROR_MESSAGE);
				return;
				}

				// Appends to the model and to downloadPropsList together, keeping the index
				// pairing. The new last row is then selected and scrolled into view.
				defListModel.addElement (fontElement);
				DownloadProperties dp = new DownloadProperties();
				dp.fontpathstr = fontElement;
				dp.filetype = filetype;
				downloadPropsList.addElement(dp);
				fontList.setSelectedValue(fontElement, true);
				fontList.setSelectedIndex(getListSize()-1);
				fontList.ensureIndexIsVisible(getListSize() - 1);  // scroll into view
				if (defListModel.size() >= 1)
				{
					if (downloadButton != null)
					{
						downloadButton.setEnabled(true);
					}
					removeFontButton.setEnabled(true);
					propsFontButton.setEnabled(true);
					if (saveFontButton != null)
					{
						saveFontButton.setEnabled(true);
					}
				}
				fontList.grabFocus();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				downloadDialog.setVisible(false);
				// A null result tells the caller, after the modal dialog returns, that the edit
				// was cancelled.
				edittedFontList = null;
			}
		});

		if (okButton != null)
		{
			okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// Copies downloadPropsList in model order; only the model's length is read, so
					// the two collections must be the same length.
					Object[] objList = defListModel.toArray();
					edittedFontList =
						new DownloadProperties[objList.length];
					for (int i = 0; i < edittedFontList.length; i++)
					{
						DownloadProperties dp =
							(DownloadProperties) downloadPropsList.elementAt(i);
						edittedFontList[i] = dp;
					}
					downloadDialog.setVisible(false);
				}
			});
		}
		if (saveFontButton != null)
		{
			// Saves the current fonts as a new font set. A set dialog is created, one new row is
			// added, the name of that last row is read, the font count is written into column 1,
			// and the fonts are stored under the key fontset. followed by that name.
			saveFontButton.addActionListener(new ActionListener()
			{
				DownloadFontSetDialog fontSetDialog;
				public void actionPerformed(ActionEvent evt)
				{
					synchronized(isOpened)
					{
						if(isOpened.booleanValue())
						{
							return;
						}
					}

					synchronized(isOpened)
					{
						isOpened = new Boolean(true);
					}

					fontSetDialog = new DownloadFontSetDialog(parent, prtProps,
						true, false);
					fontSetDialog.addFontSetItem(0);
                   	int index = fontSetDialog.fontbundleList.getRowCount()-1;
					String newname = (String)
						fontSetDialog.fontbundleList.getValueAt(index,0);
					Object[] objList = defListModel.toArray();
					DownloadProperties[] fonts =
						new DownloadProperties[objList.length];
					for (int i = 0; i < fonts.length; i++)
					{
						DownloadProperties dp =
							(DownloadProperties) downloadPropsList.elementAt(i);
						fonts[i] = dp;
					}
					Integer numfonts = new Integer(objList.length);
					fontSetDialog.fontbundleList.setValueAt(numfonts.toString(),index,1);
					fontSetDialog.ud.add("fontset."+newname, fonts);
					fontSetDialog.setVisible(true);

					// The flag is cleared only after setVisible returns, so the guard stays set
					// while the set dialog is shown.
					synchronized(isOpened)
					{
						isOpened = new Boolean(false);
					}
				}
			});
		}
		RemoveFontListener removeFontListener = new RemoveFontListener();
		removeFontButton.addActionListener(removeFontListener);

      propsFontButton.addActionListener(new FontPropsListener(parent));

		if (downloadFlag)
		{
			downloadListener = new DownloadFontListener();
			downloadButton.addActionListener(downloadListener);
		}
	}

	public int getListSize()
	{
		return fontList.getModel().getSize();
	}

	class DownloadFontListener extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			JButton b = (JButton) e.getSource();

			// Spawn a Thread and display progress dialog.
			new DownloadThreadDisplay(downloadDialog).start();
		}
	}

	/**
	 * Prepares a download off the event thread and starts the threads that show progress and do
	 * the work.
	 */
	class DownloadThreadDisplay extends Thread
	{
		DownloadFontDialog fontDialog;
		public DownloadThreadDisplay(DownloadFontDialog fontDialog)
		{
			this.fontDialog = fontDialog;
		}

      // checkForCIDFonts
      // If any CID font (file type 4) asks for its CMap files, only the
      // first CID font in the list includes them; every later CID font
      // has its CMap inclusion turned off.
     void checkForCIDFonts()
      {
		// Scans for any CID entry whose includeCMap is 1. Only when one exists does the inner pass
		// rewrite the flags; otherwise every entry is left as it is.
		int numProps = downloadPropsList.size();

		for(int n=0; n<numProps; n++)
		{
			DownloadProperties dp1 =
				(DownloadProperties) downloadPropsList.elementAt(n);

			if(dp1.filetype == PrinterProperties.FTYPE_CID &&
				dp1.includeCMap == 1)
			{
				// Only the first CID entry in the list keeps includeCMap at 1; every later
				// CID entry gets 0. For [CID (cmap 0), CID (cmap 1), CID (cmap 1)], the result
				// is 1, 0, 0. Entries of other types are left unchanged.
				for(int m=0; m<numProps; m++)
				{
					DownloadProperties dp2 =
						(DownloadProperties) downloadPropsList.elementAt(m);
					if(dp2.filetype == PrinterProperties.FTYPE_CID)
					{
						dp2.includeCMap = 1;
						downloadPropsList.setElementAt(dp2, m);
						// Skips past the first CID entry, which keeps includeCMap at 1, so the
						// inner loop below only clears later entries.
						++m;
						for(int l=m; l<numProps; l++)
						{
							DownloadProperties dpcid =
								(DownloadProperties)
								downloadPropsList.elementAt(l);
							if(dpcid.filetype == PrinterProperties.FTYPE_CID)
							{
								dpcid.includeCMap = 0;
							}
							downloadPropsList.setElementAt(dpcid, l);
						}
						return;
					}
				}
			}
		}
      }

		public void run()
		{
			FontDownloaderList flist = fontDialog.fontList;
			DefaultListModel model =
				(DefaultListModel) flist.getModel();
				int numFonts=fontDialog.getListSize();

			// Marks the list's download as not complete before any work starts.
			synchronized(fontDialog.fontList.downloadCompleteFlag)
			{
				fontDialog.fontList.downloadCompleteFlag = new Boolean(false);
			}

			// Disable all the buttons
			fontDialog.addFontButton.setEnabled(false);
			// Every action button, including Cancel, stays disabled until DownloadThread finishes.
			// Add, Remove, Properties and Download are never re-enabled by this file.
			fontDialog.removeFontButton.setEnabled(false);
			fontDialog.propsFontButton.setEnabled(false);
			if (fontDialog.saveFontButton != null)
			{
				fontDialog.saveFontButton.setEnabled(false);
			}
			fontDialog.downloadButton.setEnabled(false);
			fontDialog.cancelButton.setEnabled(false);

			// The CMap flags are normalized before the array below is filled. The threads then see
			// one CID font carrying the CMap files.
			checkForCIDFonts();

			DownloadProperties[] dp = new DownloadProperties[numFonts];
			for(int n=0; n<numFonts; n++)
			{
				String fontpath = (String)model.getElementAt(n);
				String fontName = fontpath;
				String leafName = new String();
				int index = fontName.lastIndexOf("/");
				if (index > 0)
					{
					index++;
					leafName = fontName.substring(index);
					}
				else
					{
					leafName = fontName;
					}
				synchronized(fontDialog.downloadSync)
				{
					fontDialog.downloadSync = new Boolean(false);
				}
				// Copies each DownloadProperties by model index into the array handed to
				// DownloadThread.
				dp[n] = (DownloadProperties) downloadPropsList.elementAt(n);
			}

			// pmd is a shared field; it has to be assigned before ProgressMonitorThread starts,
			// because that thread reads it.
			pmd = new ProgressMonitorDialog(downloadDialog,
				getMessage("downloadfontdialog.downloading_fonts_dot__dot__dot_"));
			pmd.setTitle(getMessage("downloadfontdialog.progress:_downloading_fonts"));
			new ProgressMonitorThread().start();

			DownloadThread t = new DownloadThread(fontDialog, dp);
			t.setPriority(3);

			t.start();
		}

	}

	public class ProgressMonitorThread extends Thread
	{
		public void run()
		{
			// pmd runs as a Runnable on its own thread at maximum priority, and this thread then
			// shows it.
			Thread t = new Thread(pmd);
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
			pmd.setVisible(true);
		}
	}

	class DownloadThread extends Thread
	{
		DownloadProperties[] downloadProps;
		DownloadFontDialog fontDialog;

		public DownloadThread(DownloadFontDialog fontDialog, 
		DownloadProperties[] dp)
		{
			this.fontDialog = fontDialog;
			downloadProps = dp;
		}

		public void run()
		{
			
			synchronized(fontDialog.downloadSync)
			{
				fontDialog.downloadSync = new Boolean(false);
			}
			// Yields and sleeps half a second before any printer work starts; an interrupted sleep
			// is ignored.
			Thread.yield();
			try
			{
				Thread.sleep(500);
			}
			catch(Exception e)
			{
			}
			// A disk count of -1 means the printer properties have not been read yet, so they are
			// fetched first; any failure while reading is swallowed and the download still runs.
			if(fontDialog.prtProps.numdisks == -1)
			{
			pmd.setMessageNL(getMessage("downloadfontdialog.reading_printer_properties_dot"));
			try
			{
			fontDialog.prtProps.getAllProperties();
			}
			catch(Exception e)
			{

			}
			}
			// The download call receives the printer name, exit-server password, font array, CMap
			// folder and the progress dialog.
			fontDialog.prtProps.Download(
					fontDialog.prtProps.printerName,
					fontDialog.prtProps.exitserverpasswd,
					downloadProps,
					fontDialog.prtProps.parent.cmapfolder,
					pmd
					);
			synchronized(fontDialog.downloadSync)
			{
				fontDialog.downloadSync = new Boolean(true);
			}
			// Turn the download complete flag on.
			synchronized(fontDialog.fontList.downloadCompleteFlag)
			{
				fontDialog.fontList.downloadCompleteFlag = new Boolean(true);
			}
			// After the download, only Save and Cancel come back. Cancel is relabelled OK with
			// mnemonic O, so it now closes the finished dialog.
			pmd.setTrue();
			if (fontDialog.saveFontButton != null)
			{
				fontDialog.saveFontButton.setEnabled(true);
			}
			fontDialog.cancelButton.setEnabled(true);
			fontDialog.cancelButton.setText(getMessage("downloadfontdialog.ok"));
			fontDialog.cancelButton.setMnemonic(KeyEvent.VK_O);
		}
	}

	/**
	 * Removes the selected fonts after a yes/no confirmation. It uses the isOpened guard only
	 * while its message boxes are open.
	 */
	class RemoveFontListener extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt)
		{
			synchronized(isOpened)
			{
				if(isOpened.booleanValue())
				{
					return;
				}
			}

			synchronized(isOpened)
			{
				isOpened = new Boolean(true);
			}
			FontDownloaderList flist = downloadDialog.fontList;
			if (flist.isSelectionEmpty())
			{
				JOptionPane.showMessageDialog(downloadDialog, getMessage("downloadfontdialog.no_font_selected_for_removal"),
				getMessage("downloadfontdialog.warning"), JOptionPane.WARNING_MESSAGE);
				synchronized(isOpened)
				{
					isOpened = new Boolean(false);
				}
				return;
			}

			String warnmsg = new String(getMessage("downloadfontdialog.are_you_sure_you_want_to_remove_the_selected_fonts?"));

			int ans = JOptionPane.showConfirmDialog(downloadDialog, warnmsg, getMessage("downloadfontdialog.remove_confirmation"), JOptionPane.YES_NO_OPTION);
			synchronized(isOpened)
			{
				isOpened = new Boolean(false);
			}

			if(ans == JOptionPane.YES_OPTION)
			{

			int[] currentSelections = flist.getSelectedIndices();
			int i;
			for(i=0; i<currentSelections.length; i++)
			{
				// Subtracts the count already removed because each removal shifts later rows up.
				// For example, selections 1 and 3 remove row 1, then row 2, which was row 3
				// before. This relies on getSelectedIndices returning the indices in ascending
				// order.
				defListModel.removeElementAt(currentSelections[i]-i);
				downloadPropsList.removeElementAt(currentSelections[i]-i);
			}

			// Reselects near the removed rows. In a list of four rows with selections 1 and 3,
			// lastIndex is 3, but only two rows remain, so it drops to 1.
			int lastIndex = currentSelections[i-1]; // last selected
			if(lastIndex >= defListModel.size())
			{
				lastIndex = defListModel.size() - 1;
			}

			fontList.setSelectedIndex(lastIndex);

			}

			// Runs whether or not the user confirmed, and disables the list actions once no fonts
			// remain.
			if (defListModel.size() == 0)
			{
				if (downloadButton != null)
				{
					downloadButton.setEnabled(false);
				}
				if (propsFontButton != null)
				{
					propsFontButton.setEnabled(false);
				}
				if (saveFontButton != null)
				{
					saveFontButton.setEnabled(false);
				}
				removeFontButton.setEnabled(false);
			}

			fontList.grabFocus();
		}
	}

	/**
	 * Builds and shows the font properties dialog on its own thread while the printer properties
	 * are still unknown.
	 */
	class GetPropsThread extends Thread
	{
		JFrame frame;
		DownloadProperties dp;
		DownloadFontPropsDialog fPropsDialog;
		int id;
		public GetPropsThread(JFrame frame,
			DownloadFontPropsDialog fPropsDialog, DownloadProperties dp, int id)
		{
			this.frame = frame;
			this.dp = dp;
			this.fPropsDialog = fPropsDialog;
			this.id = id;
		}

		public void run()
		{
			fPropsDialog = new DownloadFontPropsDialog(frame,
				prtProps, dp);
			// Signals the progress dialog once the properties dialog has been built.
			pmd.setTrue();

			fPropsDialog.setVisible(true);
			synchronized(isOpened)
			{
				isOpened = new Boolean(false);
			}
			// Copies the edits back into the same DownloadProperties object and stores it again at
			// its original list index.
			fPropsDialog.getDownloadProperties(dp);
			downloadPropsList.setElementAt(dp, id);
		}
	}
	
	class FontPropsListener extends AbstractAction
	{
		JFrame frame;
		DownloadFontPropsDialog fPropsDialog;
		public FontPropsListener(JFrame parent)
		{
			frame = parent;
		}

		/**
		 * Opens the properties dialog for the single selected font.
		 */
		public void actionPerformed(ActionEvent e)
		{
			synchronized(isOpened)
			{
				if(isOpened.booleanValue())
				{
					return;
				}
			}

			synchronized(isOpened)
			{
				isOpened = new Boolean(true);
			}


			// The index read here pairs the model row with its DownloadProperties in
			// downloadPropsList.
			int id = fontList.getSelectedIndex();
			DownloadProperties dp =
				(DownloadProperties) downloadPropsList.elementAt(id);
 
			// If the number of disks is not known yet, read the printer
			// properties in a separate thread while showing progress.
 			int numDisks = prtProps.getNumDisks(); 
			// When the disk count is unknown, the dialog is built on GetPropsThread with a
			// progress dialog showing. Otherwise it is built and shown on the event thread, and
			// the edits are copied back here.
			if (numDisks == -1) 
            { 
			   pmd = new ProgressMonitorDialog(downloadDialog,

				   getMessage("downloadfontdialog.getting_printer_properties_dot__dot__dot_")); 
			    pmd.setTitle(getMessage("downloadfontdialog.progress:_getting_printer_properties")); 
				new ProgressMonitorThread().start(); 

				new GetPropsThread(frame,
					fPropsDialog, dp, id).start();
 			} 
 			else 
            { 
				fPropsDialog = new DownloadFontPropsDialog(frame,
					prtProps, dp);

				fPropsDialog.setVisible(true);
				synchronized(isOpened)
				{
					isOpened = new Boolean(false);
				}
				fPropsDialog.getDownloadProperties(dp);
				downloadPropsList.setElementAt(dp, id);
 			} 		   
		}
	}

	/**
	 * Callback from the list with the current selection count: Properties is enabled only for
	 * exactly one selected font, because it edits a single entry.
	 */
	public void SetSelectedCount (int numElements)
	{
		if (numElements == 1)
		{
			propsFontButton.setEnabled(true);
		}
		else
		{
			propsFontButton.setEnabled(false);
		}
	}

   /**
    * A double click on a row acts as a click on Properties, so it takes the same isOpened guard.
    */
   public void MouseDoubleClicked()
   {
      if (propsFontButton != null)
      {
         propsFontButton.doClick();
      }
   }

   /**
    * Lays out the dialog panel by hand: the list sits top-left, the control buttons are stacked in
    * a column on the right, and Download or OK sits beside Cancel along the bottom. Preferred and
    * minimum sizes are both the fixed WIDTH by HEIGHT.
    */
   public class FontDialogLayout implements LayoutManager
   {
      JPanel panel;
      int panelWidth;
      int panelHeight;
      int controlButtonX;
	  int buttonX;
      int buttonY;
      int scrollPaneWidth;
      int scrollPaneHeight;
      int controlButtonWidth = new Integer(getMessage("dimensions.controlbuttonwidth")).intValue();
      int controlButtonHeight = new Integer(getMessage("dimensions.okcancelbuttonheight")).intValue();
      int buttonWidth = new Integer(getMessage("dimensions.okcancelbuttonwidth")).intValue();
      int buttonHeight = new Integer(getMessage("dimensions.okcancelbuttonheight")).intValue();
      int padding_left = 12;
	  int control_button_padding = 12;
      int button_padding = 12;

      public FontDialogLayout(Container c)
      {
         // Adds the components in the same order the layout places them. It relies on the buttons
         // matching downloadFlag already existing.
         panel = (JPanel) c;
         panel.add(scrollPane);
         panel.add(addFontButton);
         panel.add(removeFontButton);
         panel.add(propsFontButton);
		 if (downloadFlag)
		 {
         panel.add(saveFontButton);
		 }
		 if (downloadFlag)
		 {
	     panel.add(downloadButton);
		 }
		 else
		{
		   panel.add(okButton);
		}
         panel.add(cancelButton);
      }
      public void addLayoutComponent(String name, Component comp) {}
      public void removeLayoutComponent(Component comp) {}
      public Dimension preferredLayoutSize(Container parent)
      {
         Dimension dim = new Dimension(0,0);
         dim.width = WIDTH;
         dim.height = HEIGHT;
         return dim;
      }

      public Dimension minimumLayoutSize(Container parent)
      {
         Dimension dim = new Dimension(0,0);
		 dim.width = WIDTH;
		 dim.height = HEIGHT;
         return dim;
      }
      public void layoutContainer(Container parent)
      {
         Dimension d = new Dimension();
         d = panel.getSize(d);

         panelWidth = d.width;
         panelHeight = d.height;
         // For example, in a panel 500 wide with 100-wide control buttons, the column starts at x
         // 388 and the list is 364 wide. That leaves a 12-pixel left margin and 12 pixels on each
         // side of the column.
         controlButtonX = panelWidth - controlButtonWidth
         					- control_button_padding;
         scrollPaneWidth = panelWidth - controlButtonWidth -
         					control_button_padding * 2 - padding_left;
	     // The list is 8 below the top and leaves 70 pixels at the bottom for the button row. A
	     // panel 400 high gives a list height of 322.
	     scrollPaneHeight = panelHeight - 8 - 70;
         scrollPane.setBounds(padding_left, 8, scrollPaneWidth, scrollPaneHeight);


         // The control buttons sit at fixed y positions 35 pixels apart: 22, 57, 92 and, with Save
         // present, 127.
         addFontButton.setBounds(controlButtonX,
                           22,
                           controlButtonWidth,
                           controlButtonHeight);

         removeFontButton.setBounds(controlButtonX,
                           57,
                           controlButtonWidth,
                           controlButtonHeight);
                           
         propsFontButton.setBounds(controlButtonX,
                           92,
                           controlButtonWidth,
                           controlButtonHeight);
						   
		 if (downloadFlag)
		 {
			saveFontButton.setBounds(controlButtonX,
                           127,
                           controlButtonWidth,
                           controlButtonHeight);
		}
        		   

		// Now, place the two buttons at the obvious location
		buttonX = panelWidth - 2*button_padding - 2*buttonWidth;
		// The bottom row starts 15 pixels below the list. With the 322-high list above, that is y
		// 345.
		buttonY = scrollPaneHeight + 8 + 15;
		if (downloadFlag)
		{
         downloadButton.setBounds(buttonX,
                           buttonY,
                           buttonWidth,
                           buttonHeight);
		}
		else
		{
         okButton.setBounds(buttonX,
                           buttonY,
                           buttonWidth,
                           buttonHeight);
		}

		 // Cancel sits one button width plus padding to the right of Download or OK. Both buttons
		 // together end one padding short of the panel's right edge.
		 cancelButton.setBounds(buttonX + buttonWidth + button_padding,
                           buttonY,
                           buttonWidth,
                           buttonHeight);
                         }

   }

}
