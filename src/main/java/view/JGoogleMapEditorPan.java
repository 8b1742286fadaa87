/*
 * Turns logged channel data into an HTML page that draws the track on a Google Maps map, then
 * opens that page. setMap cuts the channel map down, merges six series in time order into position
 * rows, and keeps at most one row per sampling period. It then writes the rows as a polyline and
 * markers, using the zoomFactor and mapType fields. The single instance keeps those settings
 * between calls.
 */
package view;

import controler.NKECons;
import controler.Util;

import java.awt.Desktop;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import model.FileToLog;

/**
 * Extract from a file chosen by the user some data to make a map in html
 *
 */
public class JGoogleMapEditorPan { 
	////////////////
	//  Attributs //
	////////////////
	/** Zoom factor of the map, can be modify after*/
	private int zoomFactor = 12;
	/** Determine which type of map is initially showed*/
	private String mapType ="SATELLITE";
	
	//////////////////////////////
	// Constructors/Destructors //
	//////////////////////////////
	private JGoogleMapEditorPan(){ 
	}
	
	private static volatile JGoogleMapEditorPan instance = null;

	public static final synchronized JGoogleMapEditorPan getInstance() {
		if (JGoogleMapEditorPan.instance == null) {
			JGoogleMapEditorPan.instance = new JGoogleMapEditorPan();
		}
		return JGoogleMapEditorPan.instance;
	}
	///////////////
	// Methods   //
	///////////////
	/**
	 * 	Setter method for the zoomFactor.
	 * @param zoom
	 */
	public void setZoom(int zoom){
		// Takes effect on the next page that setMap writes, as the map's zoom option.
		this.zoomFactor = zoom;
	}
	/**
	 * Create the path for the html document. A html file will be create and automatically launched.
	 * @param channels
	 * @param file
	 * @param frequency
	 */
	public void setMap(HashMap<Integer,Channel> channels,FileToLog file,float frequency){
		// Minimum gap in milliseconds between kept rows. The float result is truncated, so a
		// frequency of 2 gives 500 and a frequency of 3 gives 333.
		int periode = (int)(1000/frequency);
		long timeFirst;
		LinkedList<Long> beginTimeList= new LinkedList<Long>();

		if(channels.containsKey(20)){
			channels.remove(20);
		}
		// Removes keys from 20 up to NKECons.SAILNET_VAR_NB, except 58, 61 and 86 to 89, directly
		// in the caller's map. Keys below 20 stay, and they still count toward the start time
		// below.
		for (int i = 20; i < NKECons.SAILNET_VAR_NB; i++) { 
			if(channels.containsKey(i) && (i!= 86 && i!= 87 && i!= 88 &&i!= 89 && i!= 58 && i!= 61)){
				channels.remove(i);
			}
		}

		Iterator<Channel> channelIt = channels.values().iterator();
		while (channelIt.hasNext()){
			beginTimeList.add(channelIt.next().getDatas().getTimePeriod(0).getFirstMillisecond());
		}
		timeFirst=Util.minOfList(beginTimeList);
		int index86,index87,index88,index89,index58,index61;
		index86=index87=index88=index89=index58=index61=0;
		long time;
		long prevTime=0;

		LinkedList<Double> pos  = new LinkedList<Double>();
		LinkedList<LinkedList<Double>> position = new LinkedList<LinkedList<Double>> ();
		// The first row takes item 0 of six channels, which must all be present. Columns 0 to 3
		// feed coordinateList, columns 4 and 5 feed the marker title, and column 6, added below,
		// holds the earliest start time of all remaining channels.
		pos.add((Double) channels.get(86).getDatas().getValue(0));
		pos.add((Double) channels.get(87).getDatas().getValue(0));
		pos.add((Double) channels.get(88).getDatas().getValue(0));
		pos.add((Double) channels.get(89).getDatas().getValue(0));
		pos.add((Double) channels.get(58).getDatas().getValue(0));
		pos.add((Double) channels.get(61).getDatas().getValue(0));
		pos.add(Double.valueOf(timeFirst));
		position.add(pos);
		time=timeFirst;
		long lat1,lat2,lon1,lon2,speed,cap;

		// Each pass reads the next item's timestamp of all six series and advances the series at
		// the position that Util.minOfTab returns. It then records every series' current value
		// with that timestamp. Item index+1 is read before the condition is checked, so each
		// series needs at least two items. The loop stops once any series reaches its last item.
		do {
			pos = new LinkedList<Double>();
			lat1 = channels.get(86).getDatas().getDataItem(index86+1).getPeriod().getFirstMillisecond();
			lat2 = channels.get(87).getDatas().getDataItem(index87+1).getPeriod().getFirstMillisecond();
			lon1 = channels.get(88).getDatas().getDataItem(index88+1).getPeriod().getFirstMillisecond();
			lon2 = channels.get(89).getDatas().getDataItem(index89+1).getPeriod().getFirstMillisecond();
			speed = channels.get(58).getDatas().getDataItem(index58+1).getPeriod().getFirstMillisecond();
			cap = channels.get(61).getDatas().getDataItem(index61+1).getPeriod().getFirstMillisecond();

			long tab[] ={lat1,lat2,lon1,lon2,speed,cap};
			int index = Util.minOfTab(tab);
			switch (index){
			case 0: index86++;break;
			case 1: index87++;break;
			case 2: index88++;break;
			case 3: index89++;break;
			case 4: index58++;break;
			case 5: index61++;break;
			default:break;
			}
			time=tab[index];
			pos.add((Double) channels.get(86).getDatas().getValue(index86));
			pos.add((Double) channels.get(87).getDatas().getValue(index87));
			pos.add((Double) channels.get(88).getDatas().getValue(index88));
			pos.add((Double) channels.get(89).getDatas().getValue(index89));
			pos.add((Double) channels.get(58).getDatas().getValue(index58));
			pos.add((Double) channels.get(61).getDatas().getValue(index61));
			pos.add(Double.valueOf(time));

			// A row is kept only if it is at least periode ms after the last kept row. With
			// periode 500 and a row kept at 1000, a row at 1200 is dropped and one at 1500 is
			// kept. prevTime starts at 0, not timeFirst.
			if( (time-prevTime)>= periode){
				position.add(pos);
				prevTime=time;
			}
		}while (index86 < channels.get(86).getDatas().getItemCount()-1 && index87 < channels.get(87).getDatas().getItemCount()-1 &&  index88 < channels.get(88).getDatas().getItemCount()-1&&index89 < channels.get(89).getDatas().getItemCount()-1 &&index58 < channels.get(58).getDatas().getItemCount()-1 &&index61 < channels.get(61).getDatas().getItemCount()-1);
		try {
			// Directory part of the absolute path, trailing separator included, obtained by
			// cutting the file name off the end.
			String path = file.getAbsolutePath().substring(0,file.getAbsolutePath().length()-file.getName().length());
			new File(path+"rapport").mkdir();
			// The last four characters of the name are replaced, so /logs/run.txt becomes
			// /logs/rapport/run.html.
			path =path +"rapport"+File.separator+ file.getName().substring(0, file.getName().length()-4)+".html";
			FileWriter fw =  new FileWriter(path);
			try {
				fw.write("<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'>\r\n");
				fw.write("<html>\r\n");
				fw.write("<head>\r\n");
				fw.write("<meta name= \"viewport\" content=\"initial-scale=1.0, user-scalable=no\" />\r\n");
				fw.write("<style type=\"text/css\">\r\n");
				fw.write(" html { height: 100% }\r\n");
				fw.write(" body { height: 100%; margin: 0px; padding: 0px }\r\n");
				fw.write(" #map_canvas { height: 100% }\r\n");
				fw.write("</style>\r\n");
				fw.write("<script type=\"text/javascript\"\r\n");
				fw.write(" src=\"http://maps.googleapis.com/maps/api/js?sensor=false\">\r\n");
				fw.write("</script>\r\n");
				fw.write(" <script type=\"text/javascript\">\r\n");
				fw.write("function initialize() {\r\n");
				fw.write("var latlng = new google.maps.LatLng("+coordinateList(position.get(0))+");\r\n");
				fw.write("var myOptions = {\r\n");
				fw.write("zoom: "+zoomFactor+",\r\n");
				fw.write("center: latlng,\r\n");
				fw.write("mapTypeId: google.maps.MapTypeId."+ mapType+"\r\n");
				fw.write("};");
				fw.write(" var map = new google.maps.Map(document.getElementById(\"map_canvas\"),\r\n");
				fw.write("myOptions);\r\n");
				fw.write("var flightPlanCoordinates = [\r\n");
				System.out.println(position.size());	
				// Each kept row becomes one vertex of the red polyline, in the order the rows were
				// kept.
				for(int i =0;i<position.size();i++){
					fw.write("new google.maps.LatLng("+coordinateList(position.get(i))+"),\r\n");
				}
				fw.write("];\r\n");
				fw.write("var marker = [\r\n");
				for(int i =0;i<position.size();i++){
					fw.write("new google.maps.Marker({\r\n");
					fw.write("position:new google.maps.LatLng("+coordinateList(position.get(i))+"),\r\n");
					fw.write("map: map, \r\n");
					// The title shows the row time as a Date string, the Vitesse column rounded to
					// three places, and the Cap column as stored.
					fw.write(" title:\"Heure "+new Date(position.get(i).get(6).longValue()).toString()+" Vitesse "+Util.round(position.get(i).get(4).doubleValue(),3)+" Cap "+ position.get(i).get(5)+"\"\r\n");
					fw.write("}),\r\n");
				}			
				fw.write("];\r\n");
				fw.write("var flightPath = new google.maps.Polyline({\r\n");
				fw.write("path: flightPlanCoordinates,\r\n");
				fw.write("strokeColor: \"#FF0000\",\r\n");
				fw.write("strokeOpacity: 1.0,\r\n");
				fw.write("strokeWeight: 2\r\n");
				fw.write("});\r\n"); 
				fw.write("flightPath.setMap(map);\r\n");	
				fw.write("}\r\n"); 
				fw.write("</script>\r\n");
				fw.write("</head>\r\n");
				fw.write(" <body onload=initialize()>\r\n");
				fw.write("<div id=\"map_canvas\" style=\"width:100%; height:100%\"></div>\r\n");
				fw.write(" </body>\r\n");
				fw.write("</html>\r\n");
			} finally {
				// The writer is closed and the page is opened even when writing failed. An
				// IOException from either step reaches the dialog below.
				fw.close();
				Desktop desk = Desktop.getDesktop();
				desk.open(new File(path));		
			}

		} catch (IOException e) {
			// Any IOException from creating, writing or opening the file is shown in a dialog with
			// no parent instead of being thrown.
			JOptionPane.showMessageDialog(null, e);
		}	
	}
	/**
	 * Builds the "lat,lng" text for a row. Columns 0 and 1 are joined by Util.concatCoord for the
	 * first value, and columns 2 and 3 give the second value, negated.
	 */
	private String coordinateList(LinkedList<Double> pos) {
		return  Util.concatCoord(pos.get(0),pos.get(1))+","+-Util.concatCoord(pos.get(2),pos.get(3));
	}
}
