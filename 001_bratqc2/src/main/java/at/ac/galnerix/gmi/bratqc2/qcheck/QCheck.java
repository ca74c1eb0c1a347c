/*
 * Drives a manual quality-check session: it shows the current image from the buffer, records one
 * "name,class" line per image in the result store, and steps forward or back on user commands. The
 * constructor registers this object as listener on both the result store and the interaction
 * frame. run() then resumes from any previously read results, shows both windows and starts
 * autosave, so it must come after construction. Save events from the result store switch
 * disableCommands on and off around each write, and user commands are dropped while it is on.
 */
package at.ac.galnerix.gmi.bratqc2.qcheck;

import at.ac.galnerix.gmi.bratqc2.gui.ImageFrame;
import at.ac.galnerix.gmi.bratqc2.gui.InteractionFrame;
import at.ac.galnerix.gmi.bratqc2.result.PlantHash;
import at.ac.galnerix.gmi.bratqc2.result.QCResult;
import at.ac.galnerix.gmi.bratqc2.util.QCImageBuffer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

public class QCheck implements ActionListener, Runnable {
    private final ImageFrame imgFrame;
    private final InteractionFrame iaf;
    private final QCImageBuffer imageBuffer;
    private final QCResult qcResult;
    private final PlantHash plantHash;

    private boolean disableCommands;
    /**
     * True once the final image's line is in the result store: OK then refuses to add another, and
     * UNDO reopens that image without moving the buffer.
     */
    private boolean lastImageRecorded;
    /**
     * Last numeric class entered or read, used to prefill the next image; while null, each new
     * image gets "1".
     */
    private Integer suggestNr;


    public QCheck(final QCImageBuffer imageBuffer, final int numFiles, final QCResult qcResult, final PlantHash plantHash) {
        this.qcResult = qcResult;
        this.plantHash = plantHash;
        this.qcResult.addActionListener(this);

        this.imageBuffer = imageBuffer;

        this.iaf = new InteractionFrame(numFiles);
        this.iaf.addActionListener(this);

        this.imgFrame = new ImageFrame();
        this.disableCommands = false;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Command events are told apart from save events by comparing the source with class
        // objects rather than instances.
        if (e.getSource() == iaf.getClass()) {
            if (disableCommands) {
                return;
            }

            // Enum.valueOf throws IllegalArgumentException for a command string that names no
            // QcCommand constant.
            switch (InteractionFrame.QcCommand.valueOf(e.getActionCommand())) {
            case OK:
                if (lastImageRecorded) {
                    // The last image holds its line already; UNDO opens it again.
                    iaf.setStatus("last image reached.", true);
                    break;
                }
                try {
                    // A non-numeric entry keeps the previous suggestNr, but the raw text is still
                    // recorded below.
                    suggestNr = Integer.parseInt(iaf.getUserQC());
                } catch (final NumberFormatException e1) {
                    ;
                }
                final String prevName = imageBuffer.getCurrentImageName();
                qcResult.addLine(prevName + "," + iaf.getUserQC());

                final BufferedImage nextImg = imageBuffer.getNextImage(QCImageBuffer.Direction.FORWARD);
                if (nextImg != null) {
                    imgFrame.setTitle(imageBuffer.getCurrentImageName());
                    imgFrame.setImage(nextImg);
                    iaf.setProgress(imageBuffer.getCurrentIndex());
                    if (suggestNr != null) {
                        final String plant1 = prevName.substring(0, prevName.lastIndexOf('.'));
                        final String plant2 = imageBuffer.getCurrentImageName().substring(0, imageBuffer.getCurrentImageName().lastIndexOf('.'));
                        final Integer hashDiff = plantHash.hashDiff(plant1, plant2);
                        // Bit i is set when sortPattern i finds different text in the two names;
                        // patterns 3 and 2 are the ones isSamePlate compares, and pattern 1 the
                        // one isSamePlant adds. With suggestNr 4: a diff of 2 gives 5, a diff of 6
                        // or 8 resets to 1, and a diff of 1 alone keeps 4.
                        if (((hashDiff & 8) != 0) || ((hashDiff & 4) != 0)) {
                            suggestNr = 1;
                        } else if ((hashDiff & 2) != 0) {
                            suggestNr = suggestNr +1;
                        }

                        iaf.setUserQC(suggestNr.toString());
                    } else {
                        iaf.setUserQC("1");
                    }
                } else {
                    // A null next image means the line just added belongs to the image still
                    // shown.
                    lastImageRecorded = true;
                    iaf.setStatus("last image reached.", true);
                }
                break;
            case UNDO:
                // The newest line is popped before any move; the returned class is null for an
                // empty stack or a line without a comma.
                final String lastClass = qcResult.removeLine();
                if (lastImageRecorded) {
                    // The removed line was the last image's own, so that image stays.
                    lastImageRecorded = false;
                    iaf.setUserQC(lastClass);
                    break;
                }

                final BufferedImage prevImg = imageBuffer.getNextImage(QCImageBuffer.Direction.BACKWARD);
                if (prevImg != null) {
                    imgFrame.setTitle(imageBuffer.getCurrentImageName());
                    imgFrame.setImage(prevImg);
                    iaf.setProgress(imageBuffer.getCurrentIndex());
                    iaf.setUserQC(lastClass);
                } else {
                    iaf.setStatus("first image reached.", true);
                }
                break;
            case EXIT:
                // The timer is stopped so no timed write follows this final one; write runs on its
                // own thread and the windows are disposed without waiting for it.
                qcResult.setAutoSave(false);
                qcResult.write();

                imgFrame.dispose();
                if (iaf.isVisible()) {
                    iaf.dispose();
                }
                break;
            default:
                break;
            }
        } else if (e.getSource() == QCResult.class) {
            if (!disableCommands) {
                iaf.setStatus("saving results.", false);
                disableCommands = true;
            } else {
                iaf.setStatus("write failed".equals(e.getActionCommand()) ? "saving results failed." : "saving results finished.", true);
                disableCommands = false;
            }
        }
    }

    @Override
    public void run() {
        suggestNr = qcResult.getSuggestNr();
        // A results file that holds every image leaves the last one shown with its line.
        lastImageRecorded = qcResult.getLastIndex() > imageBuffer.getCurrentIndex();
        if (suggestNr != null) {
            // Compares the plant of the last recorded file with the current image, ignoring the
            // day; a different plant increments the suggestion, and unlike OK this path never
            // resets it to 1.
            final String plant1 = qcResult.getLastFile().substring(0, qcResult.getLastFile().lastIndexOf('.'));
            final String plant2 = imageBuffer.getCurrentImageName().substring(0, imageBuffer.getCurrentImageName().lastIndexOf('.'));
            if (!plantHash.createHash(plant1, true).equals(plantHash.createHash(plant2, true))) {
                suggestNr = suggestNr +1;
            }
            iaf.setUserQC(suggestNr.toString());
        }

        imgFrame.setImage(imageBuffer.getCurrentImage());
        imgFrame.setTitle(imageBuffer.getCurrentImageName());
        imgFrame.setVisible(true);

        iaf.setProgress(imageBuffer.getCurrentIndex());
        iaf.setVisible(true);

        // Autosave starts last, so the first timed write comes 60 seconds after the windows
        // appear.
        qcResult.setAutoSave(true);
    }
}
