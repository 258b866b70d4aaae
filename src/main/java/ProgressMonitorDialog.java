/*
 * Shows a modal dialog with a scrolling message area, a progress bar and a hidden Close button,
 * driven from two threads. A worker thread appends text with setMessage or setMessageNL and moves
 * the bar with setBar. When it finishes it calls setTrue, which either releases the dialog at once
 * or, after keepOpen, reveals Close and waits for the user. Another thread runs run(), polling
 * until the release flag is set and the dialog is showing, and then queues the hide on the event
 * thread.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

// A Class to display messages to the user.
class ProgressMonitorDialog extends JDialog implements Runnable {

    /**
     * Each dialog keeps its own bundle, loaded on first use. A missing bundle exits the process
     * with status 0, and a missing key yields an empty string.
     */
    ResourceBundle bundle;
    public String getMessage(String key) {
	if (bundle == null)
	    try {
		bundle = ResourceBundle.
		    getBundle("ResourceStrings");
	    } catch (MissingResourceException mre) {
		System.out.println("Could not load Resources");
		System.exit(0);
	    }
	
	String value = "";
	try {
	    value = (String) bundle.getObject(key);
	} catch (MissingResourceException mre) {
	    System.out.println("Could not find " + key);
	}
	return value;
    }  

    ProgressMonitorDialog pmd;
    JTextArea messageText;
    JScrollPane scrollpane;    
    JButton closeButton;    
    JProgressBar bar;
    // Volatile: set from other threads while run() and setTrue poll them.
    volatile Boolean booleanflag;
    volatile Boolean keepopenflag;

    String newName = null;
    /**
     * Instance initialisers run after super(MyParent) and before Init, so these sizes are read
     * before any component exists. A missing or non-numeric value throws NumberFormatException,
     * because an empty string does not parse.
     */
    final int PMD_WIDTH = new Integer(getMessage("dimensions.progressmonitordialog_width")).intValue();
    final int PMD_HEIGHT = new Integer(getMessage("dimensions.progressmonitordialog_height")).intValue();    
    final int BUTTON_WIDTH = new Integer(getMessage("dimensions.controlbuttonwidth")).intValue();
    final int BUTTON_HEIGHT = new Integer(getMessage("dimensions.controlbuttonheight")).intValue();
 
    public ProgressMonitorDialog(JDialog MyParent, String message){
	super(MyParent);
	// Places the dialog's top-left corner on the parent's top-left corner.
	setLocation(MyParent.getLocation());
	Init(message);
    }
    
    public ProgressMonitorDialog(JFrame MyParent, String message){
	super(MyParent);
	setLocation(MyParent.getLocation());
	Init(message);
    }

    public void Init(String message){
	// Both flags start false, so the dialog stays up until setTrue or the Close button sets
	// booleanflag.
	keepopenflag = new Boolean(false);
	booleanflag = new Boolean(false);
	
	//Initialize free-text 
	messageText = new JTextArea("\n\n\n\n" + message,3,1);
	messageText.setLineWrap(true);
	messageText.setWrapStyleWord(true);
	messageText.setEditable(false);
	messageText.setBackground(Color.white);
	scrollpane = new JScrollPane(messageText);
	scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); 
	scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	
	closeButton = new JButton(getMessage("progressmonitordialog.close"));
	closeButton.setVisible(false);
	// A click sets booleanflag and clears keepopenflag, which ends both the wait in setTrue and
	// the polling in run().
	closeButton.addActionListener(new ActionListener(){	
		public void actionPerformed(ActionEvent evt){
		    booleanflag = new Boolean(true);
		    keepopenflag = new Boolean(false);
		}
	    });
	
	
	bar = new JProgressBar();
	// With the maximum at 100, setBar expects 0 to 100, and the default model clamps anything
	// outside that range.
	bar.setMaximum(100);
	showBar(false);
	
	setCursor(new Cursor(Cursor.WAIT_CURSOR));
	
	//create a panel, and assign it the layout Manager.
	pmd = this;
	JPanel panel = new JPanel();
	// Constructing PMDPanelLayout also adds the three components to the panel.
	panel.setLayout(new PMDPanelLayout(panel));
	getContentPane().add(panel);
	setSize(PMD_WIDTH, PMD_HEIGHT);
	setModal(true);
	setResizable(false);
    }

    /**
     * Another thread's show is done on the event thread, and that thread waits there until the
     * dialog is hidden. A show on the event thread blocks in its modal loop before it handles any
     * other event, so the hide that run() queues there cannot land before or during the show.
     */
    public void setVisible(boolean b){
	if(b && !SwingUtilities.isEventDispatchThread()){
	    try{
		SwingUtilities.invokeAndWait(new Runnable(){
			public void run(){ setVisible(true); }
		    });
	    }catch(Exception e){};
	}
	else
	    super.setVisible(b);
    }

    //for the thread: hides the dialog once it is showing and setTrue or Close has let it go.
    public void run(){
	synchronized(booleanflag){
	    // Polls every 100 ms. Checking isShowing as well stops the hide from being queued before
	    // the dialog has appeared, even when setTrue ran first.
	    while(!booleanflag || !isShowing()){
		try{
		    Thread.sleep(100);
		}catch(InterruptedException e){};
	    }
	    SwingUtilities.invokeLater(new Runnable(){
		    public void run(){ setVisible(false); }
		});
	}
    }
    
    
    
    /**
     * Prefixes a line break. The scroll is queued on the event thread so that it runs after the
     * text area has taken in the appended text.
     */
    void setMessageNL(String text){
	messageText.append("\n" + text);
	Runnable scrolling = new Runnable(){
		public void run(){
		    //Make sure you are always at the end
		    Rectangle r = messageText.getBounds();
		    // Putting y at the full height makes the target rectangle start at the bottom edge, so
		    // scrolling brings the last line into view.
		    r.y = messageText.getHeight();
		    messageText.scrollRectToVisible(r);
		}
	    };
	SwingUtilities.invokeLater(scrolling);	
    }

    void setMessage(String text){
	messageText.append(text);
	Runnable scrolling = new Runnable(){
		public void run(){
		    //Make sure you are always at the end
		    Rectangle r = messageText.getBounds();
		    r.y = messageText.getHeight();
		    messageText.scrollRectToVisible(r);
		}
	    };
	SwingUtilities.invokeLater(scrolling);
    }
    
    void keepOpen(){keepopenflag = new Boolean(true);}
    
    void showBar(boolean flag){
	bar.setVisible(flag);
    }

    void setBar(int n){
	bar.setValue(n);
    }
    
    /**
     * Clearing the flag keeps the dialog open for a run() that is still polling.
     */
    void setFalse(){booleanflag = new Boolean(false);}
    
    void setTrue(){
	// Without keepOpen this only sets the flag. With keepOpen it reveals Close and blocks the
	// calling thread, polling every 100 ms, until a click sets the flag; it must not then run on
	// the event thread, because that click could never be handled.
	if(!keepopenflag)
	    booleanflag = new Boolean(true);
	else{
	    closeButton.setVisible(true);
	    while(!booleanflag){
		try{
		    Thread.sleep(100);
		}catch(InterruptedException e){};
	    }
	}
    }
    
    
    public class PMDPanelLayout implements LayoutManager {
	JPanel panel;
	int panelWidth;
	int panelHeight;
	
	public PMDPanelLayout(Container c) {
	    panel = (JPanel) c;
	    panel.add(scrollpane);
	    panel.add(bar);
	    panel.add(closeButton);
	}
	
	public void addLayoutComponent(String name, Component comp) {
	}
	
	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
	    Dimension dim = new Dimension(0, 0);
	    dim.width = PMD_WIDTH;
	    dim.height = PMD_HEIGHT;
	    return dim;
	}
	
	public Dimension  minimumLayoutSize(Container parent) {	    
	    Dimension dim = new Dimension(0, 0);
	    dim.width = PMD_WIDTH;
	    dim.height = PMD_HEIGHT;
	    return dim;
	}
	
	/**
	 * Positions are fixed pixel values whatever panel size it records. The pane spans x 25 to 375;
	 * with a BUTTON_WIDTH of 80 the button sits at x 303, so its right edge is 8 pixels past the
	 * pane.
	 */
	public void layoutContainer(Container parent) {
	    Dimension d = new Dimension();                                        
	    d = panel.getSize(d);                                                            
	    
	    panelWidth = d.width;
	    panelHeight = d.height;
	    
	    scrollpane.setBounds(25,15,350,90);
	    bar.setBounds(25,120,350,17);
	    closeButton.setBounds(375-BUTTON_WIDTH + 8,142,BUTTON_WIDTH,BUTTON_HEIGHT);
	}
    }
}

//end of file
