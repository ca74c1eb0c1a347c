/*
 * Collects the start settings of a session: a base folder, one regular expression per Identifier
 * and an iteration mode, laid out as rows of label and field. Pressing Start only notifies the
 * listeners. They then call getOptions, which packs the current texts and the selected mode into
 * Properties keyed by name and by Identifier ordinal.
 */
package at.ac.galnerix.gmi.bratqc2.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Start window: takes the base folder, one regular expression per part of
 * the file names and the iteration mode. Start hands them on to the
 * listeners, with QC_GUI.class as the source of the event.
 */
public class QC_GUI extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Parts of a file name, in the order of the sort patterns that PlantHash
	 * reads: index 0 day, 1 plant, 2 plate, 3 set.
	 */
	public enum Identifier {
		DAY,
		PLANT,
		PLATE,
		SET
	}

	private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();

	private final JTextField baseDir = new JTextField(30);
	/**
	 * Indexed by Identifier ordinal and filled in the constructor, so the array length follows the
	 * enum.
	 */
	private final JTextField[] sortExpr = new JTextField[Identifier.values().length];
	// in the order of the modes that PlantHash.setIterationMode knows
	private final JComboBox<String> iterationMode = new JComboBox<String>(new String[] {
			"set, plate, plant, day", "set, day, plate, plant" });

	public QC_GUI() {
		super("Quality check");
		// With zero rows the grid grows by one row per pair of components, with label and field in
		// the two columns.
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		addRow(panel, "base folder", baseDir);
		for (Identifier id : Identifier.values()) {
			sortExpr[id.ordinal()] = new JTextField(30);
			// The label text is the constant name, and setLabelFor ties the label to its field, so
			// a field can be found from its label text.
			addRow(panel, id.name(), sortExpr[id.ordinal()]);
		}
		addRow(panel, "iteration mode", iterationMode);

		JButton start = new JButton("Start");
		start.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (ActionListener l : actionListeners) {
					l.actionPerformed(new ActionEvent(QC_GUI.class, ActionEvent.ACTION_PERFORMED, "start"));
				}
			}
		});
		// An empty cell, so that Start lands in the field column.
		panel.add(new JLabel());
		panel.add(start);

		setContentPane(panel);
		pack();
		// Null centres the window on the screen.
		setLocationRelativeTo(null);
	}

	private void addRow(JPanel panel, String name, JComponent field) {
		JLabel label = new JLabel(name);
		label.setLabelFor(field);
		panel.add(label);
		panel.add(field);
	}

	public void addActionListener(ActionListener l) {
		actionListeners.add(l);
	}

	/**
	 * @return "baseDir", "sortExpr0" to "sortExpr3" by Identifier and
	 *         "iterationMode" ("0" or "1")
	 */
	public Properties getOptions() {
		Properties options = new Properties();
		options.setProperty("baseDir", baseDir.getText());
		for (Identifier id : Identifier.values()) {
			options.setProperty("sortExpr" + id.ordinal(), sortExpr[id.ordinal()].getText());
		}
		// Index 0 stands for the first mode in the list and 1 for the second. The text fields go
		// out as typed, empty text included, and no pattern is checked here.
		options.setProperty("iterationMode", String.valueOf(iterationMode.getSelectedIndex()));
		return options;
	}
}
