/*
 * Holds the quality-check lines in a stack, loaded from brat-qc-results.txt under baseDir when
 * constructed and rewritten whole to that file by write(), either on demand or every 60 seconds
 * while autosave is on. Each write runs on a new thread and sends the registered listeners a
 * "write started" event before and a "write finished" or "write failed" event after, both with
 * QCResult.class as source. Pushes, pops and the writer's iteration all synchronize on the stack.
 * Values kept from the read let a caller resume: line count, last file name and last numeric
 * class.
 */
package at.ac.galnerix.gmi.bratqc2.result;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.Timer;

public class QCResult implements ActionListener {
    private volatile Stack<String> qcStack;
    private final String baseDir;
    private final String resultName = "brat-qc-results.txt";
    /**
     * Number of lines read from the results file; stays 0 when no file exists.
     */
    private int lastIndex;
    private String lastFile;
    /**
     * Class of the final line read only, null when that line has no parsable integer class.
     */
    private Integer suggestNr;

    private final List<ActionListener> actionListeners;

    private final Timer saveTimer;


    public QCResult(final String baseDir) {
        this.baseDir = baseDir;

        this.actionListeners = new ArrayList<ActionListener>();

        // Fires every 60000 ms on the Swing event thread, calling actionPerformed here; it runs
        // only between setAutoSave(true) and setAutoSave(false).
        this.saveTimer = new Timer(60000, this);
        this.saveTimer.setInitialDelay(60000);
        this.saveTimer.setRepeats(true);

        this.qcStack = new Stack<String>();

        // Must follow creation of qcStack, since read pushes each line through addLine.
        read();
    }

    public void addActionListener(final ActionListener l) {
        actionListeners.add(l);
    }

    public void removeActionListener(final ActionListener l) {
        actionListeners.remove(l);
    }

    public void addLine(final String line) {
        synchronized (qcStack) {
            qcStack.push(line);
        }
    }

    /**
     * Returns the trimmed second comma field of the popped line, so "a.png, 3" gives "3"; an empty
     * stack or a line without a comma gives null.
     */
    public String removeLine() {
        String line = null;
        synchronized (qcStack) {
            if (!qcStack.isEmpty()) {
                line = qcStack.pop();
            }
        }

        String lastClass = null;
        if (line != null) {
            final String[] lineParts = line.split(",");
            if (lineParts.length > 1) {
                lastClass = lineParts[1].trim();
            }
        }
        return lastClass;
    }

    public String getLastFile() {
        return this.lastFile;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    public Integer getSuggestNr() {
        return this.suggestNr;
    }

    public void setAutoSave(final boolean autosave) {
        if (autosave) {
            this.saveTimer.start();
        } else {
            this.saveTimer.stop();
        }
    }

    private void read() {
        final File resultsFile = new File(baseDir, resultName);

        if (resultsFile.exists()) {
            BufferedReader ifile = null;

            try {
                ifile = new BufferedReader(new FileReader(resultsFile));

                String line;
                // Each line overwrites lastFile and suggestNr, so only the final line counts: if
                // it is "x.png,abc", suggestNr ends null even when earlier lines held numbers.
                lastIndex = 0;

                while ((line = ifile.readLine()) != null) {
                    addLine(line);
                    lastIndex++;

                    final String[] lineparts = line.split(",");
                    lastFile = lineparts[0].trim();

                    suggestNr = null;
                    if (lineparts.length > 1) {
                        try {
                            suggestNr = Integer.parseInt(lineparts[1].trim());
                        } catch (final NumberFormatException e) {
                            ;
                        }
                    }
                }
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                if (ifile != null) {
                    try {
                        ifile.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Every call starts its own thread; overlapping calls are serialized only while iterating the
     * stack.
     */
    public void write() {
        final Thread thrd = new Thread(new BackgroundWriter(baseDir, resultName));
        thrd.start();
    }

    class BackgroundWriter implements Runnable {
        private String folder;
        private String filename;

        public BackgroundWriter(final String folder, final String filename) {
            this.folder = folder;
            this.filename = filename;
        }

        @Override
        public void run() {
            // Listeners run on the writer thread, not the Swing event thread.
            for (final ActionListener l : actionListeners) {
                // Source is QCResult.class rather than this instance; QCheck matches on that.
                l.actionPerformed(new ActionEvent(QCResult.class, ActionEvent.ACTION_PERFORMED, "write started"));
            }


            final File file = new File(folder, filename);
            String closing = "write finished";

            BufferedWriter ofile = null;
            try {
                // FileWriter truncates the file, and the stack is then written oldest line first,
                // since Stack iterates from the bottom.
                ofile = new BufferedWriter(new FileWriter(file));

                // The lock is held during the whole file output, so addLine and removeLine block
                // until it ends.
                synchronized (qcStack) {
                    for (final String line: qcStack) {
                        ofile.write(line);
                        ofile.write(System.getProperty("line.separator"));
                    }
                }
            } catch (final IOException e) {
                e.printStackTrace();
                closing = "write failed";
            } finally {
                if (ofile != null) {
                    try {
                        ofile.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                        closing = "write failed";
                    }
                }
            }

            // Sent even when writing failed, then as "write failed", so listeners always get the
            // closing event of the pair.
            for (final ActionListener l : actionListeners) {
                l.actionPerformed(new ActionEvent(QCResult.class, ActionEvent.ACTION_PERFORMED, closing));
            }
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Only timer ticks lead to a write here; any other event source is ignored.
        if (e.getSource() == saveTimer) {
            write();
        }
    }
}
