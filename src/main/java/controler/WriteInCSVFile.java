package controler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import model.FileToLog;

import org.jfree.data.time.FixedMillisecond;

import view.Channel;
import view.LogAnalyserGUI;

/**
 * Creation d'un fichier CSV avec les donnees chargees et analysees
 * - classement par canal
 * - un nouveau fichier toutes les 45000 lignes
 * <br>  
 * extends CommonRunningMethodes
 */

public class WriteInCSVFile extends CommonRunningMethodes{
	
	/** Constructeur : pas de zoom, juste le panneau d'appel, qui contient toutes les infos necessaires */
	public WriteInCSVFile(LogAnalyserGUI caller){
		super(null,caller);
	}
	
	/** Methode principale appellee lorsque le thread se lance */
	@Override
	public void run (){
		
		// The button state is saved before the export and restored after it, even when there are
		// no channels.
		this.saveBtnState();
		
		// With no loaded channels, nothing is parsed and no file is written.
		if(!caller.getChannels().isEmpty()){
			this.commonParse();
			this.createCSVFiles();
		}
		
		this.restoreBtnState();
	}
	
	/** Converti en chaine un chiffre sur 2 digits */
	private String toXX(int element){
		// Pads to two digits, so 7 gives "07" and 12 stays "12".
		String pre =  "";
		if ( element<10)
			pre = "0";
		return pre + element;
	}
	
	/** Creation des fichiers CSV */
	private void createCSVFiles() {
		
		caller.getProgressBar().setValue(0); // on debute l'ecriture : barre de progression à 0

		// Rounded to whole milliseconds, so 3 Hz gives round(333.33) = 333 ms.
		int periode = Math.round(1000.0F / caller.getFreqSample() ); // si l'échantillonnage = 2 Hz, alors une mesure toutes les 1000/2 ms (=500ms)
		int lineNb = 0; // numero de lignes dans le fichier courant
		int lineNbTotal = 0;

		// SUPPRESSION ZONES DE CALCUL
		if(caller.getChannels().containsKey(20)) // on retire la courbe d'index 20 des courbes chargees
			caller.getChannels().remove(20);
		// The row loop writes every remaining channel, so channels with sub-curves must be removed
		// here to keep rows aligned with the header, which skips them.
		for(int i = 21; i<NKECons.SAILNET_VAR_NB;i++)
			if(caller.getChannels().containsKey(i))
				if(caller.getChannels().get(i).isHasSub()) // on retire les courbes possedant des sous-courbes
					caller.getChannels().remove(i);

		// Each channel needs at least one data item, because item 0 and the last item are read.
		Iterator<Channel> channelIt = caller.getChannels().values().iterator(); // iterateur sur les courbes du panel 
		LinkedList<Long> beginTimeList = new LinkedList<Long>(); // premiere milliseconde de chaque courbe
		LinkedList<Long> endTimeList = new LinkedList<Long>(); // derniere milliseconde de chaque courbe

		while(channelIt.hasNext()){
			Channel currentChannel = channelIt.next();
			beginTimeList.add(currentChannel.getDatas().getTimePeriod(0).getFirstMillisecond()); // j'ajoute a la liste le premier element de chaque courbe
			endTimeList.add(currentChannel.getDatas().getTimePeriod(currentChannel.getDatas().getItemCount()-1).getLastMillisecond());
		}

		// The export covers the whole span of all channels, from the earliest first millisecond to
		// the latest last one.
		long timeEnd = Util.maxOfList(endTimeList); // timeEnd contient le derniere milliseconde des courbes du panel
		long timeFirst = Util.minOfList(beginTimeList); // timeFirst contient la premiere milliseconde des courbes du panel

		// repertoire du premier fichier ordonne
		String filePath = caller.getFile().getOrderedFiles().getFirst().getAbsolutePath().substring(0, caller.getFile().getOrderedFiles().getFirst().getAbsolutePath().length() - caller.getFile().getOrderedFiles().getFirst().getName().length());
		// filePath is the absolute path with the file name cut off, so it already ends with the
		// separator.
		String fichier = filePath + "rapport";

		// mkdir returning false when the folder already exists is ignored.
		new File (fichier).mkdir(); //creation du sous-repertoire rapport

		GregorianCalendar dateFile = new GregorianCalendar();
		dateFile.setTimeInMillis(timeFirst);
		
		// The name is day_month_year_hour_minute_second.csv. The month gets +1 because Calendar
		// months start at 0. Two exports starting in the same second write to the same file.
		fichier = new StringBuilder(fichier).append(File.separator)
																.append(this.toXX(dateFile.get(Calendar.DAY_OF_MONTH))).append("_").append(this.toXX(dateFile.get(Calendar.MONTH)+1)).append("_")
																.append(dateFile.get(Calendar.YEAR)).append("_")
																.append(this.toXX(dateFile.get(Calendar.HOUR_OF_DAY))).append("_").append(this.toXX(dateFile.get(Calendar.MINUTE))).append("_")
																.append(this.toXX(dateFile.get(Calendar.SECOND))).append(".csv").toString();

		try{
			FileWriter fw = new FileWriter(fichier); // def fichier csv

			// The inner finally closes whichever writer is current, and the outer catch shows any
			// write error in a dialog.
			try{
				fw.write("Date_Time"+";"); // debut fichier csv

				channelIt = caller.getChannels().values().iterator(); // iterateur sur les courbes du panel
				// ecriture des noms de colonnes dont chaque valeur est une courbe
				while(channelIt.hasNext()){
					Channel currentChannel = channelIt.next();
					if(!currentChannel.isHasSub()){
						String unit = currentChannel.getUnit();
						String post = "";
						if(!"".equals(unit))
							post = " (" + unit + ")";
						fw.write(currentChannel.getLabelName() + post + ";");

					}
				}

				fw.write("\r\n"); // fin de la ligne d'en-tete

				//Dernier index existant associé à chaque canal
				int[] existingIndexTab = new int[NKECons.SAILNET_VAR_NB];
				// Channel numbers must stay below 768. Until a channel's first exact match, the
				// fallback repeats its item 0.
				for(int i = 0; i < NKECons.SAILNET_VAR_NB; i++)
					existingIndexTab[i]=0;

				// ecriture des valeurs de chaque courbe réparties en colonne
				while( timeFirst < timeEnd){

					// A row starts only on epoch milliseconds that are multiples of periode. With
					// 500 ms, rows fall on ...000 and ...500.
					if(timeFirst%periode==0){ 
						Date date= new Date(timeFirst); 
						DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
						String strTime = dateFormat.format(date);
						fw.write(strTime + ";");
					}

					channelIt = caller.getChannels().values().iterator();

					// The lookup runs on every millisecond, not only on row times, so
					// existingIndexTab always holds the latest item seen before a row.
					while(channelIt.hasNext()){
						Channel currentChannel = channelIt.next(); // i-eme courbe
						int key = currentChannel.getNumber(); // index courbe i
						// A FixedMillisecond lookup only hits an item stamped at exactly this
						// millisecond.
						if(currentChannel.getDatas().getDataItem(new FixedMillisecond(timeFirst)) != null){
							existingIndexTab[key]= currentChannel.getDatas().getIndex(new FixedMillisecond(timeFirst)); 
							if(timeFirst%periode==0)																			
								fw.write(currentChannel.getDatas().getDataItem(new FixedMillisecond(timeFirst)).getValue()+";"); // index = ms
						}
						else{
							// pas de valeur a cet instant : on reprend la derniere valeur connue
							if(timeFirst%periode==0)
								fw.write(currentChannel.getDatas().getDataItem((existingIndexTab[key])).getValue()+";");
						}
					}

					if(timeFirst%periode==0){
						fw.write("\r\n"); // droit a la ligne pour la prochaine mesure
						lineNb++;
						caller.getProgressBar().setValue((int)((double)(250000*periode/2400)*Math.round(lineNbTotal)/(caller.getParseur().getCompteurTotalParse()))); // mise a jour de la barre de progression
						lineNbTotal++;
						// lineNb is counted before the test, so a file holds 45001 rows before the
						// next one opens. The new file is named after the current instant.
						if (lineNb > NkzCons.MAXLIGNESCSV ){	// 45000*500ms = 6h15
							fw.close();

							fichier = filePath + "rapport";

							dateFile.setTimeInMillis(timeFirst);
							
							fichier = new StringBuilder(fichier).append(File.separator)
																					.append(this.toXX(dateFile.get(Calendar.DAY_OF_MONTH))).append("_").append(this.toXX(dateFile.get(Calendar.MONTH)+1)).append("_")
																					.append(dateFile.get(Calendar.YEAR)).append("_")
																					.append(this.toXX(dateFile.get(Calendar.HOUR_OF_DAY))).append("_").append(this.toXX(dateFile.get(Calendar.MINUTE))).append("_")
																					.append(this.toXX(dateFile.get(Calendar.SECOND))).append(".csv").toString();

							// le nouveau fichier ne commence pas par la ligne des libelles
							fw = new FileWriter(fichier);
							lineNb = 0; // on repart pour un nouveau cycle d'ecriture
						}
					}

					// The loop stops before timeEnd, so the last millisecond itself is never
					// written.
					timeFirst += 1; // tracé a la ms donc incrementation de base faible
				}

			}
			finally{
				fw.close(); // écriture dans le fichier
			}
		}

		catch(IOException e){
			JOptionPane.showMessageDialog(null, e); 
		}

	}
}
