package at.ac.galnerix.gmi.bratqc2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import at.ac.galnerix.gmi.bratqc2.run.QCSessionTest;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QCImageBufferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void stopsAtBothEndsOfTheList() throws Exception {
		QCSessionTest.writeImages(tmp.getRoot(), "a.png", "b.png");
		// a start position past the end is moved to the last image
		QCImageBuffer buffer = new QCImageBuffer(tmp.getRoot().getPath(), Arrays.asList("a.png", "b.png"), 5);
		assertEquals("b.png", buffer.getCurrentImageName());
		assertNotNull(buffer.getCurrentImage());
		assertNull(buffer.getNextImage(QCImageBuffer.Direction.FORWARD));
		assertEquals(1, buffer.getCurrentIndex());

		assertNotNull(buffer.getNextImage(QCImageBuffer.Direction.BACKWARD));
		assertEquals("a.png", buffer.getCurrentImageName());
		Thread.sleep(300);
		assertNull(buffer.getNextImage(QCImageBuffer.Direction.BACKWARD));
		assertEquals(0, buffer.getCurrentIndex());
		assertNotNull(buffer.getNextImage(QCImageBuffer.Direction.FORWARD));
		assertEquals("b.png", buffer.getCurrentImageName());
	}
}
