/*
 * Routes unmodified key releases to buttons registered per top-level container. registerAction
 * stores a key code to button mapping in a table kept for the given parent, and processKeyEvent
 * looks up the table whose parent is the same object as the event component's root, then clicks
 * the mapped button. Events with Ctrl or Alt, components whose root has no table, unmapped keys
 * and non-release events all go to the default focus manager.
 */
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultFocusManager;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class FdlFocusManager extends DefaultFocusManager
{
	/**
	 * One ActionTable per parent, matched by identity and searched in order.
	 */
	Vector componentList = new Vector();

	class ActionTable
	{
		public Hashtable keytable;
		public Component parentContainer;
		
		public ActionTable()
		{
		}
	}
		
	public FdlFocusManager()
	{
	}
	
	/**
	 * A null button is ignored, and registering the same key code again for a parent replaces the
	 * earlier button.
	 */
	public void registerAction(int keycode, JButton button, Component parent)
	{
		Hashtable ht = null;
		
		if (button == null)
	    	return;
		for (int i = 0; i < componentList.size(); i++)
		{
			ActionTable actTable = (ActionTable) componentList.elementAt(i);
			if (actTable.parentContainer == parent)
			{
				ht = actTable.keytable;
				break;
			}
		}

		if (ht == null)
		{
			ActionTable actTable = new ActionTable();
			actTable.parentContainer = parent;
			actTable.keytable = new Hashtable();
			ht = actTable.keytable;
			componentList.addElement(actTable);
		}
		
		ht.put(new Integer(keycode), button);	
	}
	
	public void processKeyEvent(Component comp, KeyEvent evt)
	{
		Hashtable ht = null;
		int keycode;
		
		if ((evt.isControlDown()) || (evt.isAltDown()))
		{
			super.processKeyEvent(comp, evt);
			return;
		}

		// Tables are looked up by the component's root, so the parent given to registerAction must
		// be that root object for any match.
		Component container = SwingUtilities.getRoot(comp);
		
		for (int i = 0; i < componentList.size(); i++)
		{
			ActionTable actTable = (ActionTable) componentList.elementAt(i);
			if (actTable.parentContainer == container)
			{
				ht = actTable.keytable;
				break;
			}
		}
			
		if (ht == null)
		{
			super.processKeyEvent(comp, evt);
			return;
		}
		
		if (!ht.isEmpty())
		{
			keycode = evt.getKeyCode();
			// Only the release fires the button, and consuming it stops further handling of that
			// release.
			if (evt.getID() == KeyEvent.KEY_RELEASED)
			{
				JButton button = (JButton) ht.get(new Integer(keycode));
				if (button != null)
				{
					button.doClick();
					evt.consume();                
					return;         
				}
			}
		}
		
		super.processKeyEvent(comp, evt);
	}
}
