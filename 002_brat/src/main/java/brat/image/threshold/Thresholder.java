/*
 * Maps each pixel through a 256-entry lookup table built from the inclusive band
 * lowThres..highThres: threshold keeps in-band values and zeroes the rest, while makeBinary turns
 * in-band pixels to 255.
 */
package brat.image.threshold;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

public class Thresholder {
  public static ImageProcessor threshold(ImageProcessor srcIp, int lowThres, int highThres) {
    ImageProcessor dstIp = new ByteProcessor(srcIp.getWidth(), srcIp.getHeight());
    byte[] lut = new byte[256];
    
    for (int i = 0; i < lut.length; i++) {
      lut[i] = (i >= lowThres && i <= highThres) ? (byte)i : 0;
    }
    for (int i = 0; i < srcIp.getPixelCount(); i++) {
      // The mask keeps the table index within 0..255, so a source value of 300 is looked up as 44.
      int v = srcIp.get(i) & 0xff;
      dstIp.set(i, lut[v]);
    }
    return dstIp;
  }
  
  public static ImageProcessor makeBinary(ImageProcessor srcIp, int lowThres, int highThres) {
    ImageProcessor dstIp = new ByteProcessor(srcIp.getWidth(), srcIp.getHeight());
    byte[] lut = new byte[256];
    
    for (int i = 0; i < lut.length; i++) {
      // ByteProcessor stores (byte) -1 as 255.
      lut[i] = (i >= lowThres && i <= highThres) ? (byte) -1 : 0;
    }
    for (int i = 0; i < srcIp.getPixelCount(); i++) {
      int v = srcIp.get(i) & 0xff;
      dstIp.set(i, lut[v]);
    }
    return dstIp;
  }
}
