package develop;

/**
 * IDENTITY selects which of the ID_ constants this build reports.
 */
public class Versionning {

	/** Totalyseur */
	public static final int ID_TOTALYSER = 0;

	/** debuggeur */
	public static final int ID_ANALYZER= 1;

	/** Convertisseur */
	public static final int ID_CONVERTER= 2;


	/** adapter l'identite au type de jar cree. **/
	private static final int IDENTITY = 1;

	/** Version du produit  */
	private static final String VERSION = "V2.0";

	/**Commentaire associe a la version principale */
	private static final String COMMENT = "beta2";

	/** retourne le nom du jar. */
	public static  String getName(){
		// Only identities 0 to 2 have a name. Any other value gives "NoName".
		if (Versionning.getIdentity() == ID_TOTALYSER)
			return "LogTotalyser";
		else if (Versionning.getIdentity() == ID_ANALYZER)
			return "LogAnalyser";
		else if (Versionning.getIdentity() == ID_CONVERTER)
			return "LogConverter";
		else
			return "NoName";
	}

	/** retourne l'identite du lanceur. */
	public static int getIdentity(){
		return IDENTITY;
	}
  
	/** retourne le numero de version de l'executable */
	public static String getMainVersion(){
		return VERSION;
	}
	
	/** retourne le commentaire associe a la version de l'executable */
	public static String getComment(){
		return COMMENT;
	}

	/** retourne l'ensemble des infos associees a la version de l'executable */
	public static String getAll(){
		// With the values above this gives "version V2.0 - beta2".
		return "version " + getMainVersion() + " - " + getComment();
	}

}
