/*
 * Holds static helpers for the rest of the program: unit-conversion factors, two sets of integer
 * codes for value encodings and display formats, small numeric routines, a default chart palette,
 * a coordinate converter, and two ways of turning a raw channel value into a real one. The first
 * way calls a method named formuleCanal plus a channel number through reflection. The second way
 * returns Java statement text for a named encoding, written in terms of di (the raw int) and df
 * (the float result). The class keeps no mutable state, so calls can come in any order. maxOfList
 * and minOfList empty the list they are given, and findNthLowestNumber reorders its array in
 * place.
 */
package controler;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartColor;

public class Util {
	
	/**
	 * DEGRAD is pi/180 and RADDEG is 180/pi, so degrees times DEGRAD gives radians and radians
	 * times RADDEG gives degrees.
	 */
	public static final float DEGRAD=0.017453292f;
	public static final float RADDEG=57.29578f;
	public static final float NOEUDKMH=1.852f;
	/**
	 * KMHNOEUD is about 1/NOEUDKMH, and KMH10eNOEUD is ten times KMHNOEUD.
	 */
	public static final float KMHNOEUD=0.54f;
	public static final float KMH10eNOEUD=5.4f;
	public static final float MPIED=3.28084f;	//pied/m
	public static final float M10ePIED = 32.8084f;
	/**
	 * PIEDM is about 1/MPIED, and M10ePIED is ten times MPIED.
	 */
	public static final float PIEDM=0.3048f;
	public static final float MSNOEUD = 1.94384f;
	public static final float MS10eNOEUD = 19.4384f;
	public static final float NOEUDMS = 0.5144f;
	public static final float OF_CELFAR = 320.0f;
	public static final float PE_CELFAR = 1.8f;
	/**
	 * OF_FARCEL is about OF_CELFAR times PE_FARCEL (320 × 0.5555 ≈ 177.78), so the DFx10 formula
	 * reduces to 0.1 × 0.5555 × (di − 320).
	 */
	public static final float OF_FARCEL = 177.7777f;
	public static final float PE_FARCEL = 0.5555f;
	
	/**
	 * Encoding codes run consecutively from 0 to 62, and many of their names match strings tested
	 * in rawToRealDataFormula2.
	 */
	public static final int AUCUN=0;
	public static final int KMHx100_999=1;
	public static final int PIEDSx10=2;
	public static final int DEGpS_180=3;
	public static final int DEGx2=4;
	public static final int DEG=5;
	public static final int MINSEC=6;
	public static final int DEGx3=7;
	public static final int MILLESx100=8;
	public static final int MILLES=9;
	public static final int NOEUDSx10=10;	
	public static final int dfx10=11;
	public static final int HPA=12;
	public static final int Hx10=13;
	public static final int Vx10=14;
	public static final int MILLESx10=15;
	public static final int MILLESx100_999=16;
	public static final int KMHx100=17;
	public static final int Ax10=18;
	public static final int Wx10=19;
	public static final int MINx1000=20;
	public static final int DEGMIN=21;
	public static final int HERTZx16=22;
	public static final int SEC=23;
	public static final int Ax100_16384=24;
	public static final int AHx10=25;
	public static final int POURCENT=26;
	public static final int HPAx100_800 = 27;
	public static final int MpS2x500_16384=28;
	public static final int DEGpSx100_16384=29;
	public static final int AUx1000_16384=30;
	public static final int DEGx50_16384=31;
	public static final int HEUREJOUR=32;
	public static final int NOEUDSx100=33;
	public static final int POURCENTx100=34;
	public static final int POURCENTx10=35;
	public static final int DEGDIR=36;
	public static final int ANNMOIS=37;
	public static final int DEGx50_16384_360=38;
	public static final int VAL1_VAL2=39;
	public static final int GAIN_PROTEUS=40;
	public static final int OFF_PROTEUS=41;
	public static final int VAL_PROTEUS=42;
	public static final int BRUT=43;
	public static final int DYNAMIC=44;
	public static final int TXT_DYN=45;
	public static final int FORM_DYN=46;
	public static final int DEGDIRx10=47;
	public static final int VALx10_999=48;
	public static final int x100=49;
	public static final int BACKLIGHT=50;
	public static final int dfx10_999=51;
	public static final int HPA_999=52;
	public static final int AH=53;
	public static final int FILT=54;
	public static final int PIEDSx10_999=55;
	public static final int DEGx5_70=56;
	public static final int x100_999=57;
	public static final int CHRONO=58;
	public static final int XLONG=59;
	public static final int x1000=60;
	public static final int DEGx10=61;
	public static final int FNONDEF=62;
	
	/**
	 * Display format codes run from 0 to 33, and D_END equals the count of the codes before it.
	 */
	public static final int D_XX_XX=0;
	public static final int D_XXXX=1;
	public static final int D_XUNIT=2;
	public static final int D_XX=3;
	public static final int D_XXX_X=4;
	public static final int D_XDIR=5;
	public static final int D_XANG=6;
	public static final int D_X_XXX=7;
	public static final int D_HH_MM_SS=8;
	public static final int D_XX_XX_XX=9;
	public static final int D_XMENU=10;
	public static final int D_XCHRONO=11;
	public static final int D_XX_X=12;
	public static final int D_XTEMP=13;
	public static final int D_XFILT=14;
	public static final int D_XECART=15;
	public static final int D_SXXX=16;
	public static final int D_SXX_X=17;
	public static final int D_SX_XX=18;
	public static final int D_SDIR=19;
	public static final int D_XPROF=20;
	public static final int D_XSPEED=21;
	public static final int D_X_BARO=22;
	public static final int	D_XX_Xu=23;
	public static final int D_XAMP=24;
	public static final int D_XXXH=25;
	public static final int D_XXPC=26;
	public static final int D_X_LAT=27;
	public static final int D_X_LONG=28;
	public static final int D_XREND=29;
	public static final int D_RDIR=30;
	public static final int D_XBLANC=31;
	public static final int D_XBARO2=32;
	public static final int D_END=33;
	
	
	public static int unsignedByteToInt(byte b) {
	    // Masking with 0xFF undoes sign extension, so a byte of -1 gives 255 and a byte of -128
	    // gives 128.
	    return b & 0xFF;
	}

	/**
	 * Permet de calculé la moyenne des nombre non nuls dans un int[] 
	 * @param tab
	 * @return
	 */
	public static int findMeanNumber(int[] tab){
		 // Zeros are skipped in both the sum and the count, so {0, 4, 6, 0} gives 10 / 2 = 5.
		 float sum = 0;
		 int j = 0; 
		 for(int i = 0; i < tab.length; i++){
			 if(tab[i] != 0){
				 sum += tab[i];
				 j++;
			 }
		 }
		 // With no non-zero entries, including an empty array, the divisor becomes 1 and the
		 // result is 0.
		 if(j == 0)
			 j = 1;
		 return (int) (sum/j);
	}
	
	/**
	* select -  routine de selection de l'element d'index n parmi les bufLength elements de la table indicee de 0 a bufLength-1
	* @param buf 
	* @param bufLength 
	* @param n 
	* @return
	*/
	public static double findNthLowestNumber(int[] buf, int bufLength, int n) {
		// l and m bound the part of buf that may still hold the n-th smallest value; callers need
		// 0 <= n < bufLength <= buf.length.
		int l = 0, 
		    m = bufLength-1;
	    // The pivot is whatever currently sits at index n, and it is re-read after each narrowing.
	    double med = buf[n];
	    int i, j, dum;
	     
	    // Once l and m meet, buf[n] holds the value that sorting would put at index n; for {5, 1,
	    // 4, 2, 3} with n = 2 the result is 3.
	    while (l<m) {
	        i=l;
	        j=m;
	        // The scans stop on elements on the wrong side of the pivot and swap them, so smaller
	        // values collect on the left and larger ones on the right.
	        do {
	            while (buf[i]<med) i++;
	            while (med<buf[j]) j--;
	            dum=buf[j];
	            buf[j]=buf[i];
	            buf[i]=dum;
	            i++;
	            j--;
	        } while ((j>=n) && (i<=n));
	        // Only the side that still contains n is kept, so each pass shrinks [l, m].
	        if (j<n) l=i;
	        if (n<i) m=j;
	        med=buf[n];
	    }
	    
	    return med;
	}
	
	/**
	 * Trouve la valeur de la liste la plus grande
	 * @param list
	 * @return -1 si la liste est vide ou si elle est nulle et la valeur maximal de la liste dans tous les autres cas.
	 */
	public static long maxOfList(LinkedList<Long> list){
		if(list == null || list.isEmpty())
			return -1 ;
		
		// remove() takes elements off the caller's list, so the list is empty when the method
		// returns.
		long max = list.remove();
		long buf;
		
		while(!list.isEmpty()){
			buf = list.remove();
			if(buf > max)
					max = buf;
		}
		 return max;
	}
	
	/**
	 * Arrondi la valeur passé en paramètre selon la précison désiré fourni en paramètre.
	 * 
	 * @param what => valeur à arrondir
	 * @param howmuch => nombre de chiffre après la virgule
	 * @return
	 */
	public static double round(double what, int howmuch)
	{
	    // Adding 0.5 and then casting to int rounds by truncation: round(2.346, 2) gives 235 / 100
	    // = 2.35, but round(-2.346, 2) gives (int)(-234.1) / 100 = -2.34, because the cast
	    // truncates toward zero.
	    return ((int)(what * Math.pow(10, howmuch) + 0.5))/ Math.pow(10, howmuch);
	}
	
	/**
	 * Trouve la valeur de la liste la plus petite
	 * @param list
	 * @return -1 si la liste est vide ou si elle est nulle et la valeur minimale de la liste dans tous les autres cas.
	 */
	public static long minOfList(LinkedList<Long> list){
		if(list == null || list.isEmpty())
			return -1 ;
		
		// As in maxOfList, the passed list is consumed.
		long min = list.remove();
		long buf;
		
		while(!list.isEmpty()){
			buf = list.remove();
			if(buf < min)
					min = buf;
		}
		 return min;
	}

	/**
	 * Retourne l'indice de la valeur la plus petite
	 * @param tab
	 * @return
	 */
	public static int minOfTab(long[] tab){
		// Because the comparison is strict, ties keep the first index, and an empty array returns
		// index 0.
		long min = Long.MAX_VALUE;
		int index = 0;
		
		for(int i = 0; i < tab.length; i++){
			if(tab[i] < min){
				min = tab[i];
				index = i;
			}
		}
		return index;
	}
	
	/**
	 * Builds a fresh array of 27 colours on each call, with index 0 black, mixing AWT constants
	 * and JFreeChart ChartColor shades.
	 */
	public static Color[] createDefaultColorArray(){
		Color[] colors = new Color[27];
		colors[0] = Color.BLACK;
		colors[1] = new Color(255, 85, 85);
        colors[2] = new Color(85, 85, 255);
        colors[3] = new Color(255, 85, 255);
        colors[4] = Color.pink;
        colors[5] = Color.gray;
        colors[6] = ChartColor.DARK_RED;
        colors[7] = ChartColor.DARK_BLUE;
        colors[8] = ChartColor.DARK_GREEN;
        colors[9] = ChartColor.DARK_YELLOW;
        colors[10] = ChartColor.DARK_MAGENTA;
        colors[11] = ChartColor.DARK_CYAN;
        colors[12] = Color.darkGray;
        colors[13] = ChartColor.LIGHT_RED;
        colors[14] = ChartColor.LIGHT_BLUE;
        colors[15] = ChartColor.LIGHT_GREEN;
        colors[16] = ChartColor.LIGHT_MAGENTA;
        colors[17] = Color.lightGray;
        colors[18] = ChartColor.VERY_DARK_RED;
        colors[19] = ChartColor.VERY_DARK_BLUE;
        colors[20] = ChartColor.VERY_DARK_GREEN;
        colors[21] = ChartColor.VERY_DARK_YELLOW;
        colors[22] = ChartColor.VERY_DARK_MAGENTA;
        colors[23] = ChartColor.VERY_DARK_CYAN;
        colors[24] = ChartColor.VERY_LIGHT_RED;
        colors[25] = ChartColor.VERY_LIGHT_BLUE;
        colors[26] = ChartColor.VERY_LIGHT_MAGENTA;
		return colors;
	}
	
	/**
	 * Combine une DegMin & MilliMin en une coordonné décimale.
	 * 
	 * @param degMin
	 * @param millMin
	 * @return
	 */
	public static double concatCoord(Double degMin, Double millMin){
		
		double coordDecimal = 0.0;
		long deg = 0;
		double min = 0.0;
		
		// intValue truncates toward zero, so -45.30 gives deg = -45 and a negative fraction, which
		// keeps the minutes' sign the same as the degrees'.
		deg = degMin.intValue();	//trouve les degré
		min = degMin - deg;	//trouve la virgule
		
		// The fractional part is read as minutes, so .30 becomes 30 / 60 = 0.5 degree.
		min = (min*100)/60;	//trouve les valeur après la virgule de la minute et les transforme en décimal
		
		if (degMin < 0)
			millMin = -millMin;	// les milliminutes prennent le signe des degres
		// Multiplying by 100/60 and later dividing by 100 adds millMin / 60 degrees; degMin =
		// 45.30 and millMin = 0.5 give 45 + 0.5 + 0.00833 = 45.50833, and a null argument throws
		// NullPointerException on unboxing.
		millMin = (millMin * 100)/60;	//trouve les valeur après la virgule de la minute seconde et les transforme en décimal
		
		//formule pour convertir les milleMinutes en décimal
		coordDecimal = deg + min + (millMin/100);
		
		return coordDecimal;
	}
	
	/**
	 * Finds a public method formuleCanal<number>(int) on the given class and calls it with data;
	 * the Class object passed as the receiver is ignored if that method is static.
	 */
	public static float convFormula(Class<?> formula, int data, int number) {
		Class<Integer>[] parameterTypes = new Class[1];
		Object result = null;

		parameterTypes[0] = int.class;

		try {
			Method method = formula.getMethod("formuleCanal"+number,
					parameterTypes);
			Object arglist[] = new Object[1];
			arglist[0] = Integer.valueOf(data);
			// On any caught failure a dialog shows the exception and result stays null, so
			// unboxing the (Float) cast for the float return throws NullPointerException.
			result = method.invoke(formula, arglist);

		} catch (NoSuchMethodException e) // getMethod()
		{
			JOptionPane.showMessageDialog(null, e);
		} catch (IllegalAccessException e) // invoke()
		{
			JOptionPane.showMessageDialog(null, e);
		} catch (InvocationTargetException e) // invoke()
		{
			JOptionPane.showMessageDialog(null, e);
		}
		return (Float) result;
	}
	
	/**
	 * Returns "" for null, for unrecognised names and for the names with empty branches (HPA, DEG,
	 * MILLES, SEC, POURCENT, FORM_DYN, AH). The tests are independent ifs, and any one string
	 * matches at most one of them.
	 */
	public static String rawToRealDataFormula2(String methode) {
		String formula = "";
		if (methode != null) {
			if (methode.equals("HPA")) {

			}
			if (methode.equals("DEG")) {

			}
			if (methode.equals("MILLES")) {

			}
			if (methode.equals("SEC")) {

			}
			if (methode.equals("POURCENT")) {

			}
			if (methode.equals("FORM_DYN")) {

			}
			if (methode.equals("AH")) {

			}
			if (methode.equals("DEGpS_180")) {
				formula = "df = di - 180;";
			}
			if (methode.equals("FILT")) {
				formula = "df = (float) (di + 1.0);";
			}
			if (methode.equals("BACKLIGHT")) {
				formula = "df = (float) (4.0 - di);";
			}
			if (methode.equals("DEGMIN")) {
				// Bits 0-5 are hundredths, bits 6-13 the whole part, and a clear bit 14 makes the
				// value negative; di = 0x4000 + (12 << 6) + 34 gives 12.34.
				formula = "df = 0.01f * (float) (di & 0x003F)\r\n"
						+ ";df = df + (float) ((di & 0x3FC0) >> 6);\r\n"
						+ "if ((di & 0x4000) == 0)\r\n" + "df *= -1.0;";
			}
			if (methode.equals("CHRONO")) {
				// Splits seconds into minutes.seconds: di = 125 gives mn = 2 and df = 5 × 0.01 + 2
				// = 2.05.
				formula = "int mn = (int) (di / 60);\r\ndf = (float) ((di - mn * 60.0) * 0.01 + mn);";
			}
			if (methode.equals("MINSEC") || methode.equals("HEUREJOUR")
					|| methode.equals("ANNMOIS")
					|| methode.equals("VAL1_VAL2") || methode.equals("TXT_DYN")) {
				// The high byte is the integer part and the low byte the hundredths, so di =
				// 0x0A1E gives 10 + 0.30 = 10.30.
				formula = "df = (float) (di >> 8) + 0.01f * (float) (di & 0x00FF);";
			}
			if (methode.equals("DFx10")) {
				formula = "df = 0.1f * (di * Util.PE_FARCEL - Util.OF_FARCEL);";
			}
			if (methode.equals("DFx10_999")) {
				formula = "df = 0.1f * Util.PE_FARCEL * (di - 999.0f);";
			}
			if (methode.equals("DEGDIR")) {
				// This and several later texts read df before assigning it, so they expect df to
				// already hold the raw value when the snippet runs.
				formula = "\tif (df > 180.0)\t\r\n" + "df -= 360.0;";
			}
			if (methode.equals("DEGx2")) {
				// Raw values above 360 stand for negatives: 700 becomes -20, then halved to -10.
				formula = "\tif (df > 360.0f)\r\n"
						+ "\tdf -= 720;\tdf *= 0.5;";
			}
			if (methode.equals("DEGx3")) {
				formula = "if (df > 540.0)\r\n" + "\tdf -= 1080.0;\r\n"
						+ "\tdf *= 0.3333333333333333f;";
			}
			if (methode.equals("DEGDIRx10")) {
				formula = "if (df > 1800.0) \r\n" + "df -= 3600.0;\r\n"
						+ "\tdf *= 0.1;";
			}
			if (methode.equals("DEGx5_70")) {
				formula = "df = 5.0f * df + 70.0f;";
			}
			if (methode.equals("NOEUDSx10") || methode.equals("Hx10")
					|| methode.equals("Vx10") || methode.equals("MILLESx10")
					|| methode.equals("Ax10") || methode.equals("Wx10")
					|| methode.equals("POURCENTx10")) {
				formula = "df *= 0.1;";
			}
			if (methode.equals("PIEDSx10")) {
				formula = "df *= (Util.PIEDM * 0.1);";
			}
			if (methode.equals("PIEDSx10_999")) {
				formula = "df = (df - 999.0f) * (Util.PIEDM * 0.1f);";
			}
			if (methode.equals("GAIN_PROTEUS")) {
				formula = "df = 0.01f * (float) (di);";
			}
			if (methode.equals("HERTZx16")) {
				formula = "df *= 0.0625;";
			}
			if (methode.equals("DEGx50_16384")) {
				formula = "df = (df - 16384.0f) * 0.02f;";
			}
			if (methode.equals("DEGx50_16384_360")) {
				// Negates and scales, then wraps into [0, 360): df = 11384 gives -(-5000) × 0.02 =
				// 100.
				formula = "df = -(df - 16384.0f) * 0.02f;\r\n"
						+ "\t\twhile (df < 0)\tdf += 360.0;\r\n"
						+ "\twhile (df >= 360.0)\t\tdf -= 360.0;";
			}
			if (methode.equals("MILLESx100") || methode.equals("NOEUDSx100")
					|| methode.equals("POURCENTx100") || methode.equals("x100")) {
				formula = "df *= 0.01;";
			}
			if (methode.equals("KMHx100")) {
				formula = "df *= (Util.KMHNOEUD * 0.01);";
			}
			if (methode.equals("MILLESx100_999") || methode.equals("x100_999")) {
				formula = "df = (df - 999.0f) * 0.01f;";
			}
			if (methode.equals("VALx10_999")) {
				formula = "df = (df - 999.0f) * 0.1f;";
			}
			if (methode.equals("HPA_999")) {
				formula = "df = df - 999.0f;";
			}
			if (methode.equals("KMHx100_999")) {
				formula = "df = (df - 999.0f) * (Util.KMHNOEUD * 0.01f);";
			}
			if (methode.equals("Ax100_16384")
					|| methode.equals("DEGpSx100_16384")) {
				formula = "df = (df - 16384.0f) * 0.01f;";
			}
			if (methode.equals("HPAx100_800")) {
				// df = 1325 gives 13.25 + 800 = 813.25.
				formula = "df = df * 0.01f + 800f;";
			}
			if (methode.equals("MpS2x500_16384")) {
				formula = "df = (df - 16384.0f) * 0.0002038736f;";
			}
			if (methode.equals("MINx1000")) {
				formula = "df = 0.0001f * ((float) (di & 0x3FFF));";
			}
			if (methode.equals("AUx1000_16384")) {
				formula = "df = (df - 16384.0f) * 0.001f;";
			}
			if (methode.equals("XLONG")) {
				formula = "df = df - 99.0f;";
			}
			if (methode.equals("x1000")) {
				formula = "df *= 0.001;";
			}
			// The names starting with M and the digit-prefixed names pull bit fields out of di:
			// for example Mf00 takes bits 8-11, so di = 0x1234 gives 2, and 8M1F00 multiplies bits
			// 10-14 by 8.
			if (methode.equals("M3000")) {
				formula = "df=(di>>12)&0x3;";
			}
			if (methode.equals("Mf00")) {
				formula = "df=(di>>8)&0xf;";
			}
			if (methode.equals("Mf0")) {
				formula = "df=(di>>4)&0xf;";
			}
			if (methode.equals("Mf")) {
				formula = "df=di&0xf;";
			}
			if (methode.equals("M7000")) {
				formula = "df=0.666f*((di>>12)&0x7);";
			}
			if (methode.equals("M700")) {
				formula = "df=0.666f*((di>>8)&0x7);";
			}
			if (methode.equals("2MF0")) {
				formula = "df=2.0f*((di>>4)&0xf);";
			}
			if (methode.equals("2MF")) {
				formula = "df=2.0f*((di)&0xf);";
			}
			if (methode.equals("8M1F00")) {
				formula = "df=8.0f*((di>>10)&0x1f);";
			}
			if (methode.equals("8M1F0")) {
				formula = "df=8.0f*((di>>5)&0x1f);";
			}
			if (methode.equals("175M1F")) {
				formula = "df=17.5f*((di)&0x1f);";
			}

		}
		return formula;
	}
}
