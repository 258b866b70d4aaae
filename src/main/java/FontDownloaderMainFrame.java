/*
 * Builds and runs the main Swing window for downloading fonts to printers. Strings come from the
 * ResourceStrings bundle, which is loaded lazily. The printer list and timeout are restored from a
 * defaults file in the user's home directory, and factory font bundles are copied in when that
 * file is absent. The menu bar, printer table and status bar are laid out, and each menu item is
 * wired to its action listener. Closing the window or choosing Exit writes the table rows back to
 * the same file and ends the process. A printer reset runs on two background threads: one shows a
 * progress dialog, the other resets through prtProps and then signals the dialog to hide.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

// The main Frame window for Font Downloader
//
// Usage: FontDownloaderMainFrame fdl = new FontDownloaderMainFrame();

@SuppressWarnings("serial")
public class FontDownloaderMainFrame extends JFrame
{
	/**
	 * Name given to System.loadLibrary near the end of the constructor; if the native library
	 * cannot be found there, construction fails with an UnsatisfiedLinkError.
	 */
	public static String fdlLibrary = "pfnt";

	/**
	 * Null until the first getMessage call, which already happens while WIDTH is initialized,
	 * before the constructor body runs.
	 */
	ResourceBundle bundle;

	/**
	 * Loads the bundle on first use and exits the process with status 0 if it cannot be found. A
	 * missing key only prints a message and yields the empty string, so the result is never null.
	 */
	public String getMessage(String key)
	{
		// If we can't find the resource bundle, this is a fatal error
		if (bundle == null)
		{
			try {
				bundle =
					ResourceBundle.getBundle("ResourceStrings");
			}
			catch (MissingResourceException e)
			{
				System.out.println("Could not load Resources");
				System.exit(0);
			}
		}

		String value="";
		try {
			value = (String) bundle.getObject(key);
		}
		catch (MissingResourceException e)
		{
			// If we can't find an individual key, this is non-fatal, but needs to
			// be reported during debugging
			System.out.println("Could not find "+key);
		}

		return value;
	}


	JMenuBar menuBar = null;
	/**
	 * Rows are filled from the saved defaults at startup, and CleanUpListener reads them back when
	 * saving.
	 */
	public PrinterListPanel prtList = null;
	AddPrinterActionListener addPrinterListener = null;
	DeletePrinterActionListener delPrinterListener = null;
	PropertiesActionListener propActionListener = null;
	CleanUpListener cleanUpListener = null;
	DownloadListener downloadListener = null;
	EditPropsListener editPropsListener = null;
	DownloadFontSetListener downloadFontSetListener = null;
	DownloadBundleListener downloadBundleListener = null;
	RestartPrinterListener restartPrinterListener = null;
	AboutListener aboutListener = null;
	JProgressBar statusBar;

	public static Font defaultFont;
	public StatusBarPanel statusPanel;
	/**
	 * Properties of the printer currently being worked on; when another row's printer is used, the
	 * old object is closed before it is replaced.
	 */
	public PrinterProperties prtProps;
	/**
	 * Assigned in the constructor before createMenuBar runs, so the listeners created there
	 * receive a non-null frame.
	 */
	FontDownloaderMainFrame instance;
	/**
	 * Minimum width parsed from a bundle string; the resize listener snaps the frame back whenever
	 * it is made smaller than this or HEIGHT.
	 */
	public final int WIDTH =
		new Integer(getMessage("dimensions.fontdownloadermainframe_width")).intValue();
	public final int HEIGHT =
		new Integer(getMessage("dimensions.fontdownloadermainframe_height")).intValue();

	public static UserDefaults userdefs;

	public static String ICON_HOME = "/usr/dt/lib/fdl/icons/";
	public static String lastVisitedDir=null;
	public static String FACTORY_DEFAULTS = "/usr/dt/lib/fdl/bundles.def";
	public ProgressMonitorDialog pmd;

	/**
	 * Taken from the "Timeout" defaults key, or 40 when that key is absent.
	 */
	public static int CTimeOut;
	/**
	 * Names read at startup; on exit their stored keys are removed before the current rows are
	 * written, so keys of printers deleted during the session are not kept.
	 */
	String[] initialPrinters;

	/**
	 * Directories joined with colons by getColonSeparatedPath and handed to XlatManager.
	 */
	Vector tablePaths;
	XlatManager xman;
	/**
	 * Two colon-separated directories, used when the environment supplies no CMap path.
	 */
	public final String DefaultCMapFolder =
		"/usr/dt/lib/fdl/CMap/Adobe:/usr/dt/lib/fdl/CMap/Sun";
	public String cmapfolder;
	CMapManager cman;

	/**
	 * Preferred size of a button labelled with the download text, kept so buttons can share one
	 * size.
	 */
	public Dimension globalButtonDim;

	/**
	 * Read and written only through the synchronized setBusy and isBusy, so both use the frame's
	 * monitor.
	 */
	boolean busyFlag;

	public FontDownloaderMainFrame()
	{
		// Set the title
		setTitle(getMessage("fontdownloadermainframe.fdl_title")+" "+getMessage("fontdownloadermainframe.fdl_version"));
		frameInit();	// Do final initializations and create the UI

		Properties sysprops = System.getProperties();
		String userhome = sysprops.getProperty("user.home");

		// A null result is treated as "no saved defaults", and a fresh set is started.
		userdefs = UserDefaults.readFromBinaryFile(userhome + "/.fdlrc");

		if (userdefs == null) {
			userdefs = new UserDefaults();
			// Runs only when no defaults file could be read, so saved bundle lists are never
			// overwritten by the factory ones.
			AddFactoryBundles();
		}

		defaultFont = Font.decode("default");

		instance = this;

		prtProps = null;

		// Get global button dimensions
		//
		JButton tempButton = new JButton(getMessage("fontdownloadermainframe.download"));
		tempButton.validate();
		// Measured on a fresh button carrying the download label.
		globalButtonDim = new JButton(getMessage("fontdownloadermainframe.download")).getPreferredSize();

		// Create a layout for the main frame
		getContentPane().setLayout(new BorderLayout());
		// Add panel for printer table
		prtList = new PrinterListPanel(this);
		// Create and add menu bar
		createMenuBar();

		// The menu bar is placed in the content pane's north area, above the printer table.
		getContentPane().add(menuBar, BorderLayout.NORTH);

		getContentPane().add(prtList, BorderLayout.CENTER);

		statusPanel = new StatusBarPanel();
		statusPanel.validate();

		getContentPane().add(statusPanel, BorderLayout.SOUTH);

		busyFlag = false;

		// Read the last known list of printers (if any)
		// Initialize from the UserDefaults.
		Object objectlist[] = null;
		String printerlist[] = null;

		   Long cto =  userdefs.longForKey("Timeout");
		// Example: with no "Timeout" key, cto is null and CTimeOut becomes 40.
		CTimeOut = (cto==null)? 40 : cto.intValue();

		objectlist = userdefs.arrayForKey("PrinterList");
		if (objectlist != null)
		{
			printerlist = new String[objectlist.length];

			// The same array is filled by the loop below, so the saved names are exactly the
			// startup list.
			initialPrinters = printerlist; // Save for cleanup
			for (int i=0; i < printerlist.length; i++)
				printerlist[i] = (String )objectlist[i];

			// An empty stored list leaves the table empty and shows no status message.
			if (printerlist.length > 0)
				prtList.setPrinterList(printerlist);
		}
		else
			statusPanel.displayStatus(getMessage("fontdownloadermainframe.no_printers_in_user_defaults_database"));

		// If there are any printers, select the first one
		//
		if (prtList.prtTable.getRowCount() > 0)
		{
			// Simulate a selection
			MouseEvent mousevt = new MouseEvent(prtList,
				MouseEvent.MOUSE_CLICKED,
				(long )0, 0, 0, 0,
				1, false);
			// A synthetic single click at 0,0 is dispatched to the table so its mouse handling
			// reacts as if the user had clicked the top row.
			prtList.prtTable.dispatchEvent(mousevt);

			String printerName = (String )prtList.prtTable.getValueAt(0, 0);
			MessageFormat form = new MessageFormat("");
			Object[] obj = { printerName };
			// A single space blanks the status line.
			statusPanel.displayStatus(" ");

		}

		// Add a listener to check if user tries to shrink the window
		// below the minimum size initially configured
		//
		addComponentListener(new ComponentAdapter() {
			// Both dimensions are reset even if only one is too small; for example, with a minimum
			// of 600 by 400, resizing to 500 by 700 gives 600 by 400.
			public void componentResized (ComponentEvent e) {
				JFrame frame = (JFrame) e.getComponent();
				Dimension windim = frame.getSize();

				if ((windim.width < WIDTH) ||
					(windim.height < HEIGHT))
					setSize(WIDTH, HEIGHT);
				}
		});

		addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e)
				{
					// Closing the window goes through the same save-and-exit path as the Exit menu
					// item.
					CleanUpListener leave = new CleanUpListener(instance);
					leave.actionPerformed(null);
				}
				public void windowIconified(WindowEvent e)
				{
					// A short title is shown while iconified; the full bundle title is restored on
					// deiconify.
					instance.setTitle("fdl");
				}
				public void windowDeiconified(WindowEvent e)
				{
					instance.setTitle(getMessage("fontdownloadermainframe.fdl_title")+" "+getMessage("fontdownloadermainframe.fdl_version"));
				}
				});

		// Is double buffering enabled?
		RepaintManager repaintMgr = RepaintManager.currentManager(getRootPane());
		if (repaintMgr.isDoubleBufferingEnabled() == false)
			repaintMgr.setDoubleBufferingEnabled(true);

		// Set the icon used to represent the window when it is iconified
		//
		ImageIcon fdlicon = new ImageIcon(ICON_HOME+"fdl.l.gif");
		Image img;
		if (fdlicon != null) {
			img = fdlicon.getImage();
			if (img != null)
				if (fdlicon.getIconWidth() > 0)
					setIconImage(img);
		}

		DefaultKeyboardFocusManager dkfm = new DefaultKeyboardFocusManager();
		FocusTraversalPolicy defaultPolicy = dkfm.getDefaultFocusTraversalPolicy();

		FdlFocusManager fdlFocusMgr;
		// FdlFocusManager becomes the current keyboard focus manager for the application.
		FocusManager.setCurrentManager(fdlFocusMgr = new FdlFocusManager());

		dkfm.setDefaultFocusTraversalPolicy(defaultPolicy);

		// The native library is loaded only after the window and its listeners are built.
		System.loadLibrary(fdlLibrary);

		// Default Encodings management
		tablePaths = (Vector)userdefs.objectForKey("Tablepaths");
		if (tablePaths == null)
		{
			tablePaths = new Vector();
			tablePaths.removeAllElements();
		}
		// When no paths are stored, the platform default is added and written into the defaults so
		// that it is saved on exit.
		if (tablePaths.isEmpty())
		{
			tablePaths.addElement(XlatManager.GetPlatformDefaultPath());
			userdefs.add("Tablepaths", tablePaths);
		}
		xman = new XlatManager(getColonSeparatedPath());

		// Manage CMap files
		cmapfolder = CMapManager.GetEnvCMapPath();
		// A null or blank environment path falls back to DefaultCMapFolder.
		if (cmapfolder == null || cmapfolder.trim().length() == 0)
			cmapfolder = DefaultCMapFolder;
		cman = new CMapManager(cmapfolder);

		this.addWindowListener(new WindowAdapter() {
				public void windowActivated(WindowEvent e)
				{
					Runnable forGettingFocus = new Runnable() {
						public void run() {
							DefaultKeyboardFocusManager dkfm = new DefaultKeyboardFocusManager();
						}
					};

					SwingUtilities.invokeLater(forGettingFocus);
				}
			});
	}

	// Add factory default bundles to User Defaults
	//
	public void AddFactoryBundles()
	{
		UserDefaults factory = UserDefaults.readFromBinaryFile(FACTORY_DEFAULTS);

		if (factory == null)
			return;

		Object[] fl = factory.arrayForKey("FontsetList");
		int n = fl.length;
		if (n == 0)
			return;

		userdefs.add("FontsetList", fl);
		for (int i=0; i<n; i++) {
			String key = "fontset."+(String)fl[i];
			Object[] val = factory.arrayForKey(key);
			userdefs.add(key, val);
		}
	}

	public JMenuBar getFMenuBar() {
		return menuBar;
	}

	/**
	 * Disables every top-level menu while busy and re-enables them all afterwards; items inside
	 * the menus keep their own enabled state.
	 */
	public synchronized void setBusy(boolean busyFlag) {
		this.busyFlag = busyFlag;

		if (busyFlag)
		{
			MenuElement[] menulist = menuBar.getSubElements();
			for (int i=0; i<menulist.length; i++)
			{
				MenuElement topLevelMenu = menulist[i];
				topLevelMenu.getComponent().setEnabled(false);
			}
		}
		else
		{
			MenuElement[] menulist = menuBar.getSubElements();
			for (int i=0; i<menulist.length; i++)
			{
				MenuElement topLevelMenu = menulist[i];
				topLevelMenu.getComponent().setEnabled(true);
			}
		}
	}

	private synchronized boolean isBusy() {
		return busyFlag;
	}

	/**
	 * Joins the paths with colons and adds no trailing separator: "/a", "/b" and "/c" give
	 * "/a:/b:/c", one path gives just itself, and an empty vector gives "".
	 */
	public String getColonSeparatedPath()
	{
		int size = tablePaths.size();

		String pathList = "";

		for (int i=0; i<size; i++)
		{
			pathList += ((String )tablePaths.elementAt(i));
			if (i != size-1)
				pathList += ":";
		}

		return pathList;
	}

	/**
	 * Points prtProps at the printer of the selected row, reusing it for the same printer and
	 * replacing it otherwise, as the reset listener does. Returns false when no row is selected.
	 */
	boolean usePrinterOfSelectedRow()
	{
		int row = prtList.prtTable.getSelectedRow();
		if (row == -1)
			return false;
		String printerName = (String )prtList.prtTable.getValueAt(row, 0);
		if (prtProps == null)
			prtProps = new PrinterProperties(printerName, this);
		else if (!printerName.equals(prtProps.getPrinterName()))
		{
			// The previous printer's properties are closed before the reference is dropped.
			prtProps.close();
			prtProps = new PrinterProperties(printerName, this);
		}
		return true;
	}

	/**
	 * Builds the Download, Edit, Printer and Help menus. The font and bundle download items and
	 * the remove, reset and properties items start disabled. Listeners are stored in the frame's
	 * fields, except the Edit bundle item's, which is created inline.
	 */
	void createMenuBar()
	{
		menuBar = new JMenuBar();
		JMenu downloadMenu = menuBar.add(new JMenu(getMessage("fontdownloadermainframe.download")));
		downloadMenu.setMnemonic(KeyEvent.VK_D);
		JMenuItem fontMenuItem = new JMenuItem(getMessage("fontdownloadermainframe.font"));
		fontMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
		fontMenuItem.setEnabled(false);
		downloadMenu.add(fontMenuItem);
		fontMenuItem.setMnemonic(KeyEvent.VK_F);
		// Relies on instance already being set by the constructor.
		downloadListener = new DownloadListener(instance);
		fontMenuItem.addActionListener(downloadListener);

		// Font Set menu item
		JMenuItem downloadFontSetMenuItem = new JMenuItem(getMessage("fontdownloadermainframe.font_bundle"));
		downloadMenu.add(downloadFontSetMenuItem);
		downloadFontSetMenuItem.setMnemonic(KeyEvent.VK_B);
		KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);
		downloadFontSetMenuItem.setAccelerator(keystroke);
		downloadBundleListener = new DownloadBundleListener(instance);
		downloadFontSetMenuItem.addActionListener(downloadBundleListener);
		downloadFontSetMenuItem.setEnabled(false);

		JMenuItem exitMenuItem = new JMenuItem(getMessage("fontdownloadermainframe.exit"));
		exitMenuItem.setMnemonic(KeyEvent.VK_X);
		// The same Alt+X keystroke object is reused below for the menu-bar registration.
		keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK);
		exitMenuItem.setAccelerator(keystroke);
		downloadMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
		downloadMenu.add(exitMenuItem);

		cleanUpListener = new CleanUpListener(this);
		exitMenuItem.addActionListener(cleanUpListener);
		// Also register Alt+X on the menu bar so that it works anywhere
		// in the focused window.
		//
		menuBar.registerKeyboardAction(cleanUpListener, keystroke,
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Edit menu
		JMenu editMenu = new JMenu(getMessage("fontdownloadermainframe.edit"));
		editMenu.setMnemonic(KeyEvent.VK_E);
		menuBar.add(editMenu);
		JMenuItem fontsetMenuItem = new JMenuItem(getMessage("fontdownloadermainframe.font_bundle"));
		fontsetMenuItem.setMnemonic(KeyEvent.VK_B);
		// The trailing true makes this accelerator fire on key release, whereas the properties
		// item's false fires on key press.
		fontsetMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,
			InputEvent.ALT_MASK, true));

		JMenuItem propsMenuItem = new JMenuItem(getMessage("fontdownloadermainframe.properties"));
		propsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
			InputEvent.ALT_MASK, false));
		editMenu.add(fontsetMenuItem);
		editMenu.add(propsMenuItem);
		editPropsListener = new EditPropsListener(instance);
		// This listener is created inline with both flags true, so the downloadFontSetListener
		// field stays null.
		fontsetMenuItem.addActionListener
			(new DownloadFontSetListener(instance, true, true));
		propsMenuItem.addActionListener(editPropsListener);

		// Printer menu
		JMenu printerMenu = new JMenu(getMessage("fontdownloadermainframe.printer"));
		printerMenu.setMnemonic(KeyEvent.VK_P);
		menuBar.add(printerMenu);
		JMenuItem addMenuItem = new JMenuItem(getMessage("fontdownloadermainframe.add"));
		addMenuItem.setMnemonic(KeyEvent.VK_A);
		addMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.ALT_MASK));

		JMenuItem delMenuItem = new JMenuItem(getMessage("fontdownloadermainframe.remove"));
		delMenuItem.setMnemonic(KeyEvent.VK_D);
		delMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK));
		JMenuItem propMenuItem = new JMenuItem(getMessage("fontdownloadermainframe.properties"));
		propMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));

		// Add the reset printer menu item
		JMenuItem restartPrinterMenuItem = new JMenuItem(getMessage("fontdownloadermainframe.reset"));
		restartPrinterMenuItem.setMnemonic(KeyEvent.VK_R);
		keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK);
		restartPrinterMenuItem.setAccelerator(keystroke);

		printerMenu.add(addMenuItem);
		printerMenu.add(delMenuItem);
		printerMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
		printerMenu.add(restartPrinterMenuItem);
		printerMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
		printerMenu.add(propMenuItem);
		// Adding and removing printers act on the table panel, while the properties and reset
		// actions work through the frame.
		addPrinterListener = new AddPrinterActionListener(prtList);
		addMenuItem.addActionListener(addPrinterListener);
		delMenuItem.setEnabled(false);
		delPrinterListener = new DeletePrinterActionListener(prtList);
		delMenuItem.addActionListener(delPrinterListener);
		propMenuItem.setEnabled(false);
		propActionListener = new PropertiesActionListener(instance);
		propMenuItem.addActionListener(propActionListener);

		restartPrinterMenuItem.setEnabled(false);
		restartPrinterListener = new RestartPrinterListener();
		restartPrinterMenuItem.addActionListener(restartPrinterListener);

		JMenu helpMenu = menuBar.add(new JMenu(getMessage("fontdownloadermainframe.help")));
		JMenuItem aboutMenu = new JMenuItem(getMessage("fontdownloadermainframe.about"));
		aboutMenu.setMnemonic(KeyEvent.VK_A);
		helpMenu.add(aboutMenu);

		aboutListener = new AboutListener(instance);
		aboutMenu.addActionListener(aboutListener);
	}

	/**
	 * Sets the system look and feel before any component is created; a failure there ends the
	 * process with status 1.
	 */
	public static void main(String[] args)
	{

		try {
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			System.err.println("UI Manager Fatal Exception: " + ex.getMessage());
			System.exit(1);
		}

		FontDownloaderMainFrame fdl = new FontDownloaderMainFrame();

		Dimension d = new Dimension(fdl.WIDTH, fdl.HEIGHT);
		fdl.setSize(d);
		Dimension currentSize = fdl.getSize();
		// Centres the frame from its current size; for example, a 1280 by 1024 screen and a 600 by
		// 400 frame give the location 340, 312.
		Dimension screenSize = fdl.getToolkit().getScreenSize();
		fdl.setLocation((screenSize.width - currentSize.width)/2,
			(screenSize.height - currentSize.height)/2
		);
		// pack then resizes the frame to its preferred layout, while the location stays the one
		// computed from the earlier size.
		fdl.pack();
		fdl.setVisible(true);

	}

	/**
	 * Saves the table contents to the defaults file and exits; used by both the Exit item and
	 * window closing.
	 */
	class CleanUpListener extends AbstractAction
	{
		FontDownloaderMainFrame fdl;

		public CleanUpListener(FontDownloaderMainFrame fdl)
		{
			this.fdl = fdl;
		}

		public void actionPerformed(ActionEvent evt)
		{
			// Remove the stored keys of the printers read at startup;
			// the keys of the current printers are written again below.
			//
			if (initialPrinters != null)
			{
				for (int i=0; i<initialPrinters.length; i++)
				{
					String name = initialPrinters[i];
					fdl.userdefs.remove(name + ".prttype");
					fdl.userdefs.remove(name + ".comments");
				}
			}

			// Get the printer list
			DefaultTableModel model =
				(DefaultTableModel )fdl.prtList.prtTable.getModel();
			// Each row is a Vector whose column 0 is the printer name, column 1 the interface type
			// and column 2 the comments.
			Vector printerData = model.getDataVector();
			int numelems = printerData.size();
			String[] printerlist = new String[numelems];
			for (int i=0; i < numelems; i++)
			{
				Vector record = (Vector )printerData.elementAt(i);
				String printername = (String )record.elementAt(0);
				printerlist[i] = printername;
			}

			// Store the file version and the printers
			// (add will over-write if it already exists).
			fdl.userdefs.add("FDLRC_VERSION", "1");
			fdl.userdefs.add("PrinterList", printerlist);
			for (int i=0; i<printerlist.length; i++)
			{
				Vector record = (Vector )printerData.elementAt(i);
				String printername = (String )record.elementAt(0);
				String prtInterface = (String )record.elementAt(1);
				String comments = (String )record.elementAt(2);
				fdl.userdefs.add(printername+".prttype", prtInterface);
				fdl.userdefs.add(printername+".comments", comments);
			}

			Properties sysprops = System.getProperties();
			String userhome = sysprops.getProperty("user.home");

			// The process exits right after the file is written, so nothing runs after this
			// listener.
			fdl.userdefs.saveToBinaryFile(userhome + "/.fdlrc", false);
			System.exit(0);
		}
	}

	/**
	 * Resets one printer off the calling thread, then hides the progress dialog, reports the
	 * printer name in the status bar and restores the cursor.
	 */
	public class ResetPrinterThread extends Thread
	{
		FontDownloaderMainFrame fdl;
		String printerName;
		ProgressMonitorDialog pmd;

		public ResetPrinterThread(FontDownloaderMainFrame fdl, String printerName,
			ProgressMonitorDialog pmd)
		{
			super();
			// Run below normal priority so that dialog updates are displayed.
			//
			this.setPriority(3);
			this.fdl = fdl;
			this.printerName = printerName;
			this.pmd = pmd;
		}

		public void run()
		{
			// Blocks this thread until the reset returns; the dialog is signalled only afterwards.
			fdl.prtProps.resetPrinter();
			pmd.setTrue();	// Signal its time to hide progress monitor
			MessageFormat form = new MessageFormat("");
			Object[] obj = { printerName };
			// The printer name fills argument 0 of the bundle's message pattern.
			fdl.statusPanel.displayStatus( form.format(
				fdl.getMessage("fontdownloadermainframe.printer_reset"), obj));
			fdl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		}
	}

	/**
	 * Reads the frame's pmd field when it runs, so that field must be assigned before start is
	 * called.
	 */
	public class ProgressMonitorThread extends Thread
	{
		public void run()
		{
			// The dialog's own Runnable runs at maximum priority alongside the reset thread.
			Thread t = new Thread(pmd);
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
			pmd.setVisible(true);
		}
	}

	class RestartPrinterListener extends AbstractAction
	{
		public RestartPrinterListener()
		{
		}

		/**
		 * Does nothing when no row is selected. Otherwise it makes prtProps point at the selected
		 * printer, asks for confirmation and, only on Yes, starts the dialog thread and the reset
		 * thread.
		 */
		public void actionPerformed(ActionEvent evt)
		{
			int row = instance.prtList.prtTable.getSelectedRow();
			if (row == -1)	// No row selected?
				return;
			String printerName = (String )instance.prtList.prtTable.getValueAt(row, 0);
			if (instance.prtProps == null)
				instance.prtProps = new PrinterProperties(printerName, instance);
			else
			{
				String currentPrtName = instance.prtProps.getPrinterName();
				if (!printerName.equals(currentPrtName))
				{
					// Replace the properties of the previously used printer
					//
					instance.prtProps.close();
					instance.prtProps = new PrinterProperties(printerName, instance);
				}
			}

			// The confirmation text is built from three bundle pieces.
			String confirmStr = instance.getMessage("fontdownloadermainframe.resetting_the_printer_will_cause_a_loss_of_fonts_new_line_");
			confirmStr += instance.getMessage("fontdownloadermainframe.that_you_may_have_downloaded_to_the_ram_dot__new_line__new_line_");
			confirmStr += instance.getMessage("fontdownloadermainframe.are_you_sure_that_you_wish_to_reset_the_printer?");

			int ans =
				JOptionPane.showConfirmDialog(instance, confirmStr,
					instance.getMessage("fontdownloadermainframe.reset_printer_confirm_dialog"),
					JOptionPane.YES_NO_OPTION);

			if (ans == JOptionPane.YES_OPTION)
			{
				// Set the "busy" cursor while the printer is being reset;
				// the reset thread restores it.
				instance.setCursor(new Cursor(Cursor.WAIT_CURSOR));

				// Reset the printer
				// Launch a progress monitor dialog till the reset completes
				// and signals it is time to remove
				//
				pmd = new ProgressMonitorDialog(instance,
					getMessage("fontdownloadermainframe.resetting_printer:")+printerName);
				pmd.setTitle(getMessage("fontdownloadermainframe.progress:_resetting_printer"));
				// Start the thread which launches the dialog
				new ProgressMonitorThread().start();
				// Launch another thread in the background to reset the printer
				new ResetPrinterThread(instance, printerName, pmd).start();
			}
		}
	}

    /**
     * Key-released events return early and all other events return as well; super.processKeyEvent
     * is never called, so key events sent to the frame itself go no further.
     */
    public void processKeyEvent(KeyEvent evt)
    {
        int id = evt.getID();
        if (id == KeyEvent.KEY_RELEASED)
        	return;
    }
}
