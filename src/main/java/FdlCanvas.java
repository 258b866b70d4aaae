/*
 * Draws the about box: an image loaded from ICON_HOME plus "fdl_about.gif", scaled to 350 by 180,
 * with the version, build number and compile date written over it at fixed pixel positions. All
 * text comes from the ResourceStrings bundle through getMessage, except the values returned by
 * fdlVersion.
 */
import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

class FdlCanvas extends Canvas {
    int WIDTH = 350;
    int HEIGHT = 180;
    int ICON_WIDTH = 350;
    int ICON_HEIGHT = 180;

    Font smallFont = new Font("sansserif", Font.PLAIN, 10);

    public FdlCanvas() {
	setSize(WIDTH,HEIGHT);
    }
    
    ResourceBundle bundle;
    
    public String getMessage(String key)
    {
	// The bundle is loaded once. A missing bundle exits the process, while a missing key prints
	// its name and yields "".
	if (bundle == null)
	{
	    try
	    {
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
	catch(MissingResourceException e)
	{
	    System.out.println("Could not find " + key);
	}
	return value;
    }
    
    public void paint( Graphics g ) {
		
		String version =  getMessage("fontdownloadermainframe.version") + " " + getMessage("fontdownloadermainframe.fdl_version"); 
		String buildNum =  getMessage("fontdownloadermainframe.build") + " " + fdlVersion.build();
		String date =  getMessage("fontdownloadermainframe.compiled") + " " + fdlVersion.date();
			
		String iconpath = null;
		       
		// A new ImageIcon is built from this path on every paint.
		iconpath = new String(FontDownloaderMainFrame.ICON_HOME + "fdl_about.gif");
		ImageIcon fdlicon = new ImageIcon(iconpath);
		
		if (fdlicon != null) {
				Image img = fdlicon.getImage();
				if (img != null) {
					
						g.drawImage( img, 0, 0, ICON_WIDTH, ICON_HEIGHT, this);
					
					}
		}	
	// Fixed coordinates match the 350 by 180 canvas, so the text positions assume the image is
	// drawn at that size.
	g.drawString(version, 103, 77);
	g.drawString(buildNum, 185, 144);
	g.drawString(date, 185, 159);

    }
}
