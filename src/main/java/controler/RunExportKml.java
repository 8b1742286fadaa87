/*
 * Exports the GPS track of the parsed logs as a KML file in the rapport folder next to the first
 * log. It prunes the caller's channel map down to latitude, longitude, speed and heading. It then
 * merges those six channels in time order, keeping at most one position per sampling period. The
 * positions are written once as an extruded line string and again, thinned out, as timestamped
 * point placemarks describing speed and heading.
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

import model.FileToLog;

import view.Channel;
import view.LogAnalyserGUI;

public class RunExportKml extends CommonRunningMethodes {

	public RunExportKml(LogAnalyserGUI caller) {
		super("", caller);
	}

	/* (non-Javadoc)
	 * @see controler.CommonRunningMethodes#run()
	 */
	@Override
	public void run() {
		saveBtnState();
		commonParse();
		writeInKml();
		restoreBtnState();
	}

	/**
	 * Writes the track of the first log file as a KML file in the rapport folder.
	 */
	private void writeInKml() {

		// The sampling period in milliseconds: a sample frequency of 4 gives 250 ms.
		int periode = (int) (1000.0F / caller.getFreqSample());
		LinkedList<Long> beginTimeList = new LinkedList<Long>();
		
		// The channel map belongs to the caller, so these removals also affect anything that reads
		// it after the export.
		if (caller.getChannels().containsKey(20)) {
			caller.getChannels().remove(20);
		}
		
		// keep only latitude (86, 87), longitude (88, 89), speed (58) and heading (61)
		for (int i = 20; i < NKECons.SAILNET_VAR_NB; i++) {
			if (caller.getChannels().containsKey(i)) {
				if (i != 86 &&
						i != 87 &&
						i != 88 &&
						i != 89 &&
						i != 58 &&
						i != 61) {
					caller.getChannels().remove(i);
				} 
			}
		}
		
		// timeFirst is the earliest first timestamp of the remaining channels.
		Iterator<Channel> channelIt = caller.getChannels().values().iterator();
		while (channelIt.hasNext()) {
			beginTimeList.add(channelIt.next().getDatas().getTimePeriod(0).getFirstMillisecond());
		}
		
		long timeFirst = Util.minOfList(beginTimeList);

		int lat1Idx = 0, lat2Idx = 0, lon1Idx = 0, lon2Idx = 0, speedIdx = 0, capIdx = 0, index;
		LinkedList<Double> pos = new LinkedList<Double>();
		LinkedList<LinkedList<Double>> positions = new LinkedList<LinkedList<Double>>();

		// The seed position holds only six values with no timestamp; positions added in the loop
		// carry a seventh.
		pos.add((Double) caller.getChannels().get(86).getDatas().getValue(0));
		pos.add((Double) caller.getChannels().get(87).getDatas().getValue(0));
		pos.add((Double) caller.getChannels().get(88).getDatas().getValue(0));
		pos.add((Double) caller.getChannels().get(89).getDatas().getValue(0));
		pos.add((Double) caller.getChannels().get(58).getDatas().getValue(0));
		pos.add((Double) caller.getChannels().get(61).getDatas().getValue(0));

		positions.add(pos);

		// Because prevTime starts at 0, the first looped position passes the period filter
		// whenever its time is at least periode.
		long lat1, lat2, lon1, lon2, speed, cap, time = timeFirst, prevTime = 0;

		do {
			pos = new LinkedList<Double>();

			// The latitude and longitude channels are ordered by the end of their item period,
			// while speed and heading use its start.
			lat1 = caller.getChannels().get(86).getDatas().getDataItem(lat1Idx + 1).getPeriod().getLastMillisecond();
			lat2 = caller.getChannels().get(87).getDatas().getDataItem(lat2Idx + 1).getPeriod().getLastMillisecond();
			lon1 = caller.getChannels().get(88).getDatas().getDataItem(lon1Idx + 1).getPeriod().getLastMillisecond();
			lon2 = caller.getChannels().get(89).getDatas().getDataItem(lon2Idx + 1).getPeriod().getLastMillisecond();
			speed = caller.getChannels().get(58).getDatas().getDataItem(speedIdx + 1).getPeriod().getFirstMillisecond();
			cap = caller.getChannels().get(61).getDatas().getDataItem(capIdx + 1).getPeriod().getFirstMillisecond();

			long[] tab = { lat1, lat2, lon1, lon2, speed, cap };

			// advance the channel whose next sample comes first
			index = Util.minOfTab(tab);
			switch (index) {
			case 0:
				lat1Idx++;
				break;
			case 1:
				lat2Idx++;
				break;
			case 2:
				lon1Idx++;
				break;
			case 3:
				lon2Idx++;
				break;
			case 4:
				speedIdx++;
				break;
			case 5:
				capIdx++;
				break;
			}

			// time is the timestamp of the sample that was just advanced.
			time = tab[index];

			pos.add((Double) caller.getChannels().get(86).getDatas().getValue(lat1Idx));
			pos.add((Double) caller.getChannels().get(87).getDatas().getValue(lat2Idx));
			pos.add((Double) caller.getChannels().get(88).getDatas().getValue(lon1Idx));
			pos.add((Double) caller.getChannels().get(89).getDatas().getValue(lon2Idx));
			pos.add((Double) caller.getChannels().get(58).getDatas().getValue(speedIdx));
			pos.add((Double) caller.getChannels().get(61).getDatas().getValue(capIdx));
			// Index 6 holds the timestamp used for the placemark's when element.
			pos.add(Double.valueOf(time));

			// keep at most one position per sampling period
			if (time - prevTime >= periode) {
				// Example with periode 250: after a keep at 1000, a sample at 1100 is dropped (100
				// < 250) and one at 1260 is kept, becoming the new reference.
				positions.add(pos);
				prevTime = time;
			}

		} while ((lat1Idx < caller.getChannels().get(86).getDatas().getItemCount() - 1) && (lat2Idx < caller.getChannels().get(87).getDatas().getItemCount() - 1) && (lon1Idx < caller.getChannels().get(88).getDatas().getItemCount() - 1)
				&& (lon2Idx < caller.getChannels().get(89).getDatas().getItemCount() - 1) && (speedIdx < caller.getChannels().get(58).getDatas().getItemCount() - 1) && (capIdx < caller.getChannels().get(61).getDatas().getItemCount() - 1));

		try {
			FileToLog file = caller.getFile().getOrderedFiles().getFirst();

			// Absolute path minus the file name leaves the folder of the first ordered file.
			String str = file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - file.getName().length());
			new File(str + "rapport").mkdir();
			// The last four characters of the name are dropped, so run1.log becomes run1.kml.
			str = str + "rapport" + File.separator + file.getName().substring(0, file.getName().length() - 4) + ".kml";
			FileWriter fw = new FileWriter(str);

			try {
				fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
				fw.write("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n");
				fw.write("<Document>\r\n");
				fw.write("<name>Paths</name>\r\n");
				fw.write("<description>\r\n");
				fw.write("</description>\r\n");
				fw.write("<Style id=\"yellowLineGreenPoly\">\r\n");
				fw.write("<LineStyle>");
				fw.write(" <color>7f00ffff</color>\r\n");
				fw.write("  <width>4</width>\r\n");
				fw.write("</LineStyle>\r\n");
				fw.write("<PolyStyle>\r\n");
				fw.write("  <color>7f00ff00</color>\r\n");
				fw.write("</PolyStyle>\r\n");
				fw.write("</Style>\r\n");
				fw.write(" <Placemark>\r\n");
				fw.write("<name>Absolute Extruded</name>\r\n");
				fw.write("<description>Transparent green wall with yellow outlines</description>\r\n");
				fw.write("<styleUrl>#yellowLineGreenPoly</styleUrl>\r\n");
				fw.write("<LineString>\r\n");
				fw.write("<extrude>1</extrude>\r\n");
				fw.write(" <tessellate>1</tessellate>\r\n");
				fw.write(" <altitudeMode>relativeToGround</altitudeMode>\r\n");
				fw.write(" <coordinates> \r\n");

				// Every kept position goes into the line string, including the six-value seed;
				// coordinateList reads only indices 0 to 3.
				Iterator<LinkedList<Double>> position = positions.iterator();

				while (position.hasNext()) {
					fw.write(coordinateList(position.next()) + "\r\n");
				}

				fw.write(" </coordinates>\r\n");
				fw.write("</LineString>\r\n");
				fw.write("</Placemark>\r\n");
				// Starts at 1 because the seed at index 0 has no timestamp. The step is
				// 30*periode/1000 with integer division, at least 1: periode 250 gives every 7th
				// position, and periode 20 gives 0, raised to 1.
				for (int j = 1; j < positions.size(); j += Math.max(1, (30 * periode) / 1000)) {
					fw.write("<Placemark>\r\n");
					fw.write("<TimeStamp>\r\n");

					Date date = new Date(positions.get(j).get(6).longValue());
					// The pattern writes Z as a literal character after the formatted local
					// fields.
					DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					fw.write("<when>" + dateformat.format(date) + "</when>\r\n");

					fw.write(" </TimeStamp>");
					fw.write(" <description> Vitesse " + Util.round(positions.get(j).get(4), 3) + " Cap " + positions.get(j).get(5) + "</description>");
					fw.write("<Point>\r\n");
					fw.write(" <coordinates>" + coordinateList(positions.get(j)) + ",0</coordinates>\r\n");
					fw.write("</Point>\r\n");
					fw.write("</Placemark>\r\n");
				}
				fw.write("</Document>\r\n");
				fw.write("</kml>\r\n");

			} finally {
				fw.close();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e);
		}

	}

	/**
	 * Formats a position as "longitude,latitude" for KML.
	 */
	private String coordinateList(LinkedList<Double> pos) {
		// Writes longitude first, as KML expects, with the joined longitude parts negated, then
		// latitude. Each coordinate joins two channel values through Util.concatCoord.
		return -Util.concatCoord(pos.get(2), pos.get(3)) + "," + Util.concatCoord(pos.get(0), pos.get(1));
	}

}
