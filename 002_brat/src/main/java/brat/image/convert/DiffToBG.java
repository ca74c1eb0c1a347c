/*
 * Uses the histogram mode of the input as its background value and replaces each pixel by its
 * absolute distance from that value, so background pixels fall to 0 and objects keep only their
 * offset from the background.
 */
package brat.image.convert;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Tries to eliminate all values that are in the background and close to (for example 255)
 * which leads to the effect that all objects become flat.
 * 
 */

public class DiffToBG {
  private static final Logger log = Logger.getLogger(DiffToBG.class.getName());

  public static ImageProcessor getDiffIp(ImageProcessor ip, Level logLevel) {
    // Sets the level on the shared static logger, so it stays in effect for later calls of either
    // method.
    log.setLevel(logLevel);
    log.fine("difftobg started");

    ImageProcessor diffIp = ip.duplicate();
    // With a background mode of 250, a pixel of 200 becomes 50 and one of 255 becomes 5.
    int bgVal = diffIp.getStatistics().mode;

    for (int i = 0; i < diffIp.getPixelCount(); i++) {
      diffIp.set(i, Math.abs(diffIp.get(i) - bgVal));
    }

    log.fine("difftobg finished");
    return diffIp;
  }

  public static ImageProcessor getThresholdedDiffIp(ImageProcessor ip, int lThres, int hThres, Level logLevel) {
    log.setLevel(logLevel);
    log.fine("difftobg started");
    
    ImageProcessor diffIp = new ByteProcessor(ip.getWidth(), ip.getHeight());
    int bgVal = ip.getStatistics().mode;
    
    for (int i = 0; i < diffIp.getPixelCount(); i++) {
      int ipVal = ip.get(i);
      // Pixels outside the inclusive band are never written and stay 0 in the new byte image.
      if (ipVal >= lThres && ipVal <= hThres) {
        diffIp.set(i, Math.abs(ipVal - bgVal));
      }
    }
    
    log.fine("difftobg finished");
    return diffIp;
    
  }
}
