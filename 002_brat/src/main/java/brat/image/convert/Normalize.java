package brat.image.convert;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This class is intended to make the histogram of a certain image span the whole
 * range of possible intensities (8bit).
 */

public class Normalize {
  private static final Logger log = Logger.getLogger(Normalize.class.getName());

  /**
   * This method stretches the image intensitywise. So the term normalize is
   * as doubtful as it is for many other approaches.
   * 
   * @param origIp some imageProcessor (must be byteProcessor!)
   * @return normalizedIp
   */
  public static ImageProcessor normalize(ImageProcessor origIp, Level logLevel) {
    log.setLevel(logLevel);
    log.fine("normalizing started");
    ImageProcessor normIp = new ByteProcessor(origIp.getWidth(), origIp.getHeight());

    ImageStatistics is = origIp.getStatistics();
    double max = is.max;
    double min = is.min;

    // Needs max > min. For example, with min 20 and max 120, dx is 2.55 and value 70 becomes 127.
    double dx = 255 / (max - min);

    for (int i = 0; i < origIp.getPixelCount(); i++) {
      normIp.set(i, (int) ((origIp.get(i) - min) * dx));
    }

    log.fine("normalizing finished");
    return normIp;
  }
}
