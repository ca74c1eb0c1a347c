/*
 * Puts the image into a label inside a scroll pane and sizes the frame only on a call made while
 * the frame is hidden.
 */
package at.ac.galnerix.gmi.bratqc2.gui;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Shows the current image, scrollable where it is larger than the frame.
 */
public class ImageFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private final JLabel imageLabel = new JLabel();

	public ImageFrame() {
		setContentPane(new JScrollPane(imageLabel));
	}

	/**
	 * @param img the image to show, null for none
	 */
	public void setImage(BufferedImage img) {
		imageLabel.setIcon(img == null ? null : new ImageIcon(img));
		// Once the frame is shown, later images keep its size, and the scroll pane adds scroll
		// bars for any image larger than the frame.
		if (!isVisible()) {
			// sized once, to the image but within the screen
			pack();
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			setSize(new Dimension(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height)));
		}
	}
}
