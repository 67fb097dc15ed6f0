package com.tf.webtop.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The substitution class of JLabel.
 *
 */
public class IconTextLabel extends JComponent implements SwingConstants {
	/**
	 * Mnemonic.
	 */	
	private int mnemonic = 0;
	
	/**
	 * Display text.
	 */	
	private String text = "";
	
	/**
	 * Display icon.
	 */	
	private Icon icon = null;
	
	/**
	 * Display icon when disabled.
	 */	
	private Icon disabledIcon = null;

	/**
	 * Custom flag of display icon when disabled.
	 */	
	private boolean customDisabledIcon = false;
	
	/**
	 * The text and icon vertical alignment. 
	 */	
	private int verticalAlignment = SwingConstants.CENTER;
	
	/**
	 * The text and icon horizontal alignment.
	 */	
	private int horizontalAlignment = SwingConstants.LEFT;
	
	/**
	 * Text vertical alignment.
	 */
	private int verticalTextPosition = SwingConstants.CENTER;
	
	/**
	 * Text horizontal alignment.
	 */
	private int horizontalTextPosition = SwingConstants.RIGHT;
	
	/**
	 * Text and icon gap.
	 */	
	private int iconTextGap = 4 ;	

	/**
	 * Display labels. may be several.
	 */	
	protected Vector labels = new Vector();	

	/**
	 * Default constructor.
	 */
	public IconTextLabel() {
		// Delegates with an empty text, so one empty label is created and the middle label exists
		// for a later setIcon.
		this("", null, SwingConstants.LEFT);
	}

	/**
	 * Construct with display icon and alignment.
	 * @param icon Display icon.
	 * @param horizontalAlignment Horizontal alignment.
	 */	
	public IconTextLabel(Icon icon, int horizontalAlignment) {
		// A null text is ignored by setText, so no labels are created and the icon has no label to
		// show on.
		this(null, icon, horizontalAlignment);
	}
  /**
   * Creates a label with the specified image,
   * centered horizontally in its display area.
   *
   * @param image  an <code>Icon</code> object that displays
   *			an image
   */
  public IconTextLabel(Icon image) {
		this(null, image, SwingConstants.CENTER);
  }

	/**
	 * The display text.
	 * @param text Display text.
	 */	
  public IconTextLabel(String text) {
	this(text, null, SwingConstants.LEFT);
  }

	/**
	 * It is construction with a display text and alignment.
	 * @param text Display text.
	 * @param horizontalAlignment Horizontal alignment.
	 */
  public IconTextLabel(String text, int horizontalAlignment) {
		this(text, null, horizontalAlignment);
  }

	/**
	 * It is construction with a display string, icon and alignment.
	 * @param text Display text.
	 * @param icon Display icon.
	 * @param horizontalAlignment Horizontal alignment.
	 */  
  public IconTextLabel(String text, Icon icon, int horizontalAlignment) {
		// The layout is set first so the labels added by setText are placed by it.
		setLayout(new IconTextLabelLayout(this));
		
		// The text is set before the icon because setIcon hands the icon only to the middle label,
		// which must already exist.
		setText(text);
		setIcon(icon);
		setHorizontalAlignment(horizontalAlignment);						
		// Fixed to left alignment inside a parent box layout, whatever the horizontal alignment
		// given.
		setAlignmentX(Component.LEFT_ALIGNMENT);
  }

	/**
	 * The center label is returned.
	 * @return The center label, or null when there is no label.
	 */  
	private JLabel middleLabel() {
		// With no labels there is no middle, so icon setters only store the icon.
		if ( labels.size() <=  0) return null;
		// For an even count the lower of the two central labels is taken, e.g. size 4 gives index
		// 2.
		return (JLabel)labels.elementAt( labels.size() / 2);
	}

	/**
	 * Returned the display string.
	 * @return Display string.
	 */  
  public String getText() {
		return text;
  }

	/**
	 * The display string is set. Each line of the string gets its own label.
	 * @param str Display string.
	 */  
  public void setText(String str) {
		String oldText = this.text;
		
		if ( oldText != null && oldText.equals(str)) return;
		if ( str == null) return;
		
		this.text = str;
		
		StringTokenizer st = new StringTokenizer( text, "\n");
		JLabel item = null;
		
		// Any earlier labels are dropped and removed as children before the new ones are built, so
		// the child list and the vector stay in the same order.
		if ( labels ==null) labels = new Vector();		 
		if ( labels.size() > 0) {
			labels.removeAllElements();
			removeAll();
		}
		
		// Each token becomes its own child label, stacked by the layout; an empty string gives no
		// labels at all.
		while ( st.hasMoreTokens()) {
			String s = st.nextToken();
			
			item = new JLabel( s);
			labels.addElement( item);
			add( item);
		}

		// The settings made so far are handed to the new labels.
		setMnemonic( mnemonic);
		setIconTextGap( iconTextGap);
		setVerticalAlignment( verticalAlignment);
		setHorizontalAlignment( horizontalAlignment);
		setVerticalTextPosition( verticalTextPosition);
		setHorizontalTextPosition( horizontalTextPosition);
		setIcon( icon);
		if ( customDisabledIcon) setDisabledIcon( disabledIcon);
  }

	/**
	 * The display icon is returned.
	 * @return Display icon.
	 */  
  public Icon getIcon() {
		return icon;
  }

	/**
	 * Display icon is set. 
	 * @param icon Display icon.
	 */  
  public void setIcon(Icon icon){
	Icon oldIcon = this.icon;

	this.icon = icon;
	// A changed icon drops a generated disabled icon so getDisabledIcon builds a new one, but
	// keeps one set through setDisabledIcon.
	if (this.icon != oldIcon) {
	    if (!customDisabledIcon) {
		disabledIcon = null;
	    }
	}
	firePropertyChange("icon", oldIcon, this.icon);
	if (this.icon != oldIcon) {
	  // Relayout is only needed when the size may change; a same-size swap only repaints.
	  if (this.icon  == null || oldIcon == null ||
	      this.icon .getIconWidth() != oldIcon.getIconWidth() ||
	      this.icon .getIconHeight() != oldIcon.getIconHeight()) {
	    revalidate();
	  }
	  repaint();
	}
  
	// Only the middle label shows the icon, so a multi-line label has one icon beside its central
	// line.
	JLabel middle = middleLabel();
	if ( middle != null) middle.setIcon( icon);
  }

	/**
	 * Let returns the grayed icon. A icon is made and it returns in gray scale.
	 * @return Disabled icon.
	 */  
  public Icon getDisabledIcon() {
		// The gray icon is built lazily once and cached until the icon changes; it can only be
		// made from an ImageIcon, otherwise null is returned.
		if (!customDisabledIcon && disabledIcon == null && icon != null) {
			if (icon instanceof ImageIcon) {
			  Image img = GrayFilter.createDisabledImage(((ImageIcon)icon).getImage());
			  disabledIcon = new ImageIcon(img);
			  firePropertyChange("disabledIcon", null, disabledIcon);
			}
		}
		return disabledIcon;
  }

	/**
	 * Disabled icon is set.
	 * @param disabledIcon Disabled icon.
	 */  
  public void setDisabledIcon(Icon disabledIcon)    {
		Icon oldValue = this.disabledIcon;
		this.disabledIcon = disabledIcon;
		// From now on setIcon keeps this icon and no gray one is generated, even when null is
		// given.
		customDisabledIcon  = true;
		
		firePropertyChange("disabledIcon", oldValue, disabledIcon);
		
		if (disabledIcon != oldValue) {
			if (disabledIcon == null || oldValue == null || 				disabledIcon.getIconWidth() != oldValue.getIconWidth() ||
			  disabledIcon.getIconHeight() != oldValue.getIconHeight()) {
			  revalidate();
			}
			
			// The disabled icon is only visible while disabled, so an enabled label needs no
			// repaint.
			if (!isEnabled()) {
				repaint();
		 }
		}
		JLabel middle = middleLabel();
		if ( middle != null) middle.setDisabledIcon( disabledIcon);
  }

	/**
	 * The mnemonic is specified.
	 * @param mnemonic Mnemonic.
	 */  
	public void setMnemonic( int mnemonic) {
		// Every label gets the mnemonic, so whichever line holds the character underlines it.
		for ( Enumeration e = labels.elements(); e.hasMoreElements();) {
		  ( (JLabel)e.nextElement()).setDisplayedMnemonic( mnemonic);
		}
		
		this.mnemonic = mnemonic;
	}

	/**
	 * The mnemonic is specified. Lower case letters are turned into upper case.
	 * @param mnemonic Mnemonic.
	 */  
	public void setMnemonic( char mnemonic) {
		int mn = mnemonic;
		// Mnemonic key codes use the upper case letter, e.g. 'k' becomes 'K'.
		if ( 'a' <= mn && mn <= 'z') mn += 'A' - 'a';
		
		setMnemonic( mn);
	}
	
	/**
	 * The text and icon gap is set.
	 * @param iconTextGap Text and icon gap.
	 */
	public void setIconTextGap( int iconTextGap) {
		// The stored value only feeds paramString; the labels hold the value actually used.
		for ( Enumeration e = labels.elements(); e.hasMoreElements();) {
		  ( (JLabel)e.nextElement()).setIconTextGap( iconTextGap);
		}
		
		this.iconTextGap = iconTextGap;			
	}

	/**
	 * The vertical alignment is set.
	 * @param alignment Vertical alignment. Select in SwingConstants.
	 */  
	public void setVerticalAlignment( int alignment) {
		for ( Enumeration e = labels.elements(); e.hasMoreElements();) {
		  ( (JLabel)e.nextElement()).setVerticalAlignment( alignment);
		}
		
		this.verticalAlignment = alignment;			
	}				

	/**
	 * The horizontal alignment is set.
	 * @param alignment Horizontal alignment. Select in SwingConstants.
	 */  
	public void setHorizontalAlignment( int alignment) {
		// Also called from the constructor, after setText, so the new labels take the alignment.
		for ( Enumeration e = labels.elements(); e.hasMoreElements();) {
		  ( (JLabel)e.nextElement()).setHorizontalAlignment( alignment);
		}
		
		this.horizontalAlignment = alignment;			
	}			
	
	/**
	 * The vertical position of the text to an icon is set. Select from SwingConstants.
	 * @param vPos Vertical position. Select in SwingConstants.
	 */  
	public void setVerticalTextPosition( int vPos) {
		for ( Enumeration e = labels.elements(); e.hasMoreElements();) {
		  ( (JLabel)e.nextElement()).setVerticalTextPosition( vPos);
		}
		
		this.verticalTextPosition = vPos;			
	}				

	/**
	 * The horizontal position of the text to an icon is set. Select from SwingConstants.
	 * @param hPos Horizontal position.
	 */  
	public void setHorizontalTextPosition( int hPos) {
		for ( Enumeration e = labels.elements(); e.hasMoreElements();) {
		  ( (JLabel)e.nextElement()).setHorizontalTextPosition( hPos);
		}
		
		this.horizontalTextPosition = hPos;			
	}			

	/**
	 * The default size is returned. 
	 * @return Default size.
	 */
	public Dimension getPreferredSize() {
		// The labels are stacked, so the width is the widest label and the height the sum, e.g.
		// labels 40x16 and 60x16 give 60x32.
		int width = 0, height = 0;
		
		Enumeration e = labels.elements();
		while ( e.hasMoreElements()) {
			Component item = (Component)e.nextElement();
			Dimension d = item.getPreferredSize();
		  	
			width = (width > d.width) ? width:d.width;
			height += d.height;
		}
	  
		return new Dimension( width, height);
	}

	/**
	 * Return the details of this label including display string.
	 * @return Label parameters.
	 */
	protected String paramString() {
		String text = (this.text != null ? this.text : "");
		String icon = (this.icon != null ? this.icon.toString() : "");
		String disabledIcon = (this.disabledIcon != null ? this.disabledIcon.toString() : "");
		String verticalAlignment = "";
		String horizontalAlignment = ""; 
		String verticalTextPosition = "";
		String horizontalTextPosition = "";
		// Values outside the known constants are shown as an empty string.
		if (this.verticalAlignment == TOP) { verticalAlignment = "TOP";}
		else if (this.verticalAlignment == CENTER) { verticalAlignment = "CENTER";}
		else if (this.verticalAlignment == BOTTOM) { verticalAlignment = "BOTTOM";}

		if (this.horizontalAlignment == LEFT) { horizontalAlignment = "LEFT";}
		else if (this.horizontalAlignment == CENTER) {  horizontalAlignment = "CENTER";}
		else if (this.horizontalAlignment == RIGHT) { horizontalAlignment = "RIGHT";}


		if (this.verticalTextPosition == TOP) { verticalTextPosition = "TOP";}
		else if (this.verticalTextPosition == CENTER) { verticalTextPosition = "CENTER";}
		else if (this.verticalTextPosition == BOTTOM) {  verticalTextPosition = "BOTTOM";}
		  
		if (this.horizontalTextPosition == LEFT) { horizontalTextPosition = "LEFT";}
		else if (this.horizontalTextPosition == CENTER) {  horizontalTextPosition = "CENTER";}
		else if (this.horizontalTextPosition == RIGHT) { horizontalTextPosition = "RIGHT";}

		  return super.paramString() +
		  ",defaultIcon=" + icon +
		  ",disabledIcon=" + disabledIcon +
		  ",horizontalAlignment=" + horizontalAlignment +
		  ",horizontalTextPosition=" + horizontalTextPosition +
		  ",iconTextGap=" + iconTextGap +
		  ",text=" + text +
		  ",verticalAlignment=" + verticalAlignment +
		  ",verticalTextPosition=" + verticalTextPosition 
	;
  }

}
