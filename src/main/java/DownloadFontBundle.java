/*
 * Shows a modal dialog listing the font bundle names stored in user defaults under "FontsetList"
 * and downloads the fonts of the selected bundles to a printer. Each bundle's fonts are kept as a
 * DownloadProperties array under "fontset." plus the bundle name, and setFontList writes that
 * array. Pressing Download starts DownloadThread, which sorts the fonts into readable and
 * unreadable files and may ask through BadFontDialog whether to go on. It then starts
 * ProgressMonitorThread and DownloadFontSetThread, which share the ProgressMonitorDialog in pmd.
 * Cancel restores the bundle list that was present when the dialog opened and hides the dialog.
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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RepaintManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class DownloadFontBundle extends JDialog implements ListCallbackInt {

	/**
	 * Filled lazily by getMessage; the WIDTH and HEIGHT initializers below already call getMessage
	 * during construction.
	 */
	ResourceBundle bundle;

    /**
     * A missing bundle exits the process. A missing key yields "", which makes the Integer parsing
     * in WIDTH, HEIGHT and the layout's button sizes throw NumberFormatException.
     */
    public String getMessage( String key ) {
	if( bundle == null ) {
	    try {
		bundle = ResourceBundle.getBundle( "ResourceStrings" );
	    } catch (MissingResourceException e) {
	        System.out.println( "Could not load Resources" );
                System.exit( 0 );
	    }
	}
	String value = "";
	try {
	    value = (String) bundle.getObject( key );
	} catch(MissingResourceException e) {
	    System.out.println("Could not find " + key);
	}
	return value;
    }

    public BadFontDialog bfd;

    public FontDownloaderList fontsetList;
    public JButton downloadButton, cancelButton;
    public JLabel topLabel;
    UserDefaults ud = FontDownloaderMainFrame.userdefs;
    
    JScrollPane scrollPane;
    DownloadFontBundle downloadFontBundle;
    DownloadFontListener downloadListener;
    public DefaultListModel defListModel;
    /**
     * continueFlag holds the user's answer from BadFontDialog and is reset to true after each
     * download attempt.
     */
    public Boolean downloadSync = new Boolean(false), continueFlag = new Boolean(true);
    JFrame parentframe;
    String flist[];
    /**
     * Snapshot of the "FontsetList" value at open time, used by Cancel to undo list changes; it
     * stays null when the defaults had no list.
     */
    Object initialFontsetList[];
    PrinterProperties prtProps;
    boolean saveFlag;
    boolean editFlag;
    /**
     * Blocks a second DownloadThread while one is still sorting fonts; DownloadThread.run clears
     * it on exit.
     */
    boolean already_pressed = false;

    public int rowsSelected[];
    final int WIDTH = 			new Integer(getMessage("dimensions.downloadfontbundledialog_width")).intValue();
    final int HEIGHT = 			new Integer(getMessage("dimensions.downloadfontbundledialog_height")).intValue();
    String downloadStatusStr;
    /**
     * Not used by the layout below, which relies on its own padding fields.
     */
    final Dimension labelvpad = new Dimension( 1, 10 );
    
	public ProgressMonitorDialog pmd;
	JPanel compositePanel;

    public DownloadFontBundle( JFrame parentframe, PrinterProperties prtProps ) {

		super( parentframe );
		setTitle( getMessage("downloadfontbundle.download_font_bundles") );

		this.parentframe = parentframe;
		this.prtProps = prtProps;
		Dimension dim = parentframe.getSize();

		this.setSize( WIDTH, HEIGHT );
		setModal( true );

        // Must be set before createFontSetList, which passes it to the FontDownloaderList.
        downloadFontBundle = this;

		createFontSetList();

		fontsetList.setBackground( Color.white );
		scrollPane = new JScrollPane( fontsetList, 
										ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
										ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		createControlButtons();

		int width = this.getSize().width;
		topLabel = new JLabel( getMessage("downloadfontbundle.font_bundles_to_download") );

		compositePanel = new JPanel();
		compositePanel.setLayout( new DownloadFontBundleDialogLayout( compositePanel ) );
		this.addComponentListener(
			new ComponentAdapter() {
				public void componentResized( ComponentEvent e ) {
					JDialog dialog = (JDialog) e.getComponent();
		    	    Dimension windim = dialog.getSize();
		    	    // Snaps the dialog back to the full size whenever either dimension is shrunk
		    	    // below WIDTH or HEIGHT.
		    	    if( (windim.width < WIDTH) || (windim.height < HEIGHT) ) {
						setSize( WIDTH, HEIGHT );
		    	    }
				}
			}
		);

		getContentPane().add( compositePanel, BorderLayout.CENTER );
		
		// With at least one bundle, the first one is preselected and Download is enabled; an empty
		// list leaves Download disabled.
		if( defListModel.getSize() > 0 ) {
				  fontsetList.setSelectedIndex( 0 );
				  if( downloadButton != null )
					downloadButton.setEnabled( true );
		} else {
				  if( downloadButton != null )
					downloadButton.setEnabled( false );
		}

		Dimension dim1 = parentframe.getSize();
		// Places the dialog's top-left corner directly below the parent frame's bottom-left
		// corner.
		this.setLocation( parentframe.getLocation().x, parentframe.getLocation().y + dim1.height );
		this.fontsetList.validate();
		this.fontsetList.rowsSelected = fontsetList.getSelectedIndices();

		addActions();

		// The cast requires the installed focus manager to be an FdlFocusManager. Escape then
		// triggers Cancel and Enter triggers Download.
		FdlFocusManager fdlFocusMgr = (FdlFocusManager) FocusManager.getCurrentManager();
		fdlFocusMgr.registerAction( KeyEvent.VK_ESCAPE, cancelButton, this );
		fdlFocusMgr.registerAction( KeyEvent.VK_ENTER, downloadButton, this );

		RepaintManager repaintManager = RepaintManager.currentManager( getRootPane() );
				if (!repaintManager.isDoubleBufferingEnabled()) {
					repaintManager.setDoubleBufferingEnabled(true);
		}
				
		addWindowListener(
                    new WindowAdapter() {
                        public void windowActivated( WindowEvent e ) {
							Runnable forGettingFocus =
								new Runnable() {
									public void run() {
										fontsetList.requestFocus();
									}
								};
							// The focus request is queued on the event thread so it runs after
							// activation has finished.
							SwingUtilities.invokeLater( forGettingFocus);
		}
                    }
		);
	}

	/**
	 * Copies the stored bundle names into the list model in order; with no stored list, the model
	 * stays empty.
	 */
	void createFontSetList() {
		defListModel = new DefaultListModel();
		fontsetList = new FontDownloaderList( defListModel, downloadFontBundle );
		Object userFontsetList[] = ud.arrayForKey( "FontsetList" );
		if( userFontsetList != null ) {
			for( int i = 0; i < userFontsetList.length; i++ ) {
				defListModel.add( i, userFontsetList[i] );
			}
			this.initialFontsetList = userFontsetList;
		}
	}
	void createControlButtons() {
		cancelButton = new JButton( getMessage("downloadfontsetdialog.cancel") );
		downloadButton = new JButton( getMessage("downloadfontsetdialog.download") );

	}
	public void setListSelections( int rowsSelected[] ) {
		this.rowsSelected = rowsSelected;
	}
	public int[] getListSelections() {
		return rowsSelected;
	}
	/**
	 * Creates one DownloadProperties per path with default settings except fontpathstr. It stores
	 * them under "fontset." plus the selected bundle name, replacing whatever that bundle held.
	 */
	public void setFontList( String flist[] ) {
		this.flist = flist;
		String fontsetName = (String) fontsetList.getSelectedValue();
		DownloadProperties[] dpFontList = new DownloadProperties [flist.length];

		for( int i = 0; i < flist.length; i++ ) {

			// create an array of DownloadProperties-list
			DownloadProperties dp = new DownloadProperties();
			dp.fontpathstr = flist[i];
			dpFontList[i] = dp;

		}
		ud.add( "fontset."+fontsetName, dpFontList );
	}

	void addActions() {
		if( downloadButton != null ) {
			downloadListener = new DownloadFontListener();
			downloadButton.addActionListener( downloadListener );
		}
		cancelButton.addActionListener( new ActionListener() {
											public void actionPerformed( ActionEvent evt ) {
												DefaultListModel model = (DefaultListModel) fontsetList.getModel();
												Object fontsetObjColl[] = model.toArray();
												String fontsetStrColl[] = new String [ fontsetObjColl.length ];
												for( int i = 0; i < fontsetStrColl.length; i++ ) {
													fontsetStrColl[i] = (String) fontsetObjColl[i];
												}
												// Puts back the list captured at open time,
												// discarding additions or removals made while the
												// dialog was shown; with no initial list, the key
												// stays removed.
												ud.remove( "FontsetList" );
												if( initialFontsetList != null )
													ud.add( "FontsetList", initialFontsetList );
												downloadFontBundle.setVisible( false );
											}
										}
		);

	}
	public int getListSize() {
		return fontsetList.getModel().getSize();
	}

	class DownloadFontListener extends AbstractAction { 
		public void actionPerformed( ActionEvent e ) { 

			if(already_pressed) return;

			already_pressed = true;
			DownloadThread dt = new DownloadThread( downloadFontBundle );
			dt.start();
		} 
	} 

	/**
	 * Runs off the event thread so that file checks and the BadFontDialog do not block the dialog.
	 */
	class DownloadThread extends Thread { 

		DownloadFontBundle fontDialog;
		public DownloadThread( DownloadFontBundle fontDialog ) {
			this.fontDialog = fontDialog;
		}
		void downloadComplete( int rowlist[] ) {
			fontDialog.downloadButton.setEnabled( true );
			fontDialog.cancelButton.setEnabled( true );
			fontsetList.setSelectionBackground( Color.black );
			fontsetList.setSelectionForeground( Color.white );
			fontsetList.setSelectedIndices( rowlist );
			synchronized( fontDialog.fontsetList.downloadCompleteFlag ) {
				fontDialog.fontsetList.downloadCompleteFlag = new Boolean(true);
			}
		}

		public void run() {
			Vector goodfonts = new Vector();
			Vector badfonts = new Vector();
			boolean unavailableFonts = false;
			FontDownloaderList flist = fontDialog.fontsetList;

			int[] selRows = fontsetList.getSelectedIndices();

			int lenSelRows = selRows.length;
			Object list[];
			String fontsetName;
			int n;
			int count = 0;
			int badfontcount = 0;

			// For each selected bundle, every font whose file exists and is readable goes into
			// goodfonts. Any other font adds its path to badfonts, and a path listed in two
			// bundles is counted twice.
			for( int num = 0; num < lenSelRows; num++ ) {
				n = selRows[ num ];
				fontsetName = (String) defListModel.getElementAt( n );
				list = ud.arrayForKey( "fontset."+fontsetName );

				if( list != null ) {
					for( int i = 0; i < list.length; i++ ) {
						
						DownloadProperties dp = (DownloadProperties) list[i];
						String pathname = dp.fontpathstr;

						File fontfile = new File( pathname );
						if ( fontfile.exists() && fontfile.canRead() ) {
							goodfonts.addElement( list[i] );
							count++;
						} else {
							unavailableFonts = true;
							badfonts.addElement( pathname );
							badfontcount++;
						}
					}
				}
			}
			DownloadProperties dp[] = new DownloadProperties[ count ];
			for( int i = 0; i < count; i++ ) {
				dp[i] = (DownloadProperties) goodfonts.elementAt( i );
			}
			String[] badFonts = new String [ badfontcount ];
			int counter = 0;
			String name;
			boolean duplicate = false;
			// Removes repeated paths while keeping first-seen order. For example, bad paths [a, b,
			// a] give badFonts [a, b] with counter 2, so newBadFonts has length 2.
			for( int i = 0; i < badfontcount; i++ ) {
				name = (String) badfonts.elementAt( i );
				for( int j = 0; j < counter; j++ ) {
					name = (String) badfonts.elementAt( i );
					if( name.equals( badFonts[ j ] ) ) {
						duplicate = true;
					}
				}
				if( !duplicate ) {
					badFonts[ counter++ ] = name;
				} else {
					duplicate = false;
				}
			}
			String[] newBadFonts = new String[ counter ];
			for( int k = 0; k < counter; k++ ) {
				newBadFonts[k] = badFonts[k];
			}
			// The dialog appears only when some file was missing or unreadable, and its answer
			// decides whether the readable fonts are still sent.
			if( unavailableFonts ) {
				bfd = new BadFontDialog( newBadFonts );
				bfd.show();
				continueFlag = bfd.getValue();
			}

			if( continueFlag ) {
				// With no readable fonts at all, no progress dialog or download thread is started.
				if( count != 0 ) {
					
					synchronized( fontDialog.fontsetList.downloadCompleteFlag ) {
						fontDialog.fontsetList.downloadCompleteFlag = new Boolean(false);
					}
					// Both buttons stay disabled until DownloadFontSetThread re-enables them after
					// Download returns.
					fontDialog.downloadButton.setEnabled( false );
					fontDialog.cancelButton.setEnabled( false );
					
					pmd = new ProgressMonitorDialog( downloadFontBundle, 
						getMessage("downloadfontbundle.getting_download_properties_dot__dot__dot_") );
					pmd.setTitle( getMessage("downloadfontbundle.progress:_downloading_font_bundles") );
					
					ProgressMonitorThread pmt = new ProgressMonitorThread();
					pmt.start();
					
					DownloadFontSetThread t = new DownloadFontSetThread( fontDialog, dp );
					t.setPriority(3);
					t.start();
					
					synchronized( fontDialog.fontsetList.downloadCompleteFlag ) {
						fontDialog.fontsetList.downloadCompleteFlag = new Boolean(true);
					}
				}
			}
			// Runs as soon as the download threads are started, not when they finish; the disabled
			// buttons keep the user from starting another download meanwhile.
			continueFlag = new Boolean(true);
			already_pressed = false;
		} 
	} 

	/**
	 * Starts pmd's own run method on a maximum-priority thread, then makes the dialog visible.
	 */
	public class ProgressMonitorThread extends Thread {
		public void run() {
			Thread t = new Thread( pmd );
			t.setPriority(Thread.MAX_PRIORITY );
			t.start();
			pmd.setVisible( true );
		}
	}

	class DownloadFontSetThread extends Thread {

		DownloadFontBundle fontDialog;
		DownloadProperties dprops[];
		public DownloadFontSetThread( DownloadFontBundle fontDialog, DownloadProperties dp[] ) {
			this.fontDialog = fontDialog;
			dprops = dp;
		}
		public void run() {
				pmd.setMessageNL( getMessage("downloadfontbundle.downloading_bundles_dot__dot__dot_"));
			// A numdisks of -1 causes all printer properties to be read before downloading; any
			// exception from that read is ignored and the download still proceeds.
			if( fontDialog.prtProps.numdisks == -1 ) {
				pmd.setMessageNL( getMessage("downloadfontbundle.reading_printer_properties_dot") );
			    try {
					fontDialog.prtProps.getAllProperties();
			    } catch( Exception ex ) {
			
			    }
			}
			fontDialog.prtProps.Download( fontDialog.prtProps.printerName, fontDialog.prtProps.exitserverpasswd, 
				dprops, fontDialog.prtProps.parent.cmapfolder, pmd );
			// Buttons are re-enabled and pmd.setTrue is called once Download returns.
			fontDialog.downloadButton.setEnabled( true );
			fontDialog.cancelButton.setEnabled( true );
			pmd.setTrue();				  
		}
	}

	/**
	 * Both list callbacks are empty, so selection counts and double clicks have no effect in this
	 * dialog.
	 */
	public void SetSelectedCount( int cnt ) {
	}
	public void MouseDoubleClicked() {
	}

	/**
	 * Places the label at the top, the scroll pane below it, and the Download and Cancel buttons
	 * side by side at the bottom right. Preferred and minimum size are both WIDTH by HEIGHT.
	 */
	public class DownloadFontBundleDialogLayout implements LayoutManager {
		JPanel panel;
		int panelWidth, panelHeight, buttonX, buttonY, scrollPaneWidth,
				 scrollPaneHeight;
		int labelHeight = 14, labelWidth, top_padding = 12; 
		int buttonWidth = new Integer(getMessage("dimensions.okcancelbuttonwidth")).intValue();
		int buttonHeight = new Integer(getMessage("dimensions.okcancelbuttonheight")).intValue();
		int padding_left = 12, horizontal_button_padding = 12, vertical_button_padding = 10, vertical_padding = 8;

		public DownloadFontBundleDialogLayout( Container c ) {
			panel = (JPanel)c;
			panel.add( scrollPane );
			panel.add( cancelButton );
			panel.add( downloadButton );
			panel.add( topLabel );
		}
		public void addLayoutComponent( String name, Component comp ) {
		}
		public void removeLayoutComponent( Component comp ) {
		}
		public Dimension preferredLayoutSize( Container parent ) {
			Dimension dim = new Dimension( 0, 0 );
			dim.width = WIDTH;
			dim.height = HEIGHT;
			return dim;
		}
		public Dimension minimumLayoutSize( Container parent ) {
			Dimension dim = new Dimension( 0, 0 );
			dim.width = WIDTH;
			dim.height = HEIGHT;
			return dim;
		}
		public void layoutContainer( Container parent ) {
			Dimension d = new Dimension();
			d = panel.getSize( d );
			panelWidth = d.width;
			panelHeight = d.height;
			scrollPaneWidth = panelWidth - ( 2 * padding_left );
			// The scroll pane takes whatever height remains, so buttonY works out to panelHeight -
			// buttonHeight - 10, leaving a 10-pixel bottom margin.
			scrollPaneHeight = panelHeight - top_padding - labelHeight - 3 - vertical_padding - buttonHeight - ( 2 * vertical_button_padding );

			labelWidth = panelWidth;
			topLabel.setBounds( padding_left, top_padding, labelWidth, labelHeight );
			scrollPane.setBounds( padding_left, top_padding + labelHeight +4, scrollPaneWidth, scrollPaneHeight );

			buttonY = top_padding + scrollPaneHeight + labelHeight + 3 + vertical_padding + vertical_button_padding;

			// The two buttons plus their 12-pixel gap end 12 pixels from the right edge. For
			// example, a 400-wide panel with 80-wide buttons puts Download at x=216 and Cancel at
			// x=308, ending at 388.
			buttonX = ( panelWidth - padding_left - ( 2 * buttonWidth ) - horizontal_button_padding);
			downloadButton.setBounds( buttonX, buttonY, buttonWidth, buttonHeight );

			buttonX = buttonX + buttonWidth + horizontal_button_padding;
			cancelButton.setBounds( buttonX, buttonY, buttonWidth, buttonHeight );

		}
	}
}
