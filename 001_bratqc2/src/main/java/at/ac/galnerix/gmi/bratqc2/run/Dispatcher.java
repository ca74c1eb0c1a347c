package at.ac.galnerix.gmi.bratqc2.run;

import at.ac.galnerix.gmi.bratqc2.gui.QC_GUI;
import at.ac.galnerix.gmi.bratqc2.qcheck.QCheck;
import at.ac.galnerix.gmi.bratqc2.result.PlantHash;
import at.ac.galnerix.gmi.bratqc2.result.QCResult;
import at.ac.galnerix.gmi.bratqc2.util.FileList;
import at.ac.galnerix.gmi.bratqc2.util.QCImageBuffer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * fact:     - manages the start GUI for setting the run parameters
 *           - initiates the inspection workflow with the selected
 *             settings
 */
public class Dispatcher implements ActionListener {

	private QC_GUI gui;
	
	public Dispatcher() {
		gui = new QC_GUI();
		gui.addActionListener(this);
		gui.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	public void dispatch() {
		gui.setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == gui.getClass()) {
			Properties qcOpts = gui.getOptions();
			// The options are read before dispose so the settings are captured from the form.
			gui.dispose();
			System.out.println("Start");
			PlantHash plantHash = new PlantHash();
			// One sort pattern per Identifier value is read from the keys "sortExpr0", "sortExpr1"
			// and so on, in index order. With three identifiers the keys are sortExpr0 to
			// sortExpr2.
			for ( int i=0; i<QC_GUI.Identifier.values().length; i++ ) {
				plantHash.addSortPattern(Pattern.compile(qcOpts.getProperty("sortExpr"+i)));
			}
			// A missing iterationMode falls back to 0. A non-numeric value throws
			// NumberFormatException.
			plantHash.setIterationMode(Integer.parseInt(qcOpts.getProperty("iterationMode", "0")));
			/*
			 * get the file list from the given base dir
			 */
			FileList fileList = new FileList();
			fileList.setBaseDir(qcOpts.getProperty("baseDir"));
			fileList.setPlantHash(plantHash);
			int numImages = fileList.readBaseDir();
			if ( numImages != 0 ) { 
				/*
				 * read the QC results if found or define a new object for holding QC results
				 */
				QCResult qcResult = new QCResult(qcOpts.getProperty("baseDir"));
				// The buffer starts at the last index stored in the QC results, so a run resumes
				// at that image.
				QCImageBuffer imageBuffer = new QCImageBuffer(qcOpts.getProperty("baseDir"), fileList.getFileList(), qcResult.getLastIndex());
				System.out.println("found "+numImages+" images ...");
				QCheck qc = new QCheck (imageBuffer, numImages, qcResult, plantHash);
				qc.run();
			} else {
				System.out.println("no images found in '"+qcOpts.getProperty("baseDir")+"'");
				// When no images are found the start GUI is shown again, so another base dir can
				// be chosen.
				gui.setVisible(true);
			}
		}
	}

}
