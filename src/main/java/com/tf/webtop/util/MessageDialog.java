package com.tf.webtop.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.tf.common.util.ImageLoader;

/**
 * Make a message dialog. 
 *
 */
public class MessageDialog extends JFrame implements ActionListener, KeyListener {
	/**
	 * Option code: only an OK button is displayed.
	 */
	public static final int OK_OPTION = 0x00000;
	
	/**
	 * Option code: an OK button and a Cancel button are displayed.
	 */
	public static final int OK_CANCEL_OPTION = 0x00001;
	
	/**
	 * Option code: a Yes button and a No button are displayed.
	 */
	public static final int YES_NO_OPTION = 0x00002;
	
	/**
	 * Option code: a Yes button, a No button and a Cancel button are displayed.
	 */
	public static final int YES_NO_CANCEL_OPTION = 0x00003;
	
	/**
	 * Option code: a Yes button, a Yes to all button and a No button are displayed.
	 */
	public static final int YES_NO_YES_TO_ALL_OPTION = 0x01003;
	
	/**
	 * Icon code: the information icon is displayed.
	 */
	public static final int ICON_INFORMATION = 0x00010;
	
	/**
	 * Icon code: the question icon is displayed.
	 */
	public static final int ICON_QUESTION = 0x00020;
	
	/**
	 * Icon code: the warning icon is displayed.
	 */
	public static final int ICON_WARNING = 0x00030;
	
	/**
	 * Icon code: the exclamation icon is displayed.
	 */
	public static final int ICON_EXCLAMATION = 0x00040;
	
	/**
	 * Icon code: the error icon is displayed.
	 */
	public static final int ICON_ERROR = 0x00050;
	
	/**
	 * Default button code: the 1st button.
	 */
	public static final int DEFAULT_BUTTON_1 = 0x0100;
	
	/**
	 * Default button code: the 2nd button.
	 */
	public static final int DEFAULT_BUTTON_2 = 0x0200;
	
	/**
	 * Default button code: the 3rd button.
	 */
	public static final int DEFAULT_BUTTON_3 = 0x0300;
	
	/**
	 * Default button code: the 4th button.
	 */
	public static final int DEFAULT_BUTTON_4 = 0x0400;	
	
	/**
	 * Result code when the OK button is pushed.
	 */
	public static final int RESULT_OK = 1;
	
	/**
	 * Result code when the Cancel button is pushed.
	 */
	public static final int RESULT_CANCEL = 2;
	
	/**
	 * Result code for abort.
	 */
	public static final int RESULT_ABORT = 3;
	
	/**
	 * Result code for retry.
	 */
	public static final int RESULT_RETRY = 4;
	
	/**
	 * Result code for ignore.
	 */
	public static final int RESULT_IGNORE = 5;
	
	/**
	 * Result code when the Yes button is pushed.
	 */
	public static final int RESULT_YES = 6;
	
	/**
	 * Result code when the No button is pushed.
	 */
	public static final int RESULT_NO = 7;
	
	/**
	 * Result code when the Yes to all button is pushed.
	 */
	public static final int RESULT_YES_TO_ALL = 8;
	

	/**
	 * A constant value of the size of the icon image. It is 32x32 in all cases.
	 */
	private static final int ICON_SIZE = 32;
	
	/**
	 * The minimum width of a button.
	 */
	private static final int MIN_BUTTON_WIDTH = 75;
	
	/**
	 * A constant value of the height of the button. It is 25.
	 */
	private static final int BUTTON_HEIGHT = 25;
	
	/**
	 * A file name of the icon.
	 */
	private static String[] ICON_FILE_NAMES = {
		"information.gif",
		"question.gif",
		"exclamation.gif",
		"error.gif"
	};
	
	/**
	 * Holds the buttons in creation order; index i matches index i of resultCodes.
	 */
	public Vector buttons;

	/**
	 * Integer result codes parallel to buttons; both vectors are filled only by addButton.
	 */
	private Vector resultCodes;

	
	/**
	 * The result code of the pushed button, one of the RESULT_ constants.
	 */
	public int result;

	/**
	 * A message to be displayed.
	 */
	private String message;
	
	/**
	 * A number of the button. 
	 */
	private int buttonCount;
	
	/**
	 * The parent frame.
	 */
	private Frame owner;

	/**
	 * The option code of the dialog.
	 */
	private int options;	
	
	/**
	 * Make a dialog. It is composed, and is not displayed.
	 * @param text   The message to be displayed.
	 * @param title  The title of the dialog.
	 * @param options  The option code, a combination of the option and icon constants.
	 * @param customButtons The labels of the buttons, or null for the default labels.
	 */
	public MessageDialog(String text, 
                               String title, 
                               int options, 
                               String[] customButtons) {
		// The frame is built with an absolute layout; every child gets explicit bounds, and the
		// size is set by layoutButtons.
		super(title);
		setResizable(false);
		buttons = new Vector();
		resultCodes = new Vector();
		message = text;
		this.options = options;
		getContentPane().setLayout(null);
		setVisible(false);
		// Icon, message and buttons are added in this order; keyPressed counts content pane
		// children by index, so the order matters.
		addIcon(options);
		StringBuffer buffer = new StringBuffer(message);
		// Tabs, carriage returns and a trailing line feed become spaces before the message is
		// measured and shown.
		replaceLineBreaks(buffer);
		message = buffer.toString();
		addMessage(message);
		addButtons(options, customButtons);
		addWindowListener(new MessageDialogWindowListener(this));
		// Must run last, after the message panel and all buttons are in the content pane.
		layoutButtons();
	
 	}
          
  /**
   * Bind this component to a native screen resource.
   */
  public void addNotify() {
        super.addNotify();
	}

	/**
	 * Lays out the buttons below the message panel and sizes the dialog to fit them.
	 */
	private void layoutButtons() {
		JButton item = null;
		int componentCount = getContentPane().getComponentCount();
		int buttonTotal = 0;
		Vector items = new Vector();
		JPanel panUnder = null;
		
		//	Collect to arrays that it placed under contentPane. 
		for ( int i = 0; i < componentCount; i++) {
			Component com = getContentPane().getComponent(i);
			
			if ( com instanceof JButton) {
				items.addElement( com);
				buttonTotal++;
			} else if ( com instanceof JPanel) 
				panUnder = (JPanel)com;
		}
		
		// Without a message panel the buttons keep no bounds and the frame keeps no size.
		if ( panUnder == null) return;
		
		Dimension d = null;
		Font fnt = new Font( "Dialog", Font.PLAIN, 14);
		FontMetrics fontMetric = getToolkit().getFontMetrics( fnt);
		String str;
		int total = 0;
		int[] widths = new int[ buttonTotal];
		
		//	Take a list of widths of a string that the button has.
		for ( int index = 0; index < buttonTotal; index++) {
			item = (JButton)  items.elementAt( index);
			if ( !(item instanceof JButton)) return;
			
			str = item.getText();
			if ( str != null) {
				// Each button is at least the minimum width, e.g. a 30 pixel label still gets 75.
				widths[ index] = Math.max(MIN_BUTTON_WIDTH,fontMetric.stringWidth( str));
				total += widths[ index];
			}		 
		}

	
		d = panUnder.getSize();
		// The row of buttons with 5 pixel gaps widens the area when it is wider than the message.
		if ( (total + 5 * (buttonTotal - 1)) > d.width) 
			d.width = total + 5 * (buttonTotal-1);
		
		// The row is centered in the frame width of d.width + 62, e.g. width 200, two buttons of
		// 75: (262 - 155) / 2 = 53.
		int dWidth = (d.width + 62 - (total + 5 * (buttonTotal - 1))) / 2;
		// Buttons sit 36 pixels below the message height.
		int dTotalHeight = d.height + 36;
		
		//	Arrange the button in the contentPane. 
		for ( int i = 0; i < buttonTotal; i++) {
			item = (JButton) items.elementAt( i);
			item.setBounds( dWidth, dTotalHeight, widths[i], BUTTON_HEIGHT);		
			// Buttons are actually spaced 7 pixels apart, while the centering above assumed 5.
			dWidth += widths[ i] + 7;
		}
	
		
		// The frame adds 62 pixels of width and 94 of height around the message area for icon,
		// margins, buttons and borders.
		setSize(d.width + 62, d.height + 94); 
	
	}

	/**
	 * Returns the result code of the pushed button.
	 */
	public int getResult() {
		return result;
  }

  /**
   * Centers the dialog and shows it.
   */
  public void show() {
		
		// Placed before showing so the frame never appears at its default location.
		centerOn(this);
		
		super.show();
  }

	/**
	 * Stores the result code of the pushed button and closes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		// An unknown source gives -1, which the switch leaves open.
		result = resultForButton(e.getSource());
	
		switch ( result) {
			case RESULT_OK:
			case RESULT_CANCEL:
			case RESULT_RETRY:
			case RESULT_IGNORE:
			case RESULT_YES:
			case RESULT_NO:
			case RESULT_YES_TO_ALL:
				dispose();
				return;
			default:
				return;
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Moves the focus between the buttons with the cursor keys,
	 * and closes the dialog with the escape key.
	 */
	public void keyPressed(KeyEvent e) {
	// Indexes run over all content pane children, not only the buttons; the first two are taken as
	// the icon and the message.
	Component[] components = getContentPane().getComponents();
	int count = getContentPane().getComponentCount();
	int cur = -1;
	int i ;

	for ( i = 0; i < count; i++) {
		if ( (components[ i] instanceof JButton) && ((JButton)components[ i]).hasFocus())
		cur = i;
	}
	if ( e.getKeyCode() == KeyEvent.VK_LEFT) {
		if (--cur == 1)
		cur = count - 1;
		components[ cur].requestFocus();
	}

	if ( e.getKeyCode() == KeyEvent.VK_RIGHT) {
		if ( ++cur == count)
		cur = 2;
		components[ cur].requestFocus();
	}

	// Escape gives Cancel when the options include a Cancel-like choice, otherwise No.
	if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
		e.consume();
		// These are bit tests, so YES_NO_YES_TO_ALL_OPTION and YES_NO_CANCEL_OPTION both satisfy
		// the OK_CANCEL test through their low bits.
		if ((options & MessageDialog.OK_CANCEL_OPTION) == MessageDialog.OK_CANCEL_OPTION ||
			(options & MessageDialog.YES_NO_CANCEL_OPTION) == MessageDialog.YES_NO_CANCEL_OPTION ||
			(options & MessageDialog.YES_NO_YES_TO_ALL_OPTION) == MessageDialog.YES_NO_YES_TO_ALL_OPTION) {
			result = RESULT_CANCEL;
		} else {
			result = RESULT_NO;
		}
		dispose();
	}
	}

	/**
	 * Returns the button for the result code, or null when there is none.
	 */
	public Object getButtonForResult(int result) {
		if ( resultCodes != null) {
			for ( int i = 0; i < resultCodes.size(); i++) {
				if ( ((Integer)resultCodes.elementAt( i)).intValue() == result)	{
					return buttons.elementAt( i);
				}
			}
		}
		
		return null;
	}

	/**
	 * Returns the result code of the button, or -1 when it is not found.
	 */
	private int resultForButton( Object o) {
		if ( buttons != null) {
			for ( int i = 0; i < buttons.size(); i++) 
				if ( o == buttons.elementAt( i)) return ( (Integer)resultCodes.elementAt( i)).intValue();
		}
		 
		return -1;
	}

	/**
	 * Centers the component on its parent when the owner frame lies inside the screen,
	 * otherwise on the screen.
	 */
	private void centerOn(Component owner) {
		// The frame is only taken as reference when it lies fully on screen.
		Dimension dspDim = getToolkit().getScreenSize();
		Rectangle max = new Rectangle(dspDim);
		Rectangle d = null;
		boolean isInDisp = true;

		if ( this.owner == null) isInDisp = false;
		else {
			d = this.owner.getBounds();
			if ( (d.x < 0) || (d.y < 0) || ( d.x +d.width > max.x + max.width) || (d.y + d.height > max.y + max.height)) {
				isInDisp = false;
			}
		}

		if ( isInDisp == false) d = max;
		else
			d = owner.getParent().getBounds();

		Rectangle dd = owner.getBounds();

		owner.setLocation(d.x + (((d.width - dd.width) / 2)),
		d.y + (((d.height - dd.height) / 2)));
	}

	/**
	 * Adds the buttons for the option code.
	 * The given labels are used, or the default labels when none are given.
	 */
	private void addButtons(int options, String[] customButtons) {
		// Custom labels are indexed by position: 0 is Yes or OK, 1 is No or Cancel, 2 is Yes to
		// all or Cancel.
		boolean defaultLabel = (customButtons == null);

		buttonCount = 0;
		
		ResourceBundle messages = ResourceBundle.getBundle( "com.tf.common.util.resources.Resource", com.tf.common.i18n.LocaleManager.getInstance().getLocale());
				
		// YES_NO_YES_TO_ALL_OPTION contains the low bits of YES_NO_CANCEL_OPTION, but gets no
		// Cancel button.
		if ( (options & YES_NO_OPTION) == YES_NO_OPTION ||
		  (options & YES_NO_CANCEL_OPTION) == YES_NO_CANCEL_OPTION ||
		  (options & YES_NO_YES_TO_ALL_OPTION) == YES_NO_YES_TO_ALL_OPTION){
			addButton(defaultLabel ? messages.getString( "Yes") : customButtons[ 0], RESULT_YES);
			if ( (options & YES_NO_YES_TO_ALL_OPTION) == YES_NO_YES_TO_ALL_OPTION)
				addButton(defaultLabel ? messages.getString( "YesToAll") : customButtons[ 2], RESULT_YES_TO_ALL);
			addButton(defaultLabel ? messages.getString( "No") : customButtons[1], RESULT_NO);
			if ( (options & YES_NO_CANCEL_OPTION) == YES_NO_CANCEL_OPTION &&
			  (options & YES_NO_YES_TO_ALL_OPTION) != YES_NO_YES_TO_ALL_OPTION)
				addButton(defaultLabel ? messages.getString( "Cancel") : customButtons[2], RESULT_CANCEL);
		} else {
			addButton(defaultLabel ? messages.getString( "OK") : customButtons[0], RESULT_OK);
			if ( (options & OK_CANCEL_OPTION) == OK_CANCEL_OPTION)
				addButton(defaultLabel ? messages.getString( "Cancel") : customButtons[ 1], RESULT_CANCEL);
		}
	}

	/**
	 * The button is added in this dialog.
	 */
	private void addButton(String label, int res) {
		JButton btn = new JButton();

		btn.setText(label);
		btn.setBackground(getContentPane().getBackground());
		Insets in = btn.getMargin();
		// Side margins are removed so the button width set by layoutButtons is used for the text.
		btn.setMargin(new Insets(in.top,0,in.bottom,0));
    	getContentPane().add(btn);
    	btn.addActionListener(this);
		btn.addKeyListener(this);
		
		buttons.addElement(btn);
		resultCodes.addElement( new Integer( res));
		buttonCount++;
	}

	/**
	 * Adds the icon for the option code, if its image can be loaded.
	 */
	private void addIcon(int options) {
		JLabel iconLabel = new JLabel();
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setVerticalAlignment(SwingConstants.CENTER);

		Image img = getIconImage(options);
		
		if ( img == null) return;
		
		ImageIcon icon = new ImageIcon( img);

		// Sizes are read with this frame as observer; they may be -1 when the image is not loaded
		// yet.
		int width = img.getWidth( this);
		int height = img.getHeight( this);
		
		// Images larger than the icon size are scaled down per axis; smaller ones keep their size.
		icon.setImage( img.getScaledInstance( (width > ICON_SIZE) ? ICON_SIZE : width, (height > ICON_SIZE) ? ICON_SIZE : height, Image.SCALE_DEFAULT));
		
		if ( iconLabel != null && icon != null) iconLabel.setIcon( icon);
		iconLabel.setBounds( 10, 10, ICON_SIZE, ICON_SIZE);
		getContentPane().add( iconLabel);
	}

	/**
	 * The loaded image is returned according to the option code.
	 * Without an icon code, the information icon is used.
	 */
	private Image getIconImage(int options) {
		int type = 0;

		// Only the icon bits are looked at; with no icon code type stays 0, the information icon.
		switch (options & 0xf0) {
			case ICON_INFORMATION:
				type = 0;
				break;
			case ICON_QUESTION:
				type = 1;
				break;
			case ICON_WARNING:
			case ICON_EXCLAMATION:
				type = 2;
				break;
			case ICON_ERROR:
				type = 3;
				break;
		}

		return ImageLoader.loadImage(this, "com/tf/common/util/images/" + ICON_FILE_NAMES[ type]);
	}

	/**
	 * Adds the message component, sized by the longest line and the number of lines.
	 */
	private void addMessage(String str) {
		MessagePanel msg = new MessagePanel(str);
		Font fontFrame = new Font( "Frame", Font.PLAIN, 12);
		FontMetrics fontMetric = getToolkit().getFontMetrics( fontFrame);

		int strLen = measureWidth(str, fontMetric);
	
		// The message starts right of the icon; 20 pixels of padding are added to the longest
		// line, and 8 to the line heights.
		msg.setBounds(52, 15, strLen + 10 + 10, countLines(str) * fontMetric.getHeight() + 8);
		msg.setBackground(getContentPane().getBackground());
	
		getContentPane().add(msg);
	}

	/**
	 * Tabs and carriage returns are replaced by spaces,
	 * and a line feed at the end of the string is replaced by a space.
	 */
	private void replaceLineBreaks(StringBuffer str) {
		int len = str.length();

		try{
			for ( int i = 0; i < len; i++) {
				switch (str.charAt(i)) {
					case '\t':
					case '\r':
						str.setCharAt(i, ' ');
				break;

					case '\n':
						// Only a final line feed is blanked; inner line feeds stay as line breaks.
						if (i == (len - 1)) str.setCharAt(i, ' ');
				break;
				}
			}
		} catch ( StringIndexOutOfBoundsException e) {}
	}

	/**
	 * Returns the longest line of the string.
	 * A character with bits in the high byte counts as two.
	 */
	private StringBuffer getLongestLine(String str) {
		int len = str.length();
		int lines = 1;
		int chLen = 0;
		int longest = 0;
	
		StringBuffer longestLine = new StringBuffer();
		StringBuffer tmp = new StringBuffer();

		try {
			for ( int i = 0; i < len; i++) {
				char ch = str.charAt(i);

				switch (ch) {
					case '\t':
					case '\r':
						tmp.append(' ');
						chLen++;
						break;

					case '\n':
						if (chLen > longest) {
							longestLine.setLength(0);
							longestLine.append(tmp.toString());
							longest = chLen;
						}
						tmp.setLength(0);

						chLen = 0;

						if (i == (len - 1)) 
							tmp.append(' ');
						else lines++;
						break;

					default:
						tmp.append(ch);
						// A character outside the low byte counts as two, so wide characters weigh
						// more when finding the longest line.
						if ((ch & 0xff00) != 0) chLen++;
						chLen++;
						break;
				}
			}

			if ( chLen > longest) {
				longestLine.setLength( 0);
				longestLine.append(tmp.toString());
				longest = chLen;
			}

			// For a single line, or when no line was longer, the last line is returned.
			if (!((longestLine.length() != 0) && (lines != 1))) {
				longestLine.setLength( 0);
				longestLine.append(tmp.toString());
			}
		} catch ( StringIndexOutOfBoundsException e) {
		
		}

		return longestLine;
	}

	/**
	 * Returns the number of lines of the string.
	 */
	private int countLines(String str) {
		int len = str.length();
	
		int lines = 1;
		try
		{
		for( int i=0; i<len; i++) {
		// A trailing line feed still counts as a line here.
		if ( str.charAt( i) == '\n') lines++;
		}
		} catch ( StringIndexOutOfBoundsException e) {}
	
		return lines;
	}

	/**
	 * Returns the width of the longest line of the string in the given font.
	 */
	private int measureWidth(String str, FontMetrics fontMetric) {	
		return fontMetric.stringWidth(getLongestLine(str).toString());
	}

	/**
	 * Package access for the window listener, which reads the option code.
	 */
	static int getOptions(MessageDialog current) {
		return current.options;
	}
		
}
