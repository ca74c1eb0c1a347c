/*
 * Builds the control window of a session and turns its buttons, and the closing of the window,
 * into command events for registered listeners. The frame keeps no session state apart from the
 * file count. Listeners read the class field through getUserQC and set the field, the progress and
 * the status from outside. The command string of each event is a QcCommand name, so
 * QcCommand.valueOf maps it back.
 */
package at.ac.galnerix.gmi.bratqc2.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Small window beside the image: the progress, the class field, a button
 * per command and a status line. A command reaches the listeners with
 * InteractionFrame.class as the source and the command's name; closing the
 * window sends EXIT.
 */
public class InteractionFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * One button is made per constant in declaration order, so OK comes first. The names serve as
	 * both the button labels and the event commands.
	 */
	public enum QcCommand {
		OK,
		UNDO,
		EXIT
	}

	/**
	 * Total shown in the progress line; it is used for nothing else.
	 */
	private final int numFiles;
	private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();
	/**
	 * Kept so that setStatus can switch all command buttons at once.
	 */
	private final List<JButton> buttons = new ArrayList<JButton>();

	private final JLabel progress = new JLabel();
	private final JTextField userQC = new JTextField(5);
	/**
	 * A single space gives the status line the height of one text row before any status is set, so
	 * pack reserves room for it.
	 */
	private final JLabel status = new JLabel(" ");

	public InteractionFrame(int numFiles) {
		super("QC");
		this.numFiles = numFiles;

		JPanel classPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel classLabel = new JLabel("class");
		classLabel.setLabelFor(userQC);
		classPanel.add(classLabel);
		classPanel.add(userQC);

		JPanel buttonPanel = new JPanel();
		for (final QcCommand command : QcCommand.values()) {
			JButton button = new JButton(command.name());
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireCommand(command);
				}
			});
			buttons.add(button);
			buttonPanel.add(button);
		}

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(progress, BorderLayout.NORTH);
		panel.add(classPanel, BorderLayout.WEST);
		panel.add(buttonPanel, BorderLayout.EAST);
		panel.add(status, BorderLayout.SOUTH);
		setContentPane(panel);

		// Closing neither hides nor disposes the frame; it only sends EXIT, and the listeners
		// decide when the window goes away. Closing still sends EXIT while setStatus has the
		// buttons disabled.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				fireCommand(QcCommand.EXIT);
			}
		});
		setProgress(0);
		// pack has to come before the placement below, which needs the final width.
		pack();
		// top right of the screen, beside the image frame at the top left
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setLocation(screen.x + screen.width - getWidth(), screen.y);
	}

	/**
	 * Every listener gets its own event, in the order the listeners were added. The source is the
	 * class object, not this frame.
	 */
	private void fireCommand(QcCommand command) {
		for (ActionListener l : actionListeners) {
			l.actionPerformed(new ActionEvent(InteractionFrame.class, ActionEvent.ACTION_PERFORMED, command.name()));
		}
	}

	public void addActionListener(ActionListener l) {
		actionListeners.add(l);
	}

	public String getUserQC() {
		return userQC.getText();
	}

	/**
	 * @param qc the class to put into the field, null clears it
	 */
	public void setUserQC(String qc) {
		userQC.setText(qc);
	}

	/**
	 * @param index position of the current image, counted from 0
	 */
	public void setProgress(int index) {
		// For example, index 0 with 8 files shows "image 1 of 8".
		progress.setText("image " + (index + 1) + " of " + numFiles);
	}

	/**
	 * @param text shown in the status line
	 * @param enable whether the commands are enabled
	 */
	public void setStatus(String text, boolean enable) {
		status.setText(text);
		for (JButton button : buttons) {
			button.setEnabled(enable);
		}
	}
}
