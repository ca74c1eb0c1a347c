/*
 * Checks the ContrastEnhance operations on small 8-bit images whose results can be worked out by
 * hand. Every operation leaves its output in resultIp.
 */
package brat.image.contrast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import org.junit.Test;

public class ContrastEnhanceTest {

  private static ImageProcessor bytes(int w, float... values) {
    // convertToByte(false) keeps the values as given, so the pixels are exactly the listed
    // numbers.
    return new FloatProcessor(w, values.length / w, values).convertToByte(false);
  }

  private static int count(ImageProcessor ip, int value) {
    return ip.getHistogram()[value];
  }

  @Test
  public void stretchByPercentagesCutsTheDarkestAndBrightestPixels() {
    // 256 x 4, column x holds 50 + x / 2: values 50 to 177, 8 pixels each
    ImageProcessor ip = new ByteProcessor(256, 4);
    for (int i = 0; i < 256 * 4; i++) {
      ip.set(i, 50 + (i % 256) / 2);
    }
    ContrastEnhance ce = new ContrastEnhance();
    ce.stretch(0.03, 0.02, ip);
    // 52 and below (24 pixels, 2.3%) become 0, 176 and above (16 pixels, 1.6%) 255
    assertEquals(24, count(ce.resultIp, 0));
    assertEquals(16, count(ce.resultIp, 255));
    // (114 - 52) * 255 / (176 - 52)
    assertEquals(127, ce.resultIp.get(128, 0));
  }

  @Test
  public void stretchBetweenValuesAndFromTheHistogramMode() {
    ContrastEnhance ce = new ContrastEnhance();
    ce.stretch(50, 101, bytes(4, 40, 75, 101, 200));
    // Values above 1 act as bounds. 75 gives (75 - 50) * 255 / 51 = 125, 40 drops to 0, and 101
    // and 200 reach 255.
    assertArrayEquals(new byte[] { 0, 125, (byte) 255, (byte) 255 }, (byte[]) ce.resultIp.getPixels());

    // -1: the mode 10 maps to 0 and 255 stays the upper bound, (30 - 10) * 255 / 245
    ce.stretch(-1.0, -1.0, bytes(4, 10, 10, 20, 30));
    // 20 gives 10.4 and 30 gives 20.8, and both are cut to whole numbers.
    assertArrayEquals(new byte[] { 0, 0, 10, 20 }, (byte[]) ce.resultIp.getPixels());
  }

  @Test
  public void equalizeHistogramAndRaiseToPower() {
    ContrastEnhance ce = new ContrastEnhance();
    ce.equalizeHistogram(bytes(4, 0, 0, 1, 3));
    // Each value maps to its cumulative share of pixels times 255. 0 covers 2 of 4 pixels, so
    // 127.5 becomes 127; 1 covers 3 of 4, so 191; 3 covers all, so 255.
    assertArrayEquals(new byte[] { 127, 127, (byte) 191, (byte) 255 }, (byte[]) ce.resultIp.getPixels());

    // 255 / sqrt(25) = 51 per unit of the square root
    ce.raiseToPower(0.5, bytes(3, 4, 25, 0));
    assertArrayEquals(new byte[] { 102, (byte) 255, 0 }, (byte[]) ce.resultIp.getPixels());
  }
}
