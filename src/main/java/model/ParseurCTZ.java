/*
 * Reads a logger file of hex-coded frames, either plain text or a zlib-compressed ".ctz" that is
 * inflated and saved as a ".txt" sibling, and turns its frames into per-address statistics and
 * channel data. preParse must run first. It produces the ".txt" file that parse reads, fills the
 * statistics, checkboxes and "rapport" CSV, and adds this file's elapsed milliseconds to the
 * parent's total. parse then reads the same text, rebuilds the same timeline and feeds values and
 * error labels into the selected channels while moving the progress bar against that total. Both
 * passes share the compteur field and the chan20 channel, and detection1Fx also advances compteur.
 */
package model;

import controler.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.Inflater;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.jfree.data.time.FixedMillisecond;

import view.Channel;

public class ParseurCTZ extends Parseur {

	/**
	 * Milliseconds elapsed since the header start time. It is reset by each pass, advanced per
	 * frame, re-synchronised on "#T" markers, and also advanced inside detection1Fx.
	 */
	private long compteur;

	@Override
	public void preParse(Class<?> formula, FileToLog file, JCheckBox [] canauxChk, boolean maxmin){
		// Drops the last four characters (the ".ctz" extension) and appends ".txt". If that
		// sibling already exists it is read instead, so decompression happens only once per file.
		FileToLog filetxt= new FileToLog (file.getPath().substring(0, file.getPath().length()-4)+".txt", file.getStartDate(), file.getEndDate());			
			if (filetxt.exists()){
				file=filetxt;
			}
			// Only a name ending in ".ctz" is inflated, so a ".txt" chosen above goes straight to
			// scanning.
			byte[] tabByte=super.fileReader(file.getPath());
			//Si le fichier est compresse (.ctz), on le decompresse et on sauvegarde la version .txt
			if (file.getName().endsWith(".ctz")){
				tabByte=decompress(tabByte);
				try {
					FileOutputStream fos=new FileOutputStream(file.getPath().substring(0, file.getPath().length()-4)+".txt");
					try{fos.write(tabByte); }finally{
						 fos.close(); }    
					} 
				catch (IOException e) { 
					JOptionPane.showMessageDialog(null, e); }
			} 

			//Variables qui serviront à parcourir le tableau de donnees
			compteur=0;
			int cursor=0; 

			int year=0;
			int day=0;
			int month=0;
			int hour=0;
			int min=0;
			int sec=0;
			long timeOfStart=0;
			long presentTime=0;	
			int adrReal=0;
			
			try{
				// Skips to the first '#'. A file with none runs off the array, and the method
				// reports a format error and returns before touching the totals.
				while (tabByte[cursor]!=35){cursor++;}
			}
			catch (java.lang.ArrayIndexOutOfBoundsException e){
				JOptionPane.showMessageDialog(null, "format du fichier incorrecte");
				return;
			}
				
			// Each "#0" header line holds a date block 28 bytes in. Day, month, two-digit year
			// (added to 2000), hour, minute and second sit at offsets 0-1, 3-4, 6-7, 9-10, 12-13
			// and 15-16. The last header parsed sets timeOfStart.
			while(tabByte[cursor]==35 && tabByte[cursor+1]==48){
				cursor+=28;
				year=2000+(Character.getNumericValue(tabByte[cursor+7]))+(Character.getNumericValue(tabByte[cursor+6])*10);
				day=(Character.getNumericValue(tabByte[cursor]))*10+Character.getNumericValue(tabByte[cursor+1]);
				month=(Character.getNumericValue(tabByte[cursor+3]))*10+Character.getNumericValue(tabByte[cursor+4]);	
				hour=(Character.getNumericValue(tabByte[cursor+9]))*10+Character.getNumericValue(tabByte[cursor+10]);
				min=(Character.getNumericValue(tabByte[cursor+12]))*10+Character.getNumericValue(tabByte[cursor+13]);
				sec=(Character.getNumericValue(tabByte[cursor+15]))*10+Character.getNumericValue(tabByte[cursor+16]);
				timeOfStart=(new GregorianCalendar(year, month-1, day, hour, min, sec)).getTimeInMillis();
				cursor+=17;
			}

				// The report goes in a "rapport" folder next to the input, named after the file
				// without its 4-character extension plus "_rapport.csv".
				String rapportFile=file.getAbsolutePath().substring(0, file.getAbsolutePath().length()-file.getName().length())+"rapport";
				new File(rapportFile).mkdir();
				rapportFile=rapportFile+File.separator+file.getName().substring(0, file.getName().length()-4)+"_rapport.csv";		
				try{
				FileWriter rapportWriter=new FileWriter(rapportFile);
				try{
					GregorianCalendar date= new GregorianCalendar();
				while (true) {
					//avance jusqu'a la prochaine trame, en recalant le temps sur les marqueurs "#T"
					while (tabByte[cursor]!=64 && cursor < tabByte.length-1){
						// A "#T" marker carries a day/month/time stamp plus three millisecond
						// digits at offsets 15-17. compteur is re-derived from it so that drift
						// from the per-frame increments is discarded, and the year comes from the
						// header.
						if (tabByte[cursor]==35 && tabByte[cursor+1]==84){
							cursor+=3;
							day=(Character.getNumericValue(tabByte[cursor]))*10+Character.getNumericValue(tabByte[cursor+1]);
							month=(Character.getNumericValue(tabByte[cursor+3]))*10+Character.getNumericValue(tabByte[cursor+4]);
							hour=(Character.getNumericValue(tabByte[cursor+6]))*10+Character.getNumericValue(tabByte[cursor+7]);
							min=(Character.getNumericValue(tabByte[cursor+9]))*10+Character.getNumericValue(tabByte[cursor+10]);
							sec=(Character.getNumericValue(tabByte[cursor+12]))*10+Character.getNumericValue(tabByte[cursor+13]);
							presentTime=(new GregorianCalendar(year, month-1, day, hour, min, sec)).getTimeInMillis()
									+Character.getNumericValue(tabByte[cursor+15])*100
									+Character.getNumericValue(tabByte[cursor+16])*10
									+Character.getNumericValue(tabByte[cursor+17]);
							compteur=presentTime-timeOfStart;
							cursor+=13;
						}
						// Recomputed on every skipped byte so presentTime follows any compteur
						// change.
						presentTime=timeOfStart+compteur;
						cursor++;
					}
					// Skips the '@' and the two bytes after it, landing on the two-digit address.
					cursor+=3;
					
					// Near the end of the array there is no frame left. The +3 above pushes cursor
					// past the length, which triggers the break below.
					if (cursor < tabByte.length-1){
						// Two hex digits form the address through getNumericValue, so "F0" gives
						// 15*16+0 = 240. The range is 0 to 255.
						adrReal=(Character.getNumericValue(tabByte[cursor]))*16 + (Character.getNumericValue(tabByte[cursor+1]));
						cursor+=3;
					
						int data=0;
						int i=0;
						// Hex digits are accumulated with weight 16^(3-i) until a byte of 25 or
						// less. For example, "1A2B" gives 4096+2560+32+11 = 6699, and i counts the
						// digits read.
						while (tabByte[cursor]>25){
							data=(int) (Math.round(Character.getNumericValue(tabByte[cursor])*(Math.pow(16, 3-i)))+data);
							cursor++;
							i++;
						}
						super.getNbOfAskAdr()[adrReal]++;
								
						// Each frame advances the clock by 10 ms when it carried no digits and by
						// 3 ms otherwise.
						if (i==0){
							compteur+=10;
						}
						else{
							compteur+=3;
						}
						// Only addresses 21 to 237 drive checkboxes and the report. A 4-digit
						// value enables the box and, when maxmin is set, updates max, min, sum and
						// square sum using the converted value. A shorter or longer value turns
						// the box orange and adds a "too short" or "too long" report line.
						if (adrReal<238&&adrReal>20){	
							if (i==4){
								canauxChk[adrReal].setEnabled(true);
								if(maxmin){
									float dataF=Util.convFormula(formula, data, adrReal);
									if (dataF>super.getMax()[adrReal]){
										super.getMax()[adrReal]=dataF;
									}	
									if (dataF<super.getMin()[adrReal]){
										super.getMin()[adrReal]=dataF;
									}
									super.getSum()[adrReal]=super.getSum()[adrReal]+dataF;
									super.getSqsum()[adrReal]=super.getSqsum()[adrReal]+(float)Math.pow(dataF, 2);
				
								}
							}
							if (i>0&&i<4){
								canauxChk[adrReal].setBackground(Color.ORANGE);
								canauxChk[adrReal].setEnabled(true);
							}
							
							if (i<4){
								date.setTimeInMillis(presentTime);
								String sData="";
								for (int z=0;z<i;z++){
									sData+=Integer.toHexString(Character.getNumericValue(tabByte[cursor-(i-z)]));
								}
								// The first 19 characters of Date.toString() give the weekday,
								// month, day and time.
								rapportWriter.write(date.getTime().toString().substring(0, 19)+" ; @01"+Integer.toHexString(adrReal)+" "+sData+" ; trame trop courte\r\n");
							}
							if (i>4){
								canauxChk[adrReal].setBackground(Color.ORANGE);
								canauxChk[adrReal].setEnabled(true);
								date.setTimeInMillis(presentTime);
								String sData="";
								for (int z=0;z<i;z++){
									sData+=Integer.toHexString(Character.getNumericValue(tabByte[cursor-(i-z)]));
								}
								rapportWriter.write(date.getTime().toString().substring(0, 19)+" ; @01"+Integer.toHexString(adrReal)+" "+sData+" ; trame trop longue\r\n");
							}
							
							
							// FFFF turns the box red and FFFE orange. These checks run after the
							// length checks, so they override the colour set by them.
							if (data==65535){
								canauxChk[adrReal].setBackground(Color.RED);
								canauxChk[adrReal].setEnabled(true);
							}
							else {
								if (data==65534){
									canauxChk[adrReal].setBackground(Color.ORANGE);
									canauxChk[adrReal].setEnabled(true);
								}
							}
							
							}
						
						
						// Cycle frames F0 to F4 and FC are logged and charted by detection1Fx. Its
						// returned cursor replaces the local one, because an F0 list consumes the
						// following frames.
						if (adrReal==240||adrReal==241||adrReal==242||adrReal==243||adrReal==244||adrReal==252){//preparse des cycles
							cursor=detection1Fx(rapportWriter, cursor,  tabByte, i, adrReal, timeOfStart);
						}
						
						}
						if (cursor >= tabByte.length){
							break;
						}
					
				
				}
			}
					finally{
						rapportWriter.close();
				}
				}
				catch(IOException e){
					JOptionPane.showMessageDialog(null, e);
			}
		
			
			// The accumulated total is the denominator parse uses for its progress bar.
			super.setCompteurTotal(super.getCompteurTotal()+compteur);

		}

	@Override
	public void parse (FileToLog file, HashMap<Integer, Channel> channels, float sampleFrq, JProgressBar progress){
			// chan20 already holds the cycle points drawn during preParse. It is exposed under key
			// 20 but skipped by the frame handling below.
			channels.put(20, chan20);
			// The ".txt" sibling is always read, so for a ".ctz" input the decompressed copy
			// written by preParse must exist.
			byte[] tabByte=super.fileReader(file.getPath().substring(0, file.getPath().length()-4)+".txt");
			int cursor=0; 
			
			compteur=0;
	
			int year=0;
			int day=0;
			int month=0;
			int hour=0;
			int min=0;
			int sec=0;
			long timeOfStart=0;
			long presentTime=0;	
			int adrReal=0;
	
			
			Iterator<Integer> it= channels.keySet().iterator();
			GregorianCalendar date= new GregorianCalendar();
			
			// Resets every channel's tick counter before this file's values are added.
			while(it.hasNext()){
				channels.get(it.next()).setPrevTickNumber(0);
			}
			// A file without "#" has been reported by preParse; nothing is read from it.
			try{
				while (tabByte[cursor]!=35){cursor++;}
			}
			catch (java.lang.ArrayIndexOutOfBoundsException e){
				return;
			}

			while(tabByte[cursor]==35 && tabByte[cursor+1]==48){
				cursor+=28;
				year=2000+(Character.getNumericValue(tabByte[cursor+7]))+(Character.getNumericValue(tabByte[cursor+6])*10);
				day=(Character.getNumericValue(tabByte[cursor]))*10+Character.getNumericValue(tabByte[cursor+1]);
				month=(Character.getNumericValue(tabByte[cursor+3]))*10+Character.getNumericValue(tabByte[cursor+4]);	
				hour=(Character.getNumericValue(tabByte[cursor+9]))*10+Character.getNumericValue(tabByte[cursor+10]);
				min=(Character.getNumericValue(tabByte[cursor+12]))*10+Character.getNumericValue(tabByte[cursor+13]);
				sec=(Character.getNumericValue(tabByte[cursor+15]))*10+Character.getNumericValue(tabByte[cursor+16]);
				timeOfStart=(new GregorianCalendar(year, month-1, day, hour, min, sec)).getTimeInMillis();
				cursor+=17;
			}
			
			
			while (true) {
				//avance jusqu'a la prochaine trame, en recalant le temps sur les marqueurs "#T"
				while (tabByte[cursor]!=64 && cursor < tabByte.length-1){
					if (tabByte[cursor]==35 && tabByte[cursor+1]==84){
						cursor+=3;
						day=(Character.getNumericValue(tabByte[cursor]))*10+Character.getNumericValue(tabByte[cursor+1]);
						month=(Character.getNumericValue(tabByte[cursor+3]))*10+Character.getNumericValue(tabByte[cursor+4]);
						hour=(Character.getNumericValue(tabByte[cursor+6]))*10+Character.getNumericValue(tabByte[cursor+7]);
						min=(Character.getNumericValue(tabByte[cursor+9]))*10+Character.getNumericValue(tabByte[cursor+10]);
						sec=(Character.getNumericValue(tabByte[cursor+12]))*10+Character.getNumericValue(tabByte[cursor+13]);
						presentTime=(new GregorianCalendar(year, month-1, day, hour, min, sec)).getTimeInMillis()
								+Character.getNumericValue(tabByte[cursor+15])*100
								+Character.getNumericValue(tabByte[cursor+16])*10
								+Character.getNumericValue(tabByte[cursor+17]);
						compteur=presentTime-timeOfStart;
						cursor+=13;
					}
					presentTime=timeOfStart+compteur;
					cursor++;
				}
				cursor+=3;
				
				if (cursor < tabByte.length-1){
					adrReal=(Character.getNumericValue(tabByte[cursor]))*16 + (Character.getNumericValue(tabByte[cursor+1]));
					cursor+=3;
				
					
					int data=0;
					int i=0;
					// Unlike preParse, the digit run stops at any byte of 47 or less. Timing and
					// address parsing otherwise mirror preParse so both passes compute the same
					// compteur.
					while (tabByte[cursor]>47){
						data=(int) (Math.round(Character.getNumericValue(tabByte[cursor])*(Math.pow(16, 3-i)))+data);
						cursor++;
						i++;
					}
					if (i==0){
						compteur+=10;
					}
					else{
						compteur+=3;
					}

					
					// Frames are handled only for addresses the caller placed in the map.
					if (channels.containsKey(adrReal)&&adrReal!=20){
						date.setTimeInMillis(presentTime);
						if (i<4){
							String sData="";
							for (int z=0;z<i;z++){
								sData+=Integer.toHexString(Character.getNumericValue(tabByte[cursor-(i-z)]));
							}
							if (channels.containsKey(adrReal)){
								JLabel lab=new JLabel();
								date.setTimeInMillis(presentTime);
								lab.setText(date.getTime().toString().substring(0, 19)+" "+sData);
								channels.get(adrReal).getPaneError().add(lab);
							}
						}
						if (i>4){
							String sData="";
							for (int z=0;z<i;z++){
								sData+=Integer.toHexString(Character.getNumericValue(tabByte[cursor-(i-z)]));
								}
							if (channels.containsKey(adrReal)){
								JLabel lab=new JLabel();
								lab.setText(date.getTime().toString().substring(0, 19)+" "+sData);
								channels.get(adrReal).getPaneError().add(lab);
							}
						}
						
						
						
						// FFFF and FFFE become error labels. Only a 4-digit value that is neither
						// of these is plotted, with its elapsed time and absolute timestamp.
						if (data==65535){
							JLabel lab=new JLabel();
							lab.setText(date.getTime().toString().substring(0, 19)+" FFFF");
							channels.get(adrReal).getPaneError().add(lab);
						}
						else {
							if (data==65534){
								JLabel lab=new JLabel();
								lab.setText(date.getTime().toString().substring(0, 19)+" FFFE");
								channels.get(adrReal).getPaneError().add(lab);
							}
							else if (i==4){
								channels.get(adrReal).addValue(sampleFrq, compteur, 0.001f, presentTime, data);
							}

						}
					
						
						}
					}
											
				
				// The percentage counts files already parsed plus this file's progress against the
				// preParse total. With a total of 2000, 500 already parsed and compteur at 500, it
				// shows 50.
				progress.setValue((int)(100.0*(super.getCompteurTotalParse()+compteur)/super.getCompteurTotal()));
				if (cursor >= tabByte.length){
					break;
				}

			}
			// Adds this file's elapsed time so the next file's progress starts where this one
			// ended.
			super.setCompteurTotalParse(super.getCompteurTotalParse()+compteur);
			
		
	}
	
	/**
	 * Logs a cycle frame and charts it on chan20 at the current elapsed time. The value is the
	 * address minus 240: 0 for F0, 1 to 4 for F1 to F4, and 12 for FC. It returns the cursor
	 * position after anything it consumed.
	 */
	private int detection1Fx(FileWriter fw, int cursor, byte[] tabByte, int i, int adrReal, long timeOfStart) throws IOException {
		String sData= "";
		GregorianCalendar date= new GregorianCalendar();
		long presentTime=timeOfStart+compteur;
		date.setTimeInMillis(presentTime);
		// The i hex digits just before cursor are the frame's data, rebuilt as text for the
		// tooltip and the report.
		for (int z=0;z<i;z++){
			sData+=Integer.toHexString(Character.getNumericValue(tabByte[cursor-(i-z)]));								
		}
		chan20.getValueForToolTip().add(sData);
		if (adrReal==240){
			chan20.getDatas().addOrUpdate(new FixedMillisecond(presentTime), 0.0);
			fw.write("********************************************\r\n");
				fw.write("creation de liste\r\n");
				fw.write(date.getTime().toString().substring(0, 19)+" ; @01F0 "+sData+"\r\n");
				// After F0, the following frames are read as a list while each address is one more
				// than the previous one or equals 238. Each element advances compteur by 4 ms, or
				// by 10 ms when empty, and gets its own report line.
				int prevadrReal=0;
				while (tabByte[cursor]!=64){cursor++;}
				cursor+=3;
				String sAdrReal="";
				adrReal=(Character.getNumericValue(tabByte[cursor]))*16 + (Character.getNumericValue(tabByte[cursor+1]));
				sAdrReal=Integer.toHexString(Character.getNumericValue(tabByte[cursor]))+Integer.toHexString(Character.getNumericValue(tabByte[cursor+1]));
				prevadrReal=adrReal-1;
				cursor+=3;
				while (adrReal-prevadrReal==1|| adrReal==238){
					prevadrReal=adrReal;
					i=0;
					sData="";
					while (tabByte[cursor]>25){
						sData += Integer.toHexString(Character.getNumericValue(tabByte[cursor]));
						cursor++;
						i++;
					}
					if (i==0){
						compteur+=10;
					}
					else{
						compteur+=4;
					}
					presentTime=compteur+timeOfStart;
					date.setTimeInMillis(presentTime);
					fw.write(date.getTime().toString().substring(0, 19)+" ; @01"+sAdrReal+" "+sData+"\r\n");
					while (tabByte[cursor]!=64&& cursor!=tabByte.length-1){cursor++;}
					cursor+=3;
					// The list also ends when the scan for the next '@' reaches the end of the
					// data.
					if (cursor>tabByte.length-1){
						break;
					}
					adrReal=(Character.getNumericValue(tabByte[cursor]))*16 + (Character.getNumericValue(tabByte[cursor+1]));
					sAdrReal=Integer.toHexString(Character.getNumericValue(tabByte[cursor]))+Integer.toHexString(Character.getNumericValue(tabByte[cursor+1]));
					cursor+=3;
				}
				fw.write("fin de creation de liste\r\n");
				fw.write("********************************************\r\n");
				
		}
			
			// These checks see adrReal as updated by the F0 list loop. If the frame that ended a
			// list is F1 to F4 or FC, it is charted here too.
			if (adrReal==241){
				chan20.getDatas().addOrUpdate(new FixedMillisecond(presentTime), 1.0);
				fw.write(date.getTime().toString().substring(0, 19)+" ; @01F1 "+sData+"\r\n");
			}
			if (adrReal==242){
				chan20.getDatas().addOrUpdate(new FixedMillisecond(presentTime), 2.0);
				fw.write(date.getTime().toString().substring(0, 19)+" ; @01F2 "+sData+"\r\n");
			}
			if (adrReal==243){
				chan20.getDatas().addOrUpdate(new FixedMillisecond(presentTime), 3.0);
				fw.write(date.getTime().toString().substring(0, 19)+" ; @01F3 "+sData+"\r\n");
			}
			if (adrReal==244){
				chan20.getDatas().addOrUpdate(new FixedMillisecond(presentTime), 4.0);
				fw.write(date.getTime().toString().substring(0, 19)+" ; @01F4 "+sData+"\r\n");
			}
			if (adrReal==252){
				chan20.getDatas().addOrUpdate(new FixedMillisecond(presentTime), 12.0);
				fw.write(date.getTime().toString().substring(0, 19)+" ; @01FC "+sData+"\r\n");
			}
		return cursor;
	}

	/**
	 * Inflates zlib data in 1 KB chunks. Finishing with no output ends the loop. A zero-byte
	 * result before the stream has finished raises an error, and every failure is rethrown
	 * unchecked.
	 */
	private byte[] decompress(byte[] input)
	{
	    Inflater inflator = new Inflater();
	    inflator.setInput(input);
	    ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
	    byte[] buf = new byte[1024];
	    try {
	        while (true)
	        {
	            int count = inflator.inflate(buf);
	            if (count==0 && inflator.finished()) {
	                bos.close();
	                break;
	            }
	            if (count==0)
	                throw new RuntimeException( "bad zip data, size:"+input.length );
	            bos.write(buf, 0, count);
	        }
	    }
	    catch (Throwable t) {
	        throw new RuntimeException(t);
	    }
	    finally {
	        // Releases the inflater's native resources on both success and failure.
	        inflator.end();
	    }
	    return bos.toByteArray();
	}	
	
	/**
	 * Channel 20 collects only the cycle markers written by detection1Fx, within the range -65535
	 * to 65535. parse adds it to the map and excludes it from ordinary frame handling.
	 */
	private Channel chan20= new Channel(20, -65535f, 65535f, 0f, "special frame", "special frame", "special frame", "", 1, new Dimension(), null, false, null, null);
}
