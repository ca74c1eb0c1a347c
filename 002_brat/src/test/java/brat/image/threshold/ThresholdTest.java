/*
 * Checks Thresholder's band filters and NeighbourhoodThresholder's search for a threshold above
 * the grey band that lies over a scan area.
 */
package brat.image.threshold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

import org.junit.Test;

public class ThresholdTest {

  @Test
  public void thresholdKeepsAndBinaryMarksTheBand() {
    ImageProcessor ip = new FloatProcessor(4, 1, new float[] { 50, 100, 200, 250 }).convertToByte(false);
    // Both bounds are inclusive: 100 and 200 stay, while 50 and 250 become 0.
    assertArrayEquals(new byte[] { 0, 100, (byte) 200, 0 }, (byte[]) Thresholder.threshold(ip, 100, 200).getPixels());
    // Byte -1 is 255, so the pixels inside the band become white.
    assertArrayEquals(new byte[] { 0, -1, -1, 0 }, (byte[]) Thresholder.makeBinary(ip, 100, 200).getPixels());
  }

  /**
   * The timeout makes the test fail instead of hanging if the search does not end.
   */
  @Test(timeout = 10000)
  public void autoThresholdRisesAboveTheBandOverTheScanArea() {
    // rows 0..9 are the band at 100; the scan area below holds 110 and 100
    ImageProcessor ip = new ByteProcessor(100, 20);
    ip.setValue(100);
    ip.fill();
    ip.setValue(110);
    ip.fill(new Roi(0, 10, 50, 10));
    Rectangle scanArea = new Rectangle(0, 10, 100, 10);
    // 90 and 95 leave the whole band above, 100 none; the step is added once more
    assertEquals(105, NeighbourhoodThresholder.getAutoThreshold(ip, scanArea, 10, 0, 90, 5));
    // a band that would start above the image is clipped at row 0
    assertEquals(105, NeighbourhoodThresholder.getAutoThreshold(ip, scanArea, 30, 0, 90, 5));
    // a scan area at row 0 leaves no band, so the first guess passes
    assertEquals(95, NeighbourhoodThresholder.getAutoThreshold(ip, new Rectangle(0, 0, 100, 10), 10, 0, 90, 5));

    // The result covers only the scan area, 100 by 10. Its pixel (49, 9) is image pixel (49, 19)
    // with value 110, which is above 105; its pixel (50, 0) holds 100 and stays 0.
    ImageProcessor binary = NeighbourhoodThresholder.autoThreshold(ip, scanArea, 10, 0, 90, 5);
    assertEquals(100, binary.getWidth());
    assertEquals(10, binary.getHeight());
    assertEquals(255, binary.get(49, 9));
    assertEquals(0, binary.get(50, 0));
  }
}
