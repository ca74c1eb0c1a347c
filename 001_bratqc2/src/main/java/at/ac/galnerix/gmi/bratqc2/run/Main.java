/*
 * Creates the Dispatcher and calls dispatch on the Swing event dispatch thread, where all window
 * code has to run.
 */
package at.ac.galnerix.gmi.bratqc2.run;

import javax.swing.SwingUtilities;

/**
 * Starts the program with the start window.
 */
public class Main {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new Dispatcher().dispatch();
			}
		});
	}
}
