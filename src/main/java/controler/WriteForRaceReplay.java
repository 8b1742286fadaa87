/*
 * Exports the parsed log channels into a replay folder as two text files: an XML configuration
 * that describes which columns exist, and a tab-separated log sampled at a fixed period. run
 * parses first, then printConfigFile fills usableChannels with the channel numbers it describes.
 * printLogFile then drops channel 20, and any channel from 21 up to NKECons.SAILNET_VAR_NB - 1
 * that is not listed, from the caller's channel map before writing rows. Both files go to a
 * "rapport" folder beside the first ordered input file, and I/O errors are shown in a dialog
 * rather than thrown.
 */
package controler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import org.jfree.data.time.FixedMillisecond;

import view.Channel;
import view.LogAnalyserGUI;

public class WriteForRaceReplay extends CommonRunningMethodes {

	/**
	 * Channel numbers allowed into the log: the four position parts 86 to 89 always, plus each
	 * known performance channel found in the caller's map. It stays null until printConfigFile
	 * runs.
	 */
	LinkedList<Integer> usableChannels;

	public WriteForRaceReplay(LogAnalyserGUI caller) {
		super(null, caller);
	}

	@Override
	public void run() {
		this.saveBtnState();

		commonParse();

		// The order matters: commonParse loads the channels, printConfigFile fills usableChannels
		// and printLogFile reads it, so swapping the two print calls would leave printLogFile with
		// a null list.
		printConfigFile();
		printLogFile();
		this.restoreBtnState();
	}

	private void printConfigFile() {
		usableChannels = new LinkedList<Integer>();
		usableChannels.add(86);
		usableChannels.add(87);
		usableChannels.add(88);
		usableChannels.add(89);
		try {
			// Strips the file name from the absolute path of the first ordered file and keeps its
			// directory with the trailing separator. For example "/logs/day1/a.log" minus "a.log"
			// gives "/logs/day1/", so appending "rapport" yields "/logs/day1/rapport".
			String filePath = caller.getFile().getOrderedFiles().getFirst()
					.getAbsolutePath()
					.substring(
							0,
							caller.getFile().getOrderedFiles().getFirst()
									.getAbsolutePath().length()
									- caller.getFile().getOrderedFiles()
											.getFirst().getName().length());

			String fichier = filePath + "rapport";
			// The result of mkdir is ignored, so an existing folder is simply reused. If the
			// folder cannot be made, the FileWriter below throws and the catch shows the error.
			new File(fichier).mkdir();
			fichier += File.separator + "ConfigFile.xml";
			FileWriter fw = new FileWriter(fichier);
			try {
				fw.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n");
				fw.write("<configfile>\r\n");
				// &#x9; is the XML escape for a tab, which matches the tab-separated columns that
				// printLogFile writes.
				fw.write("<fieldseparator val=\"&#x9;\" /> \r\n");
				fw.write("<defaultvariables>\r\n");
				fw.write(" <date nameinlogfile=\"Date\" />\r\n");
				fw.write(" <time nameinlogfile=\"Time\" /> \r\n");
				fw.write(" <gpspos nameinlogfile=\"Pos\" formatinlogfile=\"dd.dd\" />\r\n");
				fw.write("  </defaultvariables>\r\n");

				fw.write("\t <perfvariables>\r\n");
				// Each known channel number that is present becomes one item whose nameinlogfile
				// is the channel's own name, the same string printLogFile puts in the header. The
				// number is then recorded in usableChannels so that the log keeps that channel.
				if (this.caller.getChannels().containsKey(60)) {
					fw.write("<item name=\"AWA\" nameinlogfile=\""
							+ this.caller.getChannels().get(60).getName()
							+ "\" units=\"deg\" type=\"Angle180\" signdependsontack=\"true\" defaultformat=\"0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" /> \r\n");
					usableChannels.add(60);
				}
				if (this.caller.getChannels().containsKey(102)) {
					fw.write("<item name=\"AWA_TARG\" nameinlogfile=\""
							+ this.caller.getChannels().get(102).getName()
							+ "\" units=\"\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.00\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />");
					usableChannels.add(102);
				}
				if (this.caller.getChannels().containsKey(59)) {
					fw.write("<item name=\"AWS\" nameinlogfile=\""
							+ this.caller.getChannels().get(59).getName()
							+ "\" units=\"kn\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(59);
				}
				if (this.caller.getChannels().containsKey(58)) {
					fw.write("<item name=\"BSP\" nameinlogfile=\""
							+ this.caller.getChannels().get(58).getName()
							+ "\" units=\"kn\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.00\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(58);
				}
				if (this.caller.getChannels().containsKey(100)) {
					fw.write("<item name=\"BSP_trg\" nameinlogfile=\""
							+ this.caller.getChannels().get(100).getName()
							+ "\" units=\"kn\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.00\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" /> \r\n");
					usableChannels.add(100);
				}
				if (this.caller.getChannels().containsKey(103)) {
					fw.write("<item name=\"BSP_trg%\" nameinlogfile=\""
							+ this.caller.getChannels().get(103).getName()
							+ "\" units=\"%\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(103);
				}
				if (this.caller.getChannels().containsKey(66)) {
					fw.write("<item name=\"COG\" nameinlogfile=\""
							+ this.caller.getChannels().get(66).getName()
							+ "\" units=\"deg\" type=\"Angle360\" signdependsontack=\"false\" defaultformat=\"0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(66);
				}
				if (this.caller.getChannels().containsKey(77)) {
					fw.write("<item name=\"Cur_Dir\" nameinlogfile=\""
							+ this.caller.getChannels().get(77).getName()
							+ "\" units=\"\" type=\"Angle360\" signdependsontack=\"false\" defaultformat=\"0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(77);
				}
				if (this.caller.getChannels().containsKey(76)) {
					fw.write("<item name=\"Cur_Rate\" nameinlogfile=\""
							+ this.caller.getChannels().get(76).getName()
							+ "\" units=\"\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(76);
				}
				if (this.caller.getChannels().containsKey(45)) {
					fw.write("<item name=\"Forestay\" nameinlogfile=\""
							+ this.caller.getChannels().get(45).getName()
							+ "\" units=\"\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.00\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"Forestay\" />\r\n");
					usableChannels.add(45);
				}
				if (this.caller.getChannels().containsKey(61)) {
					fw.write("<item name=\"HDG\" nameinlogfile=\""
							+ this.caller.getChannels().get(61).getName()
							+ "\" units=\"deg\" type=\"Angle360\" signdependsontack=\"false\" defaultformat=\"0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(61);
				}
				if (this.caller.getChannels().containsKey(29)) {
					fw.write("<item name=\"HEEL\" nameinlogfile=\""
							+ this.caller.getChannels().get(29).getName()
							+ "\" units=\"deg\" type=\"Angle180\" signdependsontack=\"true\" defaultformat=\"0.0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(29);
				}
				if (this.caller.getChannels().containsKey(229)) {
					fw.write("<item name=\"MagVar\" "
							+ "nameinlogfile=\""
							+ this.caller.getChannels().get(229).getName()
							+ "\" units=\"deg\" type=\"Angle360\" signdependsontack=\"false\" defaultformat=\"0.0\" calculationtype=\"ReadInLog\"  calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(229);
				}
				if (this.caller.getChannels().containsKey(30)) {
					fw.write("<item name=\"RUDDER\" nameinlogfile=\""
							+ this.caller.getChannels().get(30).getName()
							+ "\" units=\"deg\" type=\"Angle180\" signdependsontack=\"true\" defaultformat=\"0.0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(30);
				}
				if (this.caller.getChannels().containsKey(232)) {
					fw.write("<item name=\"SOG\" nameinlogfile=\""
							+ this.caller.getChannels().get(232).getName()
							+ "\" units=\"kn\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(232);
				}
				if (this.caller.getChannels().containsKey(38)) {
					fw.write("<item name=\"TWA\" nameinlogfile=\""
							+ this.caller.getChannels().get(38).getName()
							+ "\" units=\"deg\" type=\"Angle180\" signdependsontack=\"false\" defaultformat=\"0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(38);
				}
				if (this.caller.getChannels().containsKey(39)) {
					fw.write("<item name=\"TWD\" nameinlogfile=\""
							+ this.caller.getChannels().get(39).getName()
							+ "\" units=\"deg\" type=\"Angle360\" signdependsontack=\"false\" defaultformat=\"0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(39);
				}
				if (this.caller.getChannels().containsKey(37)) {
					fw.write("<item name=\"TWS\" nameinlogfile=\""
							+ this.caller.getChannels().get(37).getName()
							+ "\" units=\"kn\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.0\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(37);
				}
				if (this.caller.getChannels().containsKey(40)) {
					fw.write("<item name=\"VMG\" nameinlogfile=\""
							+ this.caller.getChannels().get(40).getName()
							+ "\" units=\"kn\" type=\"Scalar\" signdependsontack=\"false\" defaultformat=\"0.00\" calculationtype=\"ReadInLog\" calculationorder=\"0\" comments=\"\" />\r\n");
					usableChannels.add(40);
				}

				fw.write("\t </perfvariables>\r\n");

				fw.write("<sailinventory>\r\n");
				fw.write("  </sailinventory>\r\n");
				// The twsbin and twabin edges and both tolerances are fixed values, written the
				// same whatever channels were found.
				fw.write("  <twsbin val=\"4;6;8;10;12;14;16;18;20;23;26;30;35\" /> \r\n");
				fw.write("  <twabin val=\"35;40;45;50;55;60;70;80;90;100;110;120;130;140;150;160;170\" />\r\n");
				fw.write("  <upwindtwatolerance val=\"10\" /> \r\n");
				fw.write("  <downwindtwatolerance val=\"10\" />\r\n");
				fw.write("  </configfile>\r\n");
			} finally {
				// Closing in finally releases the file handle even when a write throws.
				fw.close();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e);
		}

	}

	private void printLogFile() {

		// Output period in milliseconds from the sample frequency: 4 Hz gives round(250.0) = 250
		// ms, and 3 Hz gives round(333.33) = 333 ms.
		int periode = Math.round(1000.0F / caller.getFreqSample());

		int nbLineTotal = 0;

		// These removals change the caller's own channel map, so the channels stay gone after the
		// export. Channel 20 is always dropped, while channels below 20 are all kept.
		if (this.caller.getChannels().containsKey(20)) {
			this.caller.getChannels().remove(20);
		}

		// Channels from 21 up to NKECons.SAILNET_VAR_NB - 1 survive only if printConfigFile listed
		// them.
		for (int i = 21; i < NKECons.SAILNET_VAR_NB; i++) {
			if ((this.caller.getChannels().containsKey(i))
					&& !(usableChannels.contains(i))) {
				this.caller.getChannels().remove(i);
			}
		}

		// The log spans from the earliest first sample to the latest last sample over all
		// remaining channels. Each channel's data must hold at least one item, because index 0 and
		// getItemCount() - 1 are read.
		Iterator<Channel> channelIt = this.caller.getChannels().values()
				.iterator();

		Channel currentChannel = null;

		LinkedList<Long> beginTimeList = new LinkedList<Long>();
		LinkedList<Long> endTimeList = new LinkedList<Long>();

		while (channelIt.hasNext()) {
			currentChannel = channelIt.next();

			beginTimeList.add(currentChannel.getDatas().getTimePeriod(0)
					.getFirstMillisecond());
			endTimeList.add(currentChannel.getDatas()
					.getTimePeriod(currentChannel.getDatas().getItemCount() - 1)
					.getLastMillisecond());
		}

		long timeEnd = Util.maxOfList(endTimeList);
		long timeFirst = Util.minOfList(beginTimeList);

		int key = 0;

		// Uses the same directory derivation as printConfigFile, so both files land in one rapport
		// folder.
		String filePath = this.caller.getFile().getOrderedFiles().getFirst()
				.getAbsolutePath().substring(
						0,
						this.caller.getFile().getOrderedFiles().getFirst()
								.getAbsolutePath().length()
								- this.caller.getFile().getOrderedFiles()
										.getFirst().getName().length());

		String fichier = filePath + "rapport";
		new File(fichier).mkdir();
		fichier += File.separator + "boatLog.txt";

		try {
			FileWriter fw = new FileWriter(fichier);
			try {

				// Header columns follow the map's key order, and the row loop below walks values()
				// of the same map, so column order matches as long as the map is not changed in
				// between.
				fw.write("Date\tTime\t");
				Iterator<Integer> keyIt = this.caller.getChannels().keySet()
						.iterator();

				// channels 86 to 89 hold the parts of the position, written as a single Pos column
				while (keyIt.hasNext()) {
					key = keyIt.next();
					if (!(key == 86 || key == 87 || key == 88 || key == 89))
						fw.write(this.caller.getChannels().get(key).getName()
								+ "\t");
					// Pos is written when key 89 is reached, in place of the last position part.
					if (key == 89)
						fw.write("Pos\t");

				}
				fw.write("\r\n");

				// Holds, for each channel number, the index of the latest sample seen so far. It
				// starts at 0, so a channel with no sample yet at the current instant repeats its
				// first sample.
				int[] existingIndexTab = new int[NKECons.SAILNET_VAR_NB];
				for (int i = 0; i < NKECons.SAILNET_VAR_NB; i++) {
					existingIndexTab[i] = 0;
				}

				// Holds position parts 86, 87, 88 and 89 in that order until 89 arrives and the
				// pair of coordinates is written.
				double[] tabPosition = new double[4];

				// Time advances one millisecond per pass, not one period, so the inner loop sees
				// every instant where a channel has a sample. This keeps existingIndexTab current
				// even between output rows.
				while (timeFirst < timeEnd) {

					// Rows fall on multiples of periode counted from the epoch, not from the start
					// time: with periode 250 and a start at ...1003 ms, the first row is at
					// ...1250.
					if (timeFirst % periode == 0) {

						// Dates are formatted in the default time zone. The time shows whole
						// seconds only, so at 250 ms four consecutive rows share the same time
						// text.
						Date date = new Date(timeFirst);
						DateFormat dateFormat = new SimpleDateFormat(
								"dd/MM/yyyy");
						String strDate = dateFormat.format(date);
						dateFormat = new SimpleDateFormat("HH:mm:ss");
						String strTime = dateFormat.format(date);
						// The first aligned instant (nbLineTotal 0) writes nothing: no date, no
						// values and no line end. It only advances the counter, so the file's
						// first data row comes from the second aligned instant.
						if (nbLineTotal != 0)
							fw.write(strDate + "\t" + strTime + "\t");

					}

					channelIt = this.caller.getChannels().values().iterator();
					double data = 0;

					while (channelIt.hasNext()) {

						currentChannel = channelIt.next();

						key = currentChannel.getNumber();
						// A null item means the data has no sample at exactly this millisecond,
						// and the else branch then falls back to existingIndexTab.
						if (currentChannel.getDatas().getDataItem(
								new FixedMillisecond(timeFirst)) != null) {
							existingIndexTab[key] = currentChannel.getDatas()
									.getIndex(
											new FixedMillisecond(timeFirst));
							if (timeFirst % periode == 0)
								data = (Double) currentChannel
										.getDatas()
										.getDataItem(
												new FixedMillisecond(timeFirst))
										.getValue();

						} else {
							// no sample at this instant: reuse the last known one
							if (timeFirst % periode == 0)
								data = (Double) currentChannel.getDatas()
										.getDataItem(existingIndexTab[key])
										.getValue();

						}

						// On each row every channel adds one tab-terminated value, except 86 to
						// 88, which only store into tabPosition.
						if (timeFirst % periode == 0) {

							switch (key) {
							case 86:
								tabPosition[0] = data;
								break;
							case 87:
								tabPosition[1] = data;
								break;
							case 88:
								tabPosition[2] = data;
								break;
							case 89:
								tabPosition[3] = data;
								if (nbLineTotal != 0) {
									// Util.concatCoord combines parts 86 and 87 into a latitude. A
									// positive result is written with N; otherwise its absolute
									// value is written with S, so -12.5 becomes "12.5S ".
									if (Util.concatCoord(tabPosition[0],
											tabPosition[1]) > 0)
										fw.write(Util.concatCoord(
												tabPosition[0], tabPosition[1])
												+ "N ");
									else
										fw.write(Math.abs(Util.concatCoord(
												tabPosition[0], tabPosition[1]))
												+ "S ");

									// Parts 88 and 89 are combined the same way: a positive result
									// is labelled W and anything else E, followed by the column
									// tab.
									if (Util.concatCoord(tabPosition[2],
											tabPosition[3]) > 0)
										fw.write(Util.concatCoord(
												tabPosition[2], tabPosition[3])
												+ "W\t");
									else
										fw.write(Math.abs(Util.concatCoord(
												tabPosition[2], tabPosition[3]))
												+ "E\t");
								}
								break;
							default:
								if (nbLineTotal != 0)
									fw.write(data + "\t");
								break;
							}
						}
					}
					if (timeFirst % periode == 0) {
						if (nbLineTotal != 0)
							fw.write("\r\n");

						// The progress value starts with integer arithmetic: with periode 250,
						// 250000 * 250 / 2400 truncates to 26041. That is then multiplied by the
						// rows so far and divided by the parser's total count.
						caller.getProgressBar()
								.setValue(
										(int) ((double) (250000 * periode / 2400)
												* Math.round(nbLineTotal) / caller
												.getParseur().getCompteurTotalParse()));
						nbLineTotal++;
					}

					// The loop stops before timeEnd, so the instant equal to the latest end is
					// never written.
					timeFirst++;

				}

			} finally {
				fw.close();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e);
		}

	}
}
