/*
 * Drives whole sessions through the real windows. Each test writes blank PNG files into a
 * temporary folder, fills in the start window, clicks buttons, and then checks window titles,
 * labels and the results file. Components are found by walking the container tree, and frames
 * through Frame.getFrames and their visibility. Changes to components run on the event dispatch
 * thread, and fixed pauses or polling cover work that finishes later. After each test EXIT writes
 * the results and every frame is disposed.
 */
package at.ac.galnerix.gmi.bratqc2.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import at.ac.galnerix.gmi.bratqc2.gui.ImageFrame;
import at.ac.galnerix.gmi.bratqc2.gui.InteractionFrame;
import at.ac.galnerix.gmi.bratqc2.gui.QC_GUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The quality-check session as the program joins it: start window,
 * Dispatcher, QCheck and its two frames. Needs a display.
 */
public class QCSessionTest {

	/** two plates of two plants on two days, in the order of iteration mode 0 */
	static final String[] PLATES = {
			"set1_plate1_plant1_day1.png", "set1_plate1_plant1_day2.png",
			"set1_plate1_plant2_day1.png", "set1_plate1_plant2_day2.png",
			"set1_plate2_plant1_day1.png", "set1_plate2_plant1_day2.png",
			"set1_plate2_plant2_day1.png", "set1_plate2_plant2_day2.png" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each file is a black 30 by 20 image; the width 30 is later checked against the shown icon.
	 */
	public static void writeImages(File dir, String... names) throws IOException {
		for (String name : names) {
			ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
		}
	}

	/**
	 * Searches depth first, the component before its children, so index 0 is the first match in
	 * component order.
	 */
	static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * Disposed frames remain in Frame.getFrames, so the visibility check leaves them out. Returns
	 * null when no such frame is shown.
	 */
	static <T extends Frame> T shown(Class<T> type) {
		for (Frame f : Frame.getFrames()) {
			if (type.isInstance(f) && f.isVisible()) {
				return type.cast(f);
			}
		}
		return null;
	}

	/**
	 * Blocks until the task has run on the event dispatch thread; it must not be called from that
	 * thread.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Works only for labels tied to a text field; a label tied to the combo box would fail the
	 * cast.
	 */
	static void setField(Container c, String label, String text) {
		for (JLabel l : find(c, JLabel.class)) {
			if (label.equals(l.getText())) {
				((JTextField) l.getLabelFor()).setText(text);
			}
		}
	}

	/** clicks the button and gives the image buffer time to load */
	static void click(Container c, String text) throws Exception {
		for (final AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				onEdt(b::doClick);
			}
		}
		Thread.sleep(300);
	}

	static boolean showsText(Container c, String text) {
		for (JLabel l : find(c, JLabel.class)) {
			if (text.equals(l.getText())) {
				return true;
			}
		}
		return false;
	}

	static List<String> waitForResults(File dir, int lines, long millis) throws Exception {
		File results = new File(dir, "brat-qc-results.txt");
		// Checks every 200 ms until the file has exactly the given number of lines or the time is
		// up. It then reads the file once more, which throws if the file was never written.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(200)) {
			if (results.exists() && Files.readAllLines(results.toPath()).size() == lines) {
				break;
			}
		}
		return Files.readAllLines(results.toPath());
	}

	/** fills in the start window for the folder and presses Start */
	void start(final File dir, final int mode) throws Exception {
		onEdt(() -> new Dispatcher().dispatch());
		final QC_GUI gui = shown(QC_GUI.class);
		onEdt(() -> {
			setField(gui, "base folder", dir.getPath());
			setField(gui, "DAY", "day\\d+");
			setField(gui, "PLANT", "plant\\d+");
			setField(gui, "PLATE", "plate\\d+");
			setField(gui, "SET", "set\\d+");
			// This is the only combo box in the start window, and its index is the iteration mode.
			find(gui, JComboBox.class).get(0).setSelectedIndex(mode);
		});
		click(gui, "Start");
	}

	/** starts a session in mode 0 on a folder of PLATES */
	InteractionFrame startPlates() throws Exception {
		writeImages(tmp.getRoot(), PLATES);
		start(tmp.getRoot(), 0);
		return shown(InteractionFrame.class);
	}

	@After
	public void exit() throws Exception {
		InteractionFrame iaf = shown(InteractionFrame.class);
		if (iaf != null) {
			click(iaf, "EXIT");
		}
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	@Test
	public void startWindowHandsOnPatternsAndIterationMode() throws Exception {
		writeImages(tmp.getRoot(), PLATES);
		start(tmp.getRoot(), 1);
		// mode 1 iterates set, day, plate, plant: the second image is the next plant on day 1
		click(shown(InteractionFrame.class), "OK");
		assertEquals("set1_plate1_plant2_day1.png", shown(ImageFrame.class).getTitle());
	}

	@Test
	public void folderWithoutMatchingImagesShowsStartWindowAgain() throws Exception {
		// The name holds none of the four parts, so no image matches and the session does not
		// start.
		writeImages(tmp.getRoot(), "overview.png");
		start(tmp.getRoot(), 0);
		assertNotNull(shown(QC_GUI.class));
		assertEquals(null, shown(InteractionFrame.class));
	}

	@Test
	public void sessionShowsFirstImageOfMatchingNames() throws Exception {
		writeImages(tmp.getRoot(), PLATES);
		// set1_plate1_day1.png has no plant and is left out, so the count stays at 8.
		writeImages(tmp.getRoot(), "overview.png", "set1_plate1_day1.png");
		start(tmp.getRoot(), 0);
		ImageFrame imgFrame = shown(ImageFrame.class);
		assertEquals(PLATES[0], imgFrame.getTitle());
		assertEquals(30, find(imgFrame, JLabel.class).get(0).getIcon().getIconWidth());
		assertTrue(showsText(shown(InteractionFrame.class), "image 1 of 8"));
	}

	@Test
	public void okRecordsAndSuggestsTheNextNumber() throws Exception {
		final InteractionFrame iaf = startPlates();
		onEdt(() -> iaf.setUserQC("3"));
		// other day keeps, next plant counts up, other plate restarts at 1
		String[] suggested = { "3", "4", "4", "1", "1", "2", "2" };
		for (int i = 0; i < suggested.length; i++) {
			click(iaf, "OK");
			assertEquals(PLATES[i + 1], shown(ImageFrame.class).getTitle());
			assertEquals(suggested[i], iaf.getUserQC());
		}
		assertTrue(showsText(iaf, "image 8 of 8"));
		click(iaf, "OK");
		assertTrue(showsText(iaf, "last image reached."));
		// another OK records nothing more, and UNDO opens the last image again
		click(iaf, "OK");
		click(iaf, "UNDO");
		assertEquals(PLATES[7], shown(ImageFrame.class).getTitle());
		assertEquals("2", iaf.getUserQC());
		// The OK after UNDO records the last image again, so the file still holds 8 lines.
		click(iaf, "OK");
		click(iaf, "EXIT");
		List<String> results = waitForResults(tmp.getRoot(), 8, 5000);
		assertEquals(8, results.size());
		assertEquals(PLATES[0] + ",3", results.get(0));
		assertEquals(PLATES[7] + ",2", results.get(7));
	}

	@Test
	public void undoStepsBackWithTheRecordedClass() throws Exception {
		final InteractionFrame iaf = startPlates();
		click(iaf, "UNDO");
		assertTrue(showsText(iaf, "first image reached."));
		onEdt(() -> iaf.setUserQC("5"));
		click(iaf, "OK");
		// The second OK keeps 5 as the suggestion, since PLATES[1] differs from PLATES[0] only in
		// the day.
		click(iaf, "OK");
		onEdt(() -> iaf.setUserQC("7"));
		// The 7 typed on PLATES[2] is never recorded. UNDO returns to PLATES[1], shows its
		// recorded 5 and drops that record, which leaves one line.
		click(iaf, "UNDO");
		assertEquals(PLATES[1], shown(ImageFrame.class).getTitle());
		assertEquals("5", iaf.getUserQC());
		assertTrue(showsText(iaf, "image 2 of 8"));
		click(iaf, "EXIT");
		assertEquals(Arrays.asList(PLATES[0] + ",5"), waitForResults(tmp.getRoot(), 1, 5000));
	}

	@Test
	public void closingTheWindowWritesResultsAndEnds() throws Exception {
		final InteractionFrame iaf = startPlates();
		final ImageFrame imgFrame = shown(ImageFrame.class);
		onEdt(() -> iaf.setUserQC("2"));
		click(iaf, "OK");
		// A window-closing event acts like EXIT: the results are written and both frames are
		// disposed.
		onEdt(() -> iaf.dispatchEvent(new WindowEvent(iaf, WindowEvent.WINDOW_CLOSING)));
		assertEquals(Arrays.asList(PLATES[0] + ",2"), waitForResults(tmp.getRoot(), 1, 5000));
		assertFalse(iaf.isDisplayable());
		assertFalse(imgFrame.isDisplayable());
	}

	@Test
	public void resultsAreSavedEveryMinute() throws Exception {
		final InteractionFrame iaf = startPlates();
		onEdt(() -> iaf.setUserQC("1"));
		click(iaf, "OK");
		// Nothing ends the session here, so the line can only come from the periodic save. The 70
		// seconds cover one minute plus a margin.
		assertEquals(Arrays.asList(PLATES[0] + ",1"), waitForResults(tmp.getRoot(), 1, 70000));
		Thread.sleep(300);
		assertTrue(showsText(iaf, "saving results finished."));
		assertTrue(find(iaf, AbstractButton.class).get(0).isEnabled());
	}

	@Test
	public void newStartResumesAfterTheLastRecord() throws Exception {
		writeImages(tmp.getRoot(), PLATES);
		Files.write(new File(tmp.getRoot(), "brat-qc-results.txt").toPath(),
				Arrays.asList(PLATES[0] + ",3", PLATES[1] + ",3"));
		start(tmp.getRoot(), 0);
		// Two records mean two images are done, so the session resumes at index 2. PLATES[2] is
		// the next plant after class 3, which gives 4.
		assertEquals(PLATES[2], shown(ImageFrame.class).getTitle());
		assertEquals("4", shown(InteractionFrame.class).getUserQC());
	}
}
