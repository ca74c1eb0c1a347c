package brat.image.contrast;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

/**
 * This class is for adjusting the contrast of an image.
 * The special thing about it is that each method places the result in the
 * resultIp member, so several operations can be done after one another.
 * It's still crap, though.
 *
 */

public class ContrastEnhance {
  /**
   * Each method overwrites this with a new ByteProcessor the size of its input, and show()
   * displays whatever was stored last. To chain operations, pass resultIp back in as ip.
   */
  public ImageProcessor resultIp;
  

  
/**
 * Simple stretch from pixel value low to pixel value high to 8 bit (byte)
 * range. Indeed no stretch, but simply a
 * mapping of all values between low and high to a range between 0 and 255.
 * Simulates the window level procedure when acquiring an image, when you
 * define those values yourselves.
 * Just imagine the actual image is an 8bit image in a higher bit range,
 * i.e. bits 4-12 are meaningful, but the quantization of image byte values
 * from 0-65536 to 0 - 256 has been done in the wrong way, so that for a face image
 * for example the most of the face shows up as black.
 * 
 * @param low lower bound of intensities treated
 * <br>for a byte image 0<=low<=256 makes sense, everything under low is set to 0
 * @param high upper bound of intensities treated
 * <br>for a byte image 0<=high<=256 makes sense, everything over high is set to 255
 * @param ip the image to be treated
 */ 
  public void stretch(int low, int high, ImageProcessor ip) {

    int w = ip.getWidth();
    int h = ip.getHeight();
    
    double oldLow = low;
    double oldHigh = high;
    double newLow = 0;
    double newHigh = 255;

    double temp;
    resultIp = new ByteProcessor(w, h);

    for (int i = 0; i < h * w; i++) {
      // Linear map of [low, high] onto [0, 255]. For example, with low 50 and high 150, value 100
      // gives (100 - 50) * 255 / 100 = 127.5, stored as 127. Needs high > low.
      temp = ((ip.get(i) - oldLow) * ((newHigh - newLow) / (oldHigh - oldLow)) + newLow);
      // Clipping before the cast keeps every result within byte range.
      if (temp > newHigh)  temp = newHigh;    // Clip that puppies
      if (temp < newLow)   temp = newLow;
      resultIp.set(i, (int) temp);
    }
  }

  

  /**
   * Stretches the image according to the percentages defined.
   * Example: compute 0.03/0.02 to rule out that extremely dark
   * 3% or hot white 2% of the image aren't counted anymore.
   * The extra pixels at either end are directly mapped to 
   * the end of the mapping. I. e. all values src(0 to x-2) 
   * become map = 0, src(x) becomes map = 1, 
   * all values src(255-x+1 to 255) become 255 and 
   * the values src(255-x to 255-x+1) become src(255).
   * In the end, scale to 0...255 range.
   * 
   * @param lowThr percentage of overall pixels which should be excluded from the lower range
   * example: 0.05 excludes the darkest 5 percent, 
   * set it to -1 to use the histogram mode as lower bound
   * <br>0.00 would disturb the normal precedure
   * @param highThr percentage of overall pixels which should be excluded from the higher range
   * example: 0.02 excludes the 2 percent brightest pixels
   * set it to -1 to keep 255 as upper bound and use the histogram mode as lower bound
   * <br>0.00 would disturb the normal precedure
   * @param ip the image to be treated
   */

  public void stretch(double lowThr, double highThr, ImageProcessor ip) {

    int[] histo = ip.getHistogram();

    int w = ip.getWidth();
    int h = ip.getHeight();
    double newLow = 0;
    double newHigh = 255;

    double oldLow = 0;
    double sum = 0;
    
    if (lowThr != -1) {

      // Walks up from the dark end and stops at the first bin where the cumulative fraction
      // exceeds lowThr. Setting i to histo.length ends the loop.
      for (int i = 0; i < histo.length; i++) {
        sum += histo[i];
        if (sum / (w * h) > lowThr) {
          // Example: with 100 pixels and lowThr 0.03, if bins 0 to 9 hold 2 pixels and bin 10 adds
          // 2 more, then 4% > 3% and oldLow becomes 9.
          oldLow = i - 1;                 // -1 because mapping begins at image range (opposed to all pixels)
                                          // below proceeds the same way
          i = histo.length;
        }
      }
    }
    else {
      // The mode is the most frequent intensity.
      oldLow = ip.getStatistics().mode;
    }

    double oldHigh = 255;
    sum = 0;
    if (highThr != -1) {
      // Starts at bin 255, so the histogram needs at least 256 bins, as for 8-bit images.
      for (int i = 255; i >= 0; i--) {
        sum += histo[i];
        if (sum / (w * h) > highThr) {
          oldHigh = i + 1;
          i = -1;
        }
      }
    }
    else {
      oldLow = ip.getStatistics().mode;
    }


    // Ok, you probably want to read that. That just maps the image values to a range between 0 and 255
    // and takes care of the overflow and underflow values

    double temp;
    resultIp = new ByteProcessor(w, h);

    for (int i = 0; i < h * w; i++) {
      temp = ((ip.get(i) - oldLow) * ((newHigh - newLow) / (oldHigh - oldLow)) + newLow);
      if (temp > newHigh)  temp = newHigh;    // Clip that puppies
      if (temp < newLow)   temp = newLow;
      resultIp.set(i, (int) temp);
    }
  }



  
/**
 * Histogram equalization
 * Histogram equalization operation enlarges the contrast of pixel intensities
 * close to 128 with respect to the intensities in the range of 50 and 205.
 * The methods simply locates the cummulative probabilities (i.e. percentages
 * of pixels) for each intensity and maps it over the new intensity range.
 * 
 * Histogram equalization rises the contrast in image homogenous regions of low contrast
 * (such as the cheek below the left eye) while simultaneously "sabotaging" other areas
 * (such as the hair) where there is not much need for more contrast.
 *
 * @param ip image to be enhanced
 */

  public void equalizeHistogram(ImageProcessor ip) {

    int[] histo = ip.getHistogram();

    int w = ip.getWidth();
    int h = ip.getHeight();

    double[] t = new double[histo.length];

    // accumulate all values through all bins

    t[0] = ((double) histo[0] / (w * h)) * 255;
    // t[i] is 255 times the fraction of pixels at or below i. For pixels 0, 0, 1, 3, this gives
    // t[0] = 127.5, t[1] = 191.25 and t[3] = 255, which the cast makes 127, 191 and 255.
    for (int i = 1; i < histo.length; i++)
      t[i] = t[i - 1] + (((double) histo[i] / (w * h)) * 255);

    // map to new values

    resultIp = new ByteProcessor(w, h);
    // Each pixel value indexes t directly, so it must lie within the histogram length.
    for (int i = 0; i < h * w; i++)
      resultIp.set(i, (int) t[ip.get(i)]);
  }


/**
 * Raises each intensity within the histogram to a certian value.
 * The underlying intensity range is regarded as 0;255, but the actual intensity
 * range is stretched to this new range. So actual intensity values of 0 to five
 * might be mapped to 0 to 125, thus lightening the image.
 *
 * @param by value to the power of which each intensity value of
 * the image is raised
 * @param ip the image to be treated
 */

  public void raiseToPower(double by, ImageProcessor ip) {

    int w = ip.getWidth();
    int h = ip.getHeight();
    double actualHi = ip.getStatistics().max;

    double targetHi = 255;
    // Maps the brightest pixel to 255. For example, with by 0.5 and max 25, factor is 51, and
    // pixel 4 becomes 51 * 2 = 102.
    double factor = targetHi / Math.pow(actualHi, by);       // linear mapping factor

    // create result image and fill it according to factor

    resultIp = new ByteProcessor(w, h);
    for (int i = 0; i < h * w; i++)
      resultIp.set(i, (int) (factor * Math.pow(ip.get(i), by)));
  }


/**
 * Show this image in a frame
 *
 * @param frameName title of the frame
 */

  public void show(String frameName) {

    // Shows the result of the most recent operation only.
    ImagePlus imp = new ImagePlus(frameName, resultIp);
    imp.show();
  }
}
