import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is a panel that displays the property text field for both the default and
 * currently selected printer.
 */
@SuppressWarnings("serial")
public class PropertiesTextPanel extends JPanel{
    
    /**
     * The fixed-width field that shows the property text; callers can reach it directly.
     */
    public FixedTextField textf;  
    int textWidth;
    int mywidth;
    
	/**
     * Creates the panel with a given width
	 * @param width - int width
     */
    public PropertiesTextPanel(int width) {
    	mywidth = width;
    	// The field is kept 50 pixels narrower than the panel, e.g. a width of 300 gives a
    	// 250-pixel field.
    	textWidth = width -50;
        textf = new FixedTextField("         ", textWidth);
        // Clears the field's key bindings so that, together with the listener added below,
        // keystrokes cannot edit the text.
        textf.resetKeyboardActions();
        FlowLayout flowLayout = new FlowLayout();
    	// Zero horizontal gap, so no extra space is added beside the field.
    	flowLayout.setHgap(0);
        this.setLayout(flowLayout);
        this.setSize(width-20,20);
        this.setVisible(true); 
        this.add(textf);
        // Must run after the field is created, since the listener is attached to it.
        addActions();
    }
    
    /**
     * Sets the Text value in the Text field
     */
    public void setText(String text) {
    	textf.setText(text);
    }
    
    /**
     * This method attaches a key adapter (derived from AWT) to the text field,
     * so that the user cannot type in a selected text field.
     */
	void addActions() {
		// Consumes every key event except the left and right arrows (main and keypad), so the
		// caret can still move through the text while typing and deleting are blocked; setText
		// still changes the value.
		textf.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) { 
            	int code = evt.getKeyCode();
                if (code == KeyEvent.VK_RIGHT) {
                	return;
                }
                if (code == KeyEvent.VK_LEFT ) {
                	return;
                }
                if (code == KeyEvent.VK_KP_RIGHT) {
                	return;
                }
                if (code == KeyEvent.VK_KP_LEFT) {
                	return;
                }
                evt.consume();
            }
            
            public void keyTyped (KeyEvent evt){
            	int code = evt.getKeyCode();
                if (code == KeyEvent.VK_RIGHT) {
                	return;
                }
                if (code == KeyEvent.VK_LEFT ) {
                	return;
                }
                if (code == KeyEvent.VK_KP_RIGHT) {
                	return;
                }
                if (code == KeyEvent.VK_KP_LEFT) {
                	return;
                }
                evt.consume();
            }
            
            public void keyReleased(KeyEvent evt) {
            	int code = evt.getKeyCode();
                if (code == KeyEvent.VK_RIGHT) {
                	return;
                }
                if (code == KeyEvent.VK_LEFT ) {
                	return;
                }
                if (code == KeyEvent.VK_KP_RIGHT) {
                	return;
                }
                if (code == KeyEvent.VK_KP_LEFT) {
                	return;
                }
                evt.consume();
            }
        });
	}
    
    // Inner class that is used to contain the fixed text field for the panel
    // This is a text field that does not expand or shrink
    @SuppressWarnings("serial")
	class FixedTextField extends JTextField {
        int textLen;
    	public FixedTextField(String text, int widthX) {
            super(text);
            textLen = widthX;
            this.setFont(FontDownloaderMainFrame.defaultFont);
            setBorder(null);
            setOpaque(true);
        }

        // Returns the preffered size that should be used when setting the size
        // of the text field.
        public Dimension getPreferredSize(){
            // Width is always textLen whatever the text holds, so the field neither grows nor
            // shrinks; only the height follows the font.
            return new Dimension(textLen, super.getPreferredSize().height);
        }
    }
}
