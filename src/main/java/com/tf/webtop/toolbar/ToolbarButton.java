package com.tf.webtop.toolbar;

import com.tf.webtop.PlatformSettings;
import com.tf.webtop.ResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button of the toolbar: the string of its key, and the image of key + "Icon" drawn by the
 * platform on its left, the platform's icon size apart from the edge and the text.
 */
public class ToolbarButton extends JButton {
    private final Image image;

    public ToolbarButton(String key) {
        super(ResourceManager.getString(key));
        setName(key);
        image = ResourceManager.getInstance().getImage(key + "Icon");
        PlatformSettings.getInstance().setupButton(this);
        PlatformSettings.getInstance().styleButton(this);
        if (image != null) {
            Dimension gap = PlatformSettings.getInstance().getIconSize();
            Insets margin = getMargin();
            // The left margin makes room for the icon plus a gap on each side: a 16-pixel icon
            // with a gap of 2 adds 20.
            setMargin(new Insets(margin.top, margin.left + image.getWidth(null) + 2 * gap.width,
                margin.bottom, margin.right));
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            Dimension gap = PlatformSettings.getInstance().getIconSize();
            // Takes off the added margin to find the edge, then steps in one gap; the icon is
            // centred vertically, e.g. height 30 and icon 16 give y 7.
            PlatformSettings.getInstance().drawImage(g, image, getInsets().left - getMargin().left + gap.width,
                (getHeight() - image.getHeight(null)) / 2, this);
        }
    }
}
