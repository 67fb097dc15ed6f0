package com.tf.webtop.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * This class represents menu that can show popup menu when mouse hovers on it.
 */
public class HoverMenu extends JMenu implements MouseListener {
	/**
	 * <code>true</code> while the mouse is on a menu item of this menu.
	 */
	protected boolean hovered = false;

	/**
	 * Constructor.
	 */
	public HoverMenu() {
		super();
	}

	/**
	 * Constructor.
	 */
	public HoverMenu(String label) {
		super(label);
	}

	/**
	 * Constructor.
	 */
	public HoverMenu(String label, boolean b) {
		super(label, b);
	}

	/**
	 * Constructor.
	 */
	public HoverMenu(int mnemonic) {
		setMnemonic(mnemonic);
	}
	
	/**
	 * Constructor.
	 */
	public HoverMenu(String label, int mnemonic) {
		super(label);
		setMnemonic(mnemonic);
	}

	/**
	 * Constructor.
	 */
	public HoverMenu(String label, boolean b, int mnemonic) {
		super(label, b);
		setMnemonic(mnemonic);
	}


	/**
	 * <b><i>override</i></b><br>
	 */
	public JMenuItem add(JMenuItem menuItem) {
		JMenuItem item = super.add(menuItem);
		// Every added item reports to this menu so hovered tracks the mouse.
		item.addMouseListener(this);		
		
		return item;
	}
	
	/**
	 * <b><i>override</i></b><br>
	 */
	public Component add(Component component) {
		Component comp = super.add(component);
		comp.addMouseListener(this);
		
		return comp;
	}
	
	/**
	 * <b><i>override</i></b><br>
	 */
	public JMenuItem add(String label) {
		JMenuItem item = super.add(label);
		item.addMouseListener(this);
		
		return item;
	}
	
	/**
	 * <b><i>override</i></b><br>
	 */
	public JMenuItem add(Action action) {
		JMenuItem item = super.add(action);
		item.addMouseListener(this);
		
		return item;
	}
	
	/**
	 * <b><i>override</i></b><br>
	 */
	public void addSeparator(){
		JSeparator separator = new JSeparator();
		// The separator also counts for hovered only if it is a JMenuItem, which mouseEntered
		// checks.
		getPopupMenu().add(separator).addMouseListener(this);
	}	
	
	/**
	 * <b><i>override</i></b><br>
	 */
	public void insert(String label, int pos) {
		JMenuItem item = new JMenuItem(label);
		item.addMouseListener(this);
		super.insert(item, pos);
	}
	
	/**
	 * <b><i>override</i></b><br>
	 */
	public JMenuItem insert(JMenuItem item, int pos) {
		JMenuItem menuItem = super.insert(item, pos);
		menuItem.addMouseListener(this);
		
		return menuItem;
	}

	/**
	 * <b><i>override</i></b><br>
	 */
	public JMenuItem insert(Action item, int pos) {
		JMenuItem menuItem = super.insert(item, pos);
		menuItem.addMouseListener(this);
		
		return menuItem;
	}

	/**
	 * <b><i>override</i></b><br>
	 */
	public void insertSeparator(int pos) {
		JSeparator separator = new JSeparator();
		separator.addMouseListener(this);
		getPopupMenu().insert(new JSeparator(), pos);
	}
	
	/**
	 * Returns <code>true</code> when the mouse is on a menu item of this menu or of any of its submenus.
	 */
	public boolean isAnyHovered() {
		// Submenus are checked recursively, so a hover deep in a nested HoverMenu counts.
		boolean toReturn = hovered;

		Component[] comps = getMenuComponents();
		for(int i = 0; i < comps.length; i++) {
			if(comps[i] instanceof HoverMenu) {
				toReturn |= ((HoverMenu)comps[i]).isAnyHovered();
			}
		}		
		return toReturn;
	}
	
	public void mouseEntered(MouseEvent e) {
		// Only menu items change the hover state; other components are ignored.
		if(e.getSource() instanceof JMenuItem) {
			hovered = true;
		}
	}

	public void mouseExited(MouseEvent e) {
		if(e.getSource() instanceof JMenuItem) {
			hovered = false;
		}
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}

	/**
	 * <b><i>override</i></b><br>
	 * Overrides this method in order to redirect popup menu's to adjust its location
	 * so that it does not overflow screen.
	 */
	public void setPopupMenuVisible(boolean b) {
        // Nothing is done when the visibility does not change, so an open popup is not shown
        // again.
        if(b != isPopupMenuVisible()) {
			if(b && isShowing()) {
				Point pt = getPopupMenuOrigin();
				getPopupMenu().show(this, pt.x, pt.y);
	       	} else {
				getPopupMenu().setVisible(false);
			}
        }	
	}
	
	/**
	 * <b><i>override</i></b><br>
	 * Returns the origin point of the popup menu for this menu.
	 */
	protected Point getPopupMenuOrigin() {
		int x = 0, y = 0;
		JPopupMenu pm = getPopupMenu();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		Dimension pmSize = pm.getSize();
		// A popup not yet shown has zero size, so its preferred size is used instead.
		if (pmSize.width == 0)
			pmSize = pm.getPreferredSize();
		Point position = getLocationOnScreen();

		// We are the child of another popupmenu, place to the right top.
		if (getParent() instanceof JPopupMenu) {
			if (position.x + size.width + pmSize.width < screenSize.width)
				x = size.width;
			else
				x = 0 - pmSize.width;

			if (position.y + pmSize.height < screenSize.height)
				y = 0;
			else
				y = size.height - pmSize.height;
		} else {
			// A top-level menu opens below, or above when it would pass the bottom, and is shifted
			// left to end at its right edge when too wide.
			if (position.x + pmSize.width < screenSize.width)
				x = 0;
			else
				x = size.width - pmSize.width;

			if (position.y + size.height + pmSize.height < screenSize.height)
				y = size.height;
			else
				y = 0 - pmSize.height;
		}

		return new Point(x, y);
	}
}
