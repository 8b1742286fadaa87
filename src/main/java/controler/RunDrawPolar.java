/*
 * Builds a polar table of boat speed against true wind speed and direction from three parsed
 * channels (58, 38, 37), merges it with the table saved beside the logs, writes the result back to
 * rapport/polar.csv and shows it in a PolarWindow chart. run() saves the button state, parses,
 * draws and then restores the buttons. polarParse() walks the three channels in time order,
 * keeping the best scaled speed per cell. loadSavedFile() supplies the starting table, so values
 * only grow across runs unless the CSV is removed.
 */
package controler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

import model.FileToLog;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import view.LogAnalyserGUI;
import view.PolarWindow;

public class RunDrawPolar extends CommonRunningMethodes {

	public RunDrawPolar(String name, LogAnalyserGUI caller) {
		super(name, caller);
	}

	/* (non-Javadoc)
	 * @see controler.CommonRunningMethodes#run()
	 */
	@Override
	public void run() {
		// polarParse reads channels 58, 38 and 37 from caller.getChannels(), so it has to run
		// after commonParse().
		saveBtnState();
		commonParse();
		PolarWindow polarFrame = PolarWindow.getInstance("Affichage des courbes", "log analizer");
		polarFrame.createChart(polarParse(), graphName);
		restoreBtnState();
	}

	/**
	 * Builds the polar table (best speed per wind speed and wind direction),
	 * merged with the previously saved one, writes it to polar.csv and returns
	 * it as one series per wind speed.
	 */
	private XYSeriesCollection polarParse() {
		XYSeriesCollection dataset = new XYSeriesCollection();
		// Keeps the directory of the first ordered file, trailing separator included:
		// "/logs/run1.log" minus "run1.log" gives "/logs/".
		String filePath = caller.getFile().getOrderedFiles().getFirst().getAbsolutePath()
				.substring(0, caller.getFile().getOrderedFiles().getFirst().getAbsolutePath().length() - caller.getFile().getOrderedFiles().getFirst().getName().length());
		// Starting from the saved table makes each cell the maximum over this log and every
		// earlier run written to the same folder.
		double tabVitAng[][] = loadSavedFile(filePath);

		// channels: 58 = speed, 38 = wind direction, 37 = wind speed
		int speedIdx = 0, dirIdx = 0, vitIdx = 0, index;
		double speedo = Util.round((Double) caller.getChannels().get(58).getDatas().getValue(0), 2);
		double dirVentReel = Util.round((Double) caller.getChannels().get(38).getDatas().getValue(0), 2);
		double vitVentReel = Util.round((Double) caller.getChannels().get(37).getDatas().getValue(0), 2);

		// Each pass peeks at item idx+1 of every channel, so the loop ends as soon as any one
		// channel reaches its last item.
		do {
			long speedTime = caller.getChannels().get(58).getDatas().getDataItem(speedIdx + 1).getPeriod().getFirstMillisecond();
			long tWDTime = caller.getChannels().get(38).getDatas().getDataItem(dirIdx + 1).getPeriod().getFirstMillisecond();
			long tWSTime = caller.getChannels().get(37).getDatas().getDataItem(vitIdx + 1).getPeriod().getFirstMillisecond();

			long[] tab = { speedTime, tWDTime, tWSTime };

			// advance the channel whose next sample comes first
			index = Util.minOfTab(tab);
			switch (index) {
			case 0:
				speedIdx++;
				break;
			case 1:
				dirIdx++;
				break;
			case 2:
				vitIdx++;
				break;
			}

			// Only one index moved, so the other two channels repeat their last value. Example:
			// wind speed 7.6 rounds to row 8 and the speed 6.0 is scaled by 8/7.6 to about 6.32. A
			// direction of -45.3 rounds to -45, which is column 135. A wind speed of exactly 0
			// gives 0/0.0, which is NaN, so the comparison fails and row 0 is left unchanged.
			speedo = Util.round((Double) caller.getChannels().get(58).getDatas().getValue(speedIdx), 2);
			dirVentReel = Util.round((Double) caller.getChannels().get(38).getDatas().getValue(dirIdx), 2);
			vitVentReel = Util.round((Double) caller.getChannels().get(37).getDatas().getValue(vitIdx), 2);

			// keep the best speed, scaled to the rounded wind speed
			if (tabVitAng[Math.round((float) vitVentReel)][Math.round((float) dirVentReel) + 180] < speedo * (Math.round((float) vitVentReel) / vitVentReel))
				tabVitAng[Math.round((float) vitVentReel)][Math.round((float) dirVentReel) + 180] = speedo * (Math.round((float) vitVentReel) / vitVentReel);

		} while ((speedIdx < caller.getChannels().get(58).getDatas().getItemCount() - 1) && (dirIdx < caller.getChannels().get(38).getDatas().getItemCount() - 1) && (vitIdx < caller.getChannels().get(37).getDatas().getItemCount() - 1));

		// The whole table is rewritten, not appended, so the file always holds the merged maxima.
		try {
			String fichier =  filePath + "rapport";
			new File(fichier).mkdir();
			fichier = fichier + File.separator + "polar.csv";
			// Holds one slot per wind-speed row; only rows 0 to 48 are written and charted.
			XYSeries[] polarseries = new XYSeries[50];
			FileWriter polarWriter = new FileWriter(fichier);
			try {

				// Writes the header row: column j holds the angle j-180, which runs from -180 to
				// 179.
				for (int i = 0; i < 360; i++) {
					polarWriter.write(i - 180 + ";");
				}
				polarWriter.write("\r\n");

				for (int i = 0; i < 49; i++) {
					for (int j = 0; j < 360; j++) {

						polarWriter.write(tabVitAng[i][j] + ";");

						// A zero cell means no sample fell there. A series is created lazily,
						// named after its wind-speed row, and only rows with data reach the
						// dataset.
						if (tabVitAng[i][j] != 0) {
							if (polarseries[i] == null) {
								polarseries[i] = new XYSeries((i) + "");
							}
							polarseries[i].add(j - 180, tabVitAng[i][j]);
						}

					}
					polarWriter.write("\r\n");
					if (polarseries[i] != null) {
						dataset.addSeries(polarseries[i]);
					}
				}
			} finally {
				polarWriter.close();
			}
		} catch (IOException e) {
			// After a write failure the dataset may be only partly filled, but it is still
			// returned and charted.
			JOptionPane.showMessageDialog(null, e);
		}

		return dataset;
	}

	/**
	 * Reads the polar table saved in rapport/polar.csv, if any.
	 */
	public double[][] loadSavedFile(String filePath) {

		// Rows are rounded wind speeds and columns are rounded directions plus 180. Every cell
		// starts at 0.0.
		double tabVitAng[][] = new double[50][361];

		String fichier =  filePath +  "rapport";
		new File(fichier).mkdir();
		fichier = fichier + File.separator + "polar" + ".csv";

		File file = new File(fichier);
		// Without a saved file the all-zero table is returned. The rapport folder has been created
		// either way.
		if (file.exists()) {
			try {
				BufferedReader bir = new BufferedReader(new FileReader(fichier));
				try {
					// The first line is the angle header and is skipped. Then 49 rows of 360
					// semicolon-separated values are parsed.
					String chaine = bir.readLine();
					String[] tabChaine;
					for (int i = 0; i < 49; i++) {
						chaine = bir.readLine();
						tabChaine = chaine.split(";");
						for (int j = 0; j < 360; j++) {
							tabVitAng[i][j] = Double.parseDouble(tabChaine[j]);
						}
					}
				} finally {
					bir.close();
				}
			} catch (FileNotFoundException e) {
				JOptionPane.showMessageDialog(null, e);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, e);
			}
		}
		
		return tabVitAng;
	}
}
