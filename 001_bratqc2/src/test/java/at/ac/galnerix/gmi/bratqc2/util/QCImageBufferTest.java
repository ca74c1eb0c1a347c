/*
 * Checks QCImageBuffer on real files in a temporary folder. The start index is clamped to the
 * list, and a step past either end returns null and keeps the position. Quick forward steps still
 * return each image in turn and leave no file of the folder open.
 */
package at.ac.galnerix.gmi.bratqc2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import at.ac.galnerix.gmi.bratqc2.run.QCSessionTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QCImageBufferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void stopsAtBothEndsOfTheList() throws Exception {
		// Blank 30 by 20 images from the session test's helper.
		QCSessionTest.writeImages(tmp.getRoot(), "a.png", "b.png");
		// a start position past the end is moved to the last image
		QCImageBuffer buffer = new QCImageBuffer(tmp.getRoot().getPath(), Arrays.asList("a.png", "b.png"), 5);
		assertEquals("b.png", buffer.getCurrentImageName());
		assertNotNull(buffer.getCurrentImage());
		assertNull(buffer.getNextImage(QCImageBuffer.Direction.FORWARD));
		assertEquals(1, buffer.getCurrentIndex());

		assertNotNull(buffer.getNextImage(QCImageBuffer.Direction.BACKWARD));
		assertEquals("a.png", buffer.getCurrentImageName());
		// Gives the buffer time to finish loading before the next step.
		Thread.sleep(300);
		assertNull(buffer.getNextImage(QCImageBuffer.Direction.BACKWARD));
		assertEquals(0, buffer.getCurrentIndex());
		assertNotNull(buffer.getNextImage(QCImageBuffer.Direction.FORWARD));
		assertEquals("b.png", buffer.getCurrentImageName());
	}

	@Test
	public void quickStepsShowEachImageAndCloseItsFile() throws Exception {
		List<String> names = Arrays.asList("a.png", "b.png", "c.png", "d.png");
		// widths 10 to 40 tell the images apart
		for (int i = 0; i < names.size(); i++) {
			ImageIO.write(new BufferedImage(10 * (i + 1), 5, BufferedImage.TYPE_INT_RGB), "png", new File(tmp.getRoot(), names.get(i)));
		}
		QCImageBuffer buffer = new QCImageBuffer(tmp.getRoot().getPath(), names, 0);
		// Starting at a.png, the widths 20, 30 and 40 show that each step moved exactly one image.
		assertEquals(20, buffer.getNextImage(QCImageBuffer.Direction.FORWARD).getWidth());
		assertEquals(30, buffer.getNextImage(QCImageBuffer.Direction.FORWARD).getWidth());
		assertEquals(40, buffer.getNextImage(QCImageBuffer.Direction.FORWARD).getWidth());
		// The pause lets any reading that follows a step finish, so no descriptor is open only
		// because loading is still under way.
		Thread.sleep(300);
		// Lists the open descriptors of this process, which only works where the system provides
		// /proc, such as Linux. None of them may point into the temporary folder.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				assertFalse(Files.readSymbolicLink(fd.toPath()).startsWith(tmp.getRoot().toPath()));
			} catch (NoSuchFileException e) {
				// the descriptor of the listing itself is closed by now
			}
		}
	}
}
