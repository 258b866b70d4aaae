/*
 * Shows a modal, fixed-size, white about box owned by the main frame each time this action fires.
 * The dialog is built once in the constructor and afterwards is only shown or hidden. One shared
 * mouse listener is attached to the dialog, the icon panel and the canvas, so a click on any of
 * them hides the box, and a key press on the canvas hides it too. Text comes from the
 * ResourceStrings bundle through getMessage, which loads the bundle on first use.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JPanel;

class AboutListener extends AbstractAction {
    int   WIDTH      = 360;
    int   HEIGHT     = 220;
    JDialog aboutBox;
    FdlCanvas fdlCanvas;
    AboutMouseListener aml;
    Font  largeFont  = new Font("serif", Font.PLAIN, 24);
    Font  mediumFont = new Font("sansserif", Font.PLAIN, 14);
    Font  smallFont = new Font("sansserif", Font.PLAIN, 10);
    ResourceBundle  bundle;   
    
    //descr: retrieve value corresponding to the key from ResourceStrings   
    //param: key token representing a string   
    //return: string corresponding to the argument key   
    public String getMessage(String key) {   
        // The bundle loads lazily on the first call, which here is the constructor's lookup of the
        // title. If the bundle cannot be found, the whole program exits rather than showing an
        // untitled box.
        if (bundle == null) {   
            try {   
                bundle = ResourceBundle.getBundle("ResourceStrings");   
            } catch (MissingResourceException mre) {   
                System.out.println("Could not load Resources");   
                                System.exit(0);   
            }   
        }   
        // A missing key is only logged, and the empty string is returned instead of null, so
        // callers always get a usable String.
        String value = "";   
        try {   
            value = (String) bundle.getObject(key);   
        } catch (MissingResourceException mre) {   
            System.out.println("Could not find "+key);   
        }   
        return value;   
    }          
    
    public AboutListener(FontDownloaderMainFrame instance) {
        
        // The dialog is modal and owned by the main frame, so it stays above that frame while
        // shown.
        aboutBox = new JDialog(instance, getMessage("fontdownloadermainframe.about_font_downloader"), true);
        aboutBox.setSize(WIDTH, HEIGHT);
        aboutBox.setModal(true);
        aboutBox.setBackground(Color.white);
        
        aml = new AboutMouseListener();
        // The same listener instance is registered on each layer because a click is delivered to
        // the deepest component under the mouse, and it does not bubble up to the panel or the
        // dialog.
        aboutBox.addMouseListener(aml);
        
        fdlCanvas = new FdlCanvas() ;
        fdlCanvas.addMouseListener(aml) ;
        JPanel iconPanel = new JPanel();
        iconPanel.setBackground(Color.white);    
        iconPanel.add(fdlCanvas) ;
        iconPanel.addMouseListener(aml);
        
        aboutBox.getContentPane().add(iconPanel);
        aboutBox.setResizable(false);
        // Only the canvas listens for keys, so a key press closes the box only while the canvas
        // has focus. An AWT canvas takes the focus only when it is made focusable explicitly.
        fdlCanvas.setFocusable(true);
        fdlCanvas.addKeyListener( new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                aboutBox.setVisible(false);
            }
        });
        
    }
    
    public void actionPerformed(ActionEvent e) {
        // Because the box is modal, this call blocks until a click or key press hides the box. The
        // same dialog is reused on every call.
        aboutBox.setVisible(true);
    }
    
    class AboutMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            aboutBox.setVisible(false);
        }
    }
}
