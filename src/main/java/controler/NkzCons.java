package controler;

/**
 * Classe contenant les constantes d'adressage du decodeur nouvelle generation
 * Le decodeur nouvelle generation utilise plusieurs canaux ecran pour un seul canal decode
 *
 */
public class NkzCons {


	/**
	 * Nombre maximal de lignes du fichier
	 */
	public static final int MAXLIGNESCSV=45000;
	/**
	 * valeur d'init du canal BAB
	 */
	public static final int CANALDEBUT = 20;
	/**
	 * Duree d'un tick de l'en-tete nkz, en secondes
	 */

	public static final double MIN_TICKS = 0.04;
	/**
	 * Constantes de definition d'adresse de decodage
	 */
	public static final int LECT_ADR     	= 0x00;
	public static final int LECT_DATAH   	= 0x01;
	public static final int LECT_DATAL   	= 0x02;
	public static final int LECT_ACCXH  	= 0x03;
	public static final int LECT_YAWL    	= 26;
	public static final int LECT_YAWL_MAST 	= 50;
	/**
	 * Symbol codes 249–255 sit at the top of the unsigned byte range, above every LECT_ value (0
	 * to 50), so the two sets never collide.
	 */
	public static final int SYMB_TICKS 		= 249;
	public static final int SYMB_OFF0  		= 250;
	public static final int SYMB_HULLMAST  	= 251;
	public static final int SYMB_OFF256  	= 252;
	public static final int SYMB_HULL  		= 253;
	public static final int SYMB_OFF512  	= 254;
	public static final int SYMB_OFF768  	= 255;
}
