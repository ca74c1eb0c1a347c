/*
 * Computes geometric relations between two ImageJ selections: their union as a traced selection, a
 * gap distance from their bounding boxes, and the pixel area they share. Union and intersection
 * come from ShapeRoi boolean operations and are then rasterized, so results are in whole pixels.
 * The methods share no state.
 */
package brat.util.roi;

import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.plugin.filter.ThresholdToSelection;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

public class RoiUtils {
	
	public static Roi mergeRois(Roi roi1, Roi roi2) {
		ShapeRoi sRoi1 = new ShapeRoi(roi1);
		ShapeRoi sRoi2 = new ShapeRoi(roi2);
		ShapeRoi mergedSRoi = sRoi1.or(sRoi2);
		// Turn the union mask back into a plain selection
		ImageProcessor newMask = mergedSRoi.getMask();
        // Pixels inside the union mask are 255, so this range selects exactly the shape.
        newMask.setThreshold(255,255,ImageProcessor.NO_LUT_UPDATE);
        ThresholdToSelection ts = new ThresholdToSelection();
 	    Roi newRoi = ts.convert(newMask);
 	    // The traced selection sits at the mask's origin, so moving it to the union's bounds puts
 	    // it back in image coordinates.
 	    newRoi.setLocation(mergedSRoi.getBounds().x, mergedSRoi.getBounds().y);
 	    return newRoi;
	}
	
	// Distance between the bounding boxes: along one axis when they overlap on the other, diagonal otherwise
	public static Double roiDistance(Roi roi1, Roi roi2) {
		Rectangle roiRect1 = roi1.getBounds();
		Rectangle roiRect2 = roi2.getBounds();

       	// Each axis keeps the smaller of its two edge-to-edge differences; for x spans 0–10 and
       	// 15–25 these are |0−25|=25 and |10−15|=5, so the gap is 5.
       	Double minDistX = Double.MAX_VALUE;
       	if (minDistX > Math.abs(roiRect1.x-(roiRect2.x+roiRect2.width))){
       		minDistX = (double) Math.abs(roiRect1.x-(roiRect2.x+roiRect2.width));
       	}
       	if(minDistX>Math.abs((roiRect1.x+roiRect1.width)-roiRect2.x)){
       		minDistX = (double) Math.abs((roiRect1.x+roiRect1.width)-roiRect2.x);
       	}
       	Double minDistY = Double.MAX_VALUE;
       	if (minDistY > Math.abs(roiRect1.y - (roiRect2.y+roiRect2.height))) {
       		minDistY = (double) Math.abs(roiRect1.y - (roiRect2.y+roiRect2.height));
       	}
       	if(minDistY>Math.abs((roiRect1.y+roiRect1.height)-roiRect2.y)) {
       		minDistY = (double) Math.abs((roiRect1.y+roiRect1.height)-roiRect2.y); 
       	}
       	Double dist;
       	if((roiRect2.y >= roiRect1.y && roiRect2.y < (roiRect1.y+roiRect1.height)) || (roiRect1.y >= roiRect2.y && roiRect1.y < (roiRect2.y+roiRect2.height))) {
       		dist = minDistX;
       	}
       	else if((roiRect2.x >= roiRect1.x && roiRect2.x < (roiRect1.x+roiRect1.width)) || (roiRect1.x >= roiRect2.x && roiRect1.x < (roiRect2.x+roiRect2.width))) {
       		dist = minDistY;
       	}
       	else {
       		// With no overlap on either axis, gaps of 3 and 4 give a diagonal distance of 5.
       		dist = Math.sqrt(minDistX*minDistX+minDistY*minDistY);
       	}
       	return dist;
	}
	
	public static int roiIntersectionArea(Roi roi1, Roi roi2) {
		ShapeRoi sRoi1 = new ShapeRoi(roi1);
		ShapeRoi sRoi2 = new ShapeRoi(roi2);
		// and() changes sRoi1 in place, so the bounds read below belong to the intersection.
		sRoi1.and(sRoi2);
		int width = sRoi1.getBounds().width;
		int height = sRoi1.getBounds().height;
		if (width == 0 || height == 0) {
			return 0;
		}
		else {
		// Measure the intersection's pixel area on a blank image of its size
		sRoi1.setLocation(0, 0);
		ImageProcessor areaIp = new ByteProcessor(width, height);	
		areaIp.setRoi(sRoi1);
		// Because the shape now starts at the processor's origin, the statistics area counts the
		// pixels inside it.
		return (int) areaIp.getStatistics().area;
		}
	}
  
}
