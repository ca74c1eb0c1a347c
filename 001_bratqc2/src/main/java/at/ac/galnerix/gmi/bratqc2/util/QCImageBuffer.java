package at.ac.galnerix.gmi.bratqc2.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Holds three decoded images: slot 0 is the previous image, 1 the current one and 2 the next one.
 * A slot is null where no file exists or reading failed.
 */
public class QCImageBuffer {

	public enum Direction {
		FORWARD,
		BACKWARD
	}
	
	private final int bufferSize = 3;
	
	private volatile CircularArrayList<BufferedImage> imageBuffer;

	private final List<String> fileList;
	private final String fileFolder;
	private volatile Integer filePtr;
	private Thread updater;
	
	private boolean flipHorizontal;

	
	public QCImageBuffer(String folder, List<String> fileList, int initPos) {
		fileFolder = folder;
		this.fileList = fileList;
		filePtr = initPos;
		if ( filePtr < 0 ) {
			filePtr = 0;
		}
		// initPos is clamped to 0..size-1. For an empty list this gives -1.
		if ( filePtr > fileList.size()-1 ) {
			filePtr = fileList.size()-1;
		}
		imageBuffer = new CircularArrayList<BufferedImage>(bufferSize);
		flipHorizontal = false;
		initBuffer();
	}
	
	private void initBuffer() {
		
		System.out.print("preparing image buffer ... ");

		if (fileList != null) {
			BufferedImage img = null;
			String imgName = null;
			
			/*
			 * get previous image - if existing -, otherwise
			 * store [null]
			 */
			if (filePtr > 0) {

				imgName = fileList.get(filePtr-1);
				
				try {
					img = ImageIO.read(new File(fileFolder, imgName));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (img != null) {
					if (flipHorizontal) {
						img = imageFlipHorizontal(img);
					}
				}
			}
			// Slot 0 is always added, even as null, so the current image stays at index 1.
			imageBuffer.add(img);
			/*
			 * now add the current and the next image - if existing
			 */			
			for ( int i=0; i<(bufferSize-1); i++ ) {
				img = null;
				imgName = null;
				if (filePtr+i < fileList.size()) {
					imgName = fileList.get(filePtr+i);
					try {
						img = ImageIO.read(new File(fileFolder, imgName));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (img != null) {
					if (flipHorizontal) {
						img = imageFlipHorizontal(img);
					}
				}
				imageBuffer.add(img);
			}
		}

		System.out.println("done.");

	}
	
	
	/*
	 * returns the current image from the image buffer,
	 * leaves buffer untouched
	 */
	public BufferedImage getCurrentImage() {
		return imageBuffer.get(1);
	}
	
	/**
	 * queries the name of the current image
	 * from the image list
	 * @return
	 */
	public String getCurrentImageName() {
		synchronized(this) {
			return fileList.get(filePtr);
		}
	}
	
	public int getCurrentIndex() {
		synchronized(this) {
			return filePtr.intValue();
		}
	}
	
	/*
	 * returns the next image from buffer & moves buffer to
	 * next image
	 * - returns [null] if (1) no next image found, or
	 *                     (2) that image could not be read
	 */
	public BufferedImage getNextImage(Direction direction) {
		BufferedImage img = null;
		// A quick second step waits until the image of the step before has entered the buffer.
		if (updater != null) {
			try {
				updater.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		switch (direction) {
		case FORWARD:
			synchronized (imageBuffer) {
				synchronized (this) {
					img = imageBuffer.get(2);
					if ( filePtr < fileList.size()-1 ) {
						filePtr++;
					}
				}
			}
			break;
		case BACKWARD:
			synchronized (imageBuffer) {
				synchronized (this) {
					img = imageBuffer.get(0);
					if ( filePtr > 0 ) {
						filePtr--;
					}
				}
			}
			break;
		}
		
		// A null slot means there is no neighbour, so the buffer is not shifted and null reaches
		// the caller.
		if ( img != null ) {
			updateBuffer(direction);
		}
		return img;
	
	}
	
	/*
	 * initialize the buffer update in a separate thread
	 */
	private void updateBuffer(Direction direction) {
		// Loading runs on its own thread so navigation does not wait for decoding. Until it
		// finishes, the moving end holds the old image.
		updater = new Thread(new Updater(direction));
		updater.start();
	}
	
	class Updater implements Runnable {
		
		Direction direction;
		
		public Updater(Direction direction) {
			this.direction = direction;
		}
		
		@Override
		public void run() {
			/*
			 * load the image that enters the buffer at the moving end
			 */
			BufferedImage img = null;
			String imgName = null;
			switch (direction) {
			case FORWARD:
				// filePtr has already moved, so +1 is the image after the new current one.
				if ((filePtr +1) < fileList.size()) {
					imgName = fileList.get(filePtr +1);
				}
				break;
			case BACKWARD:
				if ((filePtr -1) >= 0) {
					imgName = fileList.get(filePtr -1);
				}
				break;
			}
			if (imgName != null) {

				try {
					img = ImageIO.read(new File(fileFolder, imgName));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (img != null) {
					if (flipHorizontal) {
						img = imageFlipHorizontal(img);
					}
				}
			}

			switch (direction) {
			case FORWARD:
				synchronized (imageBuffer) {
					// FORWARD drops slot 0 and appends at slot 2. BACKWARD drops slot 2 and
					// inserts at slot 0. Both keep the size at three.
					imageBuffer.remove(0);
					imageBuffer.add(img);
				}
				break;
			case BACKWARD:
				synchronized (imageBuffer) {
					imageBuffer.remove(2);
					imageBuffer.add(0, img);
				}
				break;
			}

		}
	}
	
	private BufferedImage imageFlipHorizontal(BufferedImage img) {
		int w = img.getWidth();
		int h = img.getHeight();
		BufferedImage dimg = new BufferedImage(w, h, img.getType());
		Graphics2D g = dimg.createGraphics();
		// Source x runs from w to 0 while the destination runs from 0 to w, which mirrors the
		// image left to right.
		g.drawImage(img, 0, 0, w, h, w, 0, 0, h, null);
		g.dispose();
		return dimg;
	}
	
}
