/*
 * Both size queries answer with the label's own preferred size, and layoutContainer stacks the
 * parent's children from the top inset with no gaps; the add and remove hooks keep nothing, since
 * the children are read from the parent on each layout.
 */
package com.tf.webtop.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the lines of an IconTextLabel from top to bottom, each as wide as the label.
 */
class IconTextLabelLayout implements LayoutManager {
	private final IconTextLabel label;

	IconTextLabelLayout(IconTextLabel label) {
		this.label = label;
	}

	public void addLayoutComponent(String name, Component comp) {}

	public void removeLayoutComponent(Component comp) {}

	public Dimension preferredLayoutSize(Container parent) {
		// The label's preferred size must not itself come from this layout, or the call would come
		// back here without end.
		return label.getPreferredSize();
	}

	public Dimension minimumLayoutSize(Container parent) {
		return label.getPreferredSize();
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int y = insets.top;
		int width = parent.getWidth() - insets.left - insets.right;
		Component[] lines = parent.getComponents();
		for (int i = 0; i < lines.length; i++) {
			int height = lines[i].getPreferredSize().height;
			lines[i].setBounds(insets.left, y, width, height);
			y += height;
		}
	}
}
