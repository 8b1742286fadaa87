package model;

import controler.NKECons;
import controler.NkzCons;
import controler.Util;

import java.awt.Color;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.jfree.data.time.FixedMillisecond;

import view.Channel;

/**
 * Parser for dumps where each record starts with one marker byte: 249 to 255 are control markers
 * (tick, fast block, range switch), any other byte is a slow-variable address followed by a
 * two-byte big-endian value.
 */
public class ParseurNKZ extends Parseur{
	
	@Override
	/** lit le dump pour le passer à l'afficheur et les pages ***/
	public void preParse(Class<?> formules,FileToLog f ,  JCheckBox[] canaux,boolean maxmin) {
	
		// Adresse mesure
		int adrReaded = 0;
		// lu marks a control marker, so the byte is not also decoded as a slow-variable address.
		boolean lu = false;
		// décalage d'adresse
		int offsetAdr = 0;
		// nb de tick par ligne, normalement 1
		int ticksNumber = 0;
		// position curseur dans le tableau de byte
		int cursor = 4;
		
		// Lecture du fichier
		byte[] tabByte = super.fileReader(f.getPath());
		// parsing de l'en-tête
		float moyTicks=parseHeader(tabByte);
		
			// The body starts at index 4, after the header, and the do-while reads tabByte[4]
			// before testing the length.
			do {
				lu = false;
				// valeur hexa de l'adresse lue décimalisée
				adrReaded = Util.unsignedByteToInt(tabByte[cursor]);
			
				cursor ++;
				// Variable rapide plage H
				if (adrReaded == NkzCons.SYMB_HULL) {
					lu = true;
					// incrémentation du compteur de tick
					ticksNumber++;
					
					// The fast H block holds 12 two-byte values for channels 256 to 267, so it
					// spans 12 * 2 = 24 bytes.
					for (int i = 256; i < 268; i++) {
						if (maxmin){
							// Big-endian: bytes 0x01 0x2C give 1 * 256 + 44 = 300.
							int data = Util.unsignedByteToInt(tabByte[cursor + 2 * (i - 256)]) * 256
									+ Util.unsignedByteToInt(tabByte[cursor + 2 *(i-256) + 1]);

							// application de la formule
							float dataF = Util.convFormula(formules, data , i);
							
							if (dataF > super.getMax()[i])
								super.getMax()[i] = dataF;
							if (dataF < super.getMin()[i])
								super.getMin()[i] = dataF;
							super.getSum()[i]+= dataF;
						}
						canaux[i].setEnabled(true);
						// calcul de % d'acces aux canaux
						this.getNbOfAskAdr()[i]++;
					}
					cursor += 24;
				}
				// Variable rapide plage L
				if (adrReaded == NkzCons.SYMB_HULLMAST) {
					lu = true;
					// incrémentation du compteur de tick
					ticksNumber ++;
					//increment cursor
					cursor += 24;
					for (int i = 256; i < 280; i++) {
						if (maxmin){
							
							int data = Util.unsignedByteToInt(tabByte[cursor - 24 + i - 256]);

							// application de la formule
							float dataF = Util.convFormula(formules, data , i);
							
							if (dataF > super.getMax()[i])
								super.getMax()[i] = dataF;
							if (dataF < super.getMin()[i])
								super.getMin()[i] = dataF;
							super.getSum()[i]+= dataF;
						}
						canaux[i].setEnabled(true);
						// calcul de % d'acces aux canaux
						this.getNbOfAskAdr()[i]++;
					}					
				}
				// Variables lentes plage L
				if (adrReaded == NkzCons.SYMB_OFF0) {
					// A range marker sets the offset for every following slow address until the
					// next marker, e.g. marker 252 then address 10 gives channel 266.
					offsetAdr = 0;
					lu = true;
					}
				//Variables lentes plage H
				if (adrReaded == NkzCons.SYMB_OFF256) {
					offsetAdr = 256;
					lu = true;
				}
				// Variables lentes plage HH
				if (adrReaded == NkzCons.SYMB_OFF512) {
					offsetAdr = 512;
					lu = true;
				}
				// Variables lentes plage HHH
				if (adrReaded == NkzCons.SYMB_OFF768) {
					offsetAdr = 768;
					lu = true;
				}
				// Tick cycles supplémentaires
				if (adrReaded == NkzCons.SYMB_TICKS) {
					// incrémentation du compteur de tick
					ticksNumber++;
					lu = true;
				}
				
				if (!lu){
					// addresse réelle de la mesure (tient compte de la plage d'adresses)
					int adrReal = adrReaded + offsetAdr;
					
					// lecture de deux bytes
					int data = (Util.unsignedByteToInt(tabByte[cursor]) * 256
							+ Util.unsignedByteToInt(tabByte[cursor +1]));
					if (maxmin){
						// applications de la formule
						float dataF = Util.convFormula(formules, data, adrReal);
						if (dataF > super.getMax()[adrReal])
							super.getMax()[adrReal] = dataF;
						if (dataF < super.getMin()[adrReal])
							super.getMin()[adrReal] = dataF;
						super.getSum()[adrReal]+= dataF;
					}
					// calcul de % d'acces aux canaux
					this.getNbOfAskAdr()[adrReal]++;
					
					cursor +=2;
					
					canaux[adrReal].setEnabled(true);
					
					// pas de connexion
					if (data == 65534 && canaux[adrReal].getBackground() != Color.RED){
						canaux[adrReal].setBackground(Color.ORANGE);
						canaux[adrReal].setEnabled(true);
					}


						
					// Les données du canal sont invalides
					if (data == 65535){
						canaux[adrReal].setBackground(Color.RED);
						canaux[adrReal].setEnabled(true);
					}
				}

			} while (cursor < tabByte.length);
		// modification du nombre total de tick présent dans le fichier
		this.setCompteurTotal(this.getCompteurTotal() + Math.round(ticksNumber * 1000*moyTicks ));
	}
	
	/*** Lecture dans le dump des paramètres ***/
	@Override
	public void parse(FileToLog f, HashMap<Integer, Channel> canal, float frequency,JProgressBar progress ) {
		
		// Initialisation Variable
		// adresse lue
		int adrReaded = 0;
		int offsetAdr = 0;
		int ticksNumber  = 0;

		// Remise à zéro du compteur de tick dans les canaux
		Iterator<Integer> it = canal.keySet().iterator();
		while (it.hasNext()) {
			// addValue measures its sampling interval from prevTickNumber, so it restarts at 0 for
			// each file.
			canal.get(it.next()).setPrevTickNumber(0);
		}
		// Lecture du fichier complet
		byte[] tabByte = super.fileReader(f.getPath());
		//parsing de l'en-tête
		float moyTicks = parseHeader(tabByte);

		boolean lu = false;
		int cursor = 4;
		do {
				
				lu = false;
				// lecture adresse 
				adrReaded = Util.unsignedByteToInt(tabByte[cursor]);
				
				cursor ++;
				
				// Variables rapides plage H
				if (adrReaded == NkzCons.SYMB_HULL) {
					// The block is stamped with the tick count before the increment. etape 3
					// always advances the cursor 3 * 8 = 24 bytes, whatever fin is.
					cursor = readFastVariable(3, 12, canal,f,moyTicks,
										tabByte, cursor, frequency,ticksNumber);
					lu = true;
					ticksNumber++;
				}
				
				// Variables rapides plage L
				if (adrReaded == NkzCons.SYMB_HULLMAST) {
					cursor = readFastVariable(3, 12, canal,f,moyTicks,
										tabByte, cursor, frequency,ticksNumber);
					ticksNumber++;
					lu = true;
				}
				// Variables lentes plage L
				if (adrReaded == NkzCons.SYMB_OFF0) {
					offsetAdr = 0;
					lu = true;
					}
				//Variables lentes plage H
				if (adrReaded == NkzCons.SYMB_OFF256) {
					offsetAdr = 256;
					lu = true;
				}
				// Variables lentes plage HH
				if (adrReaded == NkzCons.SYMB_OFF512) {
					offsetAdr = 512;
					lu = true;
				}
				// Variables lentes plage HHH
				if (adrReaded == NkzCons.SYMB_OFF768) {
					offsetAdr = 768;
					lu = true;
				}
				// Tick cycle supplémentaire
				if (adrReaded == NkzCons.SYMB_TICKS) {
					ticksNumber++;
					lu = true;
				}
				// Unconfigured slow addresses still skip their two value bytes to keep the stream
				// aligned.
				if (!lu){				
					// Si le canal est paramétré
					if (canal.containsKey(adrReaded+offsetAdr)) {
							//lecture variable lente
							cursor = readSlowVariable(adrReaded+offsetAdr, canal,f,moyTicks,
														tabByte, cursor, frequency,ticksNumber);
					}
					else {
						cursor += 2;
					}
				}
				
				// Percentage of time parsed (earlier files plus this one) over the total summed by
				// preParse.
				progress.setValue((int) (100.0 * (this.getCompteurTotalParse() + Math.round(ticksNumber * moyTicks * 1000))
						/ this.getCompteurTotal()));
				
		// Fin du tableau de byte
		} while (cursor < tabByte.length);
		
		// Gestion de la fin d'enregistrement
		// ajout d'un point pour éviter la discontinuité
		
		for(int i = 0; i< NKECons.SAILNET_VAR_NB ; i++){
			// Only channels 0 to 767 get a closing point.
			if (canal.containsKey(i)){
				if (canal.get(i).getDatas().getItemCount()>0){
					Number lastValue = canal.get(i).getDatas().getValue(canal.get(i).getDatas().getItemCount()-1);
					// Repeats the last value 1 ms before the end so the curve reaches it; 1000
					// ticks of 0.04 s put it 39999 ms after the start.
					long lastMoment =(long) (ticksNumber * moyTicks * 1000)+ f.getStartDate()-1;
					canal.get(i).getDatas().add(new FixedMillisecond(lastMoment), lastValue);
				}
			}
		}
		// Ajout du contage de temps parcouru
		this.setCompteurTotalParse(this.getCompteurTotalParse() + Math.round(ticksNumber * moyTicks * 1000));
	}

	/**lit l'en tête du dump et retourne la durée moyenne d'un tick **/
	private float parseHeader(byte[] tabByte) {
		// Lecture de l'en tête
		float moyTicks = 0;
		// Without version byte 7 the tick duration stays 0 and every timestamp equals the start
		// date.
		if (tabByte[1] == 7) {
			//lecture de la moyenne de tick par cycle
			moyTicks = (float) (NkzCons.MIN_TICKS * ((Util.unsignedByteToInt(tabByte[2]) * 256) + (Util.unsignedByteToInt(tabByte[3]))));
		}
		return moyTicks;
	}


	/** lecture de variable lente **/
	private int readSlowVariable(int adrReal, HashMap<Integer, Channel> canal, FileToLog f,
			float moyTicks, byte[] tabByte, int cursor, float frequency, int ticksNumber) {
		int data = 0;
			// lecture de deux bytes 
			data = (Util.unsignedByteToInt(tabByte[cursor]) * 256)
						+ (Util.unsignedByteToInt(tabByte[cursor + 1]));
			cursor += 2;
			// calcul de la date du ticks
			long timeOfStart = (long)(ticksNumber * moyTicks * 1000) + f.getStartDate();
			JLabel lab;
			// ajout d'une ligne dans le panneau d'erreurs pour les valeurs FFFE/FFFF
				GregorianCalendar date = new GregorianCalendar();
				date.setTimeInMillis(timeOfStart);
				
				// FFFE and FFFF values never enter the series; they are listed with their time in
				// the channel's error panel, which createInfoPanel must have built.
				if ((data == 65534)) {
					lab = new JLabel();
					// The first 19 characters of Date.toString keep weekday, month, day and time,
					// dropping zone and year.
					lab.setText(date.getTime().toString().substring(0, 19)
							+ " FFFE");
					canal.get(adrReal).getPaneError().add(lab);
				} else if ((data == 65535)) {
					lab = new JLabel();
					lab.setText(date.getTime().toString().substring(0, 19)
							+ " FFFF");
					canal.get(adrReal).getPaneError().add(lab);
				} else {
					// ajout des données dans le canal
					canal.get(adrReal).addValue(
							frequency,ticksNumber,
							moyTicks, timeOfStart,
							data);
				}
				return cursor;
	}

	/** Lecture des variables rapides **/
	private int readFastVariable(int etape, int fin, HashMap<Integer, Channel> canal,
			FileToLog f, float moyTicks,
			byte[] tabByte, int cursor, float frequency, int ticksNumber) {
		int dataHTop=0;
			//Lecture de fin variables de 2 bytes
			for(int i = 0 ; i< fin;i++){
				// Slots for unconfigured channels are skipped by index without shifting the
				// others; zero values are never added.
				if (canal.get(i+256) != null){
					// Concatenation des deux bytes puis valeur décimale
					dataHTop = (Util.unsignedByteToInt(tabByte[cursor+ (2 * i)])
							* 256 + (Util.unsignedByteToInt(tabByte[cursor + (2 * i) + 1])));
					if(dataHTop!=0){
						// calcul de la date du ticks
						long timeOfStart = (long)(ticksNumber * moyTicks * 1000) + f.getStartDate();						
						canal.get(i+256).addValue(
								frequency,ticksNumber,
								moyTicks, timeOfStart,
								dataHTop);
					}
				}
			}// fin de la lecture des variables rapides
			cursor+=etape*8;
		return cursor;
	}
}
