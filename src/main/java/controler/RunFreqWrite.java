/*
 * Re-runs the pre-parse over every ordered log file to gather per-channel statistics, then writes
 * them as a _freq.csv report in the rapport folder and opens it with the desktop's associated
 * application. Each line gives a channel's call count, rate per total count, maximum, minimum and
 * mean, plus the channel name for channels above 20.
 */
package controler;

import java.awt.Desktop;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

import model.FileToLog;

import view.LogAnalyserGUI;

public class RunFreqWrite extends CommonRunningMethodes {

	public RunFreqWrite(LogAnalyserGUI caller) {
		super("", caller);
	}

	/* (non-Javadoc)
	 * @see controler.CommonRunningMethodes#run()
	 */
	@Override
	public void run() {
		
		caller.getProgressBar().setIndeterminate(true);
		caller.getParseur().setCompteurTotal(0);
		caller.getParseur().setCompteurTotalParse(0);
		
		// Max starts at -65535 and min at 65535, so the first value seen on a channel replaces
		// both. Sums and call counts restart at zero before the pass.
		for (int i = 0; i < NKECons.SAILNET_VAR_NB; i++) {
			caller.getParseur().getMax()[i] = -65535;
			caller.getParseur().getMin()[i] = 65535;
			caller.getParseur().getSqsum()[i] = 0;
			caller.getParseur().getSum()[i] = 0;
			caller.getParseur().getNbOfAskAdr()[i] = 0;
		}

		// The statistics accumulate across all files in order, with the last argument set to true
		// here.
		for (FileToLog f : caller.getFile().getOrderedFiles()) {
			caller.getParseur().preParse(caller.getFormula(), f, caller.getCanauxChk(), true);
		}

		File firstFile = caller.getFile().getOrderedFiles().get(0);
		String fichier = firstFile.getAbsolutePath().substring(0, firstFile.getAbsolutePath()
				.length() - firstFile.getName().length());

		fichier = fichier + "rapport";
		new File(fichier).mkdir();
		// The report is named after the first file minus its last four characters, for example
		// run1.log becomes run1_freq.csv.
		fichier = fichier + File.separator + firstFile.getName().substring(0, firstFile.getName().length() - 4)
				+ "_freq.csv";

		try {
			FileWriter fw = new FileWriter(fichier);
			try {
				for (int i = 0; i < NKECons.SAILNET_VAR_NB; i++) {
					// Freq is 1000 times calls over the total count: 50 calls out of 10000 gives
					// 5.0. Moy is the sum divided by the call count.
					fw.write("canal;"
							+ i
							+ ";nombre d'appel;"
							+ caller.getParseur().getNbOfAskAdr()[i]
							+ ";Freq; "
							+ (1000.0F * caller.getParseur().getNbOfAskAdr()[i] / caller.getParseur()
									.getCompteurTotal()) + ";Max;" + caller.getParseur().getMax()[i] + ";tMin;"
							+ caller.getParseur().getMin()[i] + ";Moy;"
							+ caller.getParseur().getSum()[i] / caller.getParseur().getNbOfAskAdr()[i]);

					// Only channels above 20 get their name appended as a last column.
					if (i > 20) {
						fw.write(";" + caller.getNomCanal()[i] + "\r\n");
					} else {
						fw.write("\r\n");
					}
				}

			} finally {
				fw.close();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e);
		}

		caller.getProgressBar().setIndeterminate(false);

		Desktop desk = Desktop.getDesktop();

		try {

			// On Windows the report is opened for editing; elsewhere it is opened with the default
			// application. Either failure shows a not-found message.
			if (System.getProperty("os.name").startsWith("Win")) {
				desk.edit(new File(fichier));
			} else {
				desk.open(new File(fichier));
			}

		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "fichier de rapport est introuvable");
		}

	}

}
