/*
 * Integer codes for NKE decoding, grouped by use: channel numbers from 21 upward, calculation-file
 * values, a chained run of derived channels, controller command codes, a language count, equipment
 * bit flags and display-type codes. Channel numbers index tables sized by SAILNET_VAR_NB, and
 * RunDrawGraph walks those tables per channel. Several names share one number, so a number alone
 * cannot tell those names apart.
 */
package controler;

/**
 * Classe contenant des constantes de decodage NKE
 *
 */
public class NKECons {

	/**
	 * Canaux de decodage NKE
	 */


		public static final int	R_SPEEDO				=21;
		/**
		 * Channel numbers run one per name from R_SPEEDO at 21 to RINGING_US at 123. RunDrawGraph
		 * starts its channel loop at 21, so lower numbers are not visited there.
		 */
		public static final int	PROF					=22;
		public static final int	R_VROT					=23;
		public static final int	R_ANG_VENT_APP			=24;
		public static final int	R_COMPAS 				=25;
		public static final int	CHRONO					=26;
		public static final int	MINSEC					=27;
		public static final int	SIM_PC					=28;
		public static final int	R_GITE					=29;
		public static final int	R_BARRE					=30;
		public static final int LOCHJ					=31;
		public static final int LOCHT					=32;
		public static final int	D_ESTIME				=33;
		public static final int	A_ESTIME				=34;
		public static final int	D_ESTIMEP				=35;
		public static final int	A_ESTIMEP				=36;
		public static final int	VIT_VENT_VRAI			=37;
		public static final int	ANG_VENT_VRAI			=38;
		public static final int	DIR_VENT_VRAI			=39;
		public static final int	VMG						=40;
		public static final int	CMG						=41;
		public static final int	DERIVE					=42;
		public static final int	GITE					=43;
		public static final int	ANG_INCI				=44;
		public static final int	TEN_ETAIS				=45;
		public static final int	CAP_COR					=46;
		public static final int	HEUJOUR					=47;
		public static final int	TEMP_AIR				=48;
		public static final int	TEMP_EAU				=49;
		public static final int	BARO					=50;
		public static final int	MOTEUR					=51;
		public static final int	BATTERIE				=52;
		public static final int	D_HOMME_MER				=53;
		public static final int	A_HOMME_MER				=54;
		public static final int	CONFIG					=55;
		public static final int LUMIERE					=56;
		public static final int	RESEAU					=57;
		/**
		 * An R_ prefix gives a separate number from the plain name. For example, R_SPEEDO is 21
		 * and SPEEDO is 58, and R_COMPAS is 25 and COMPAS is 61.
		 */
		public static final int	SPEEDO					=58;
		public static final int	ANEMO					=59;
		public static final int	ANG_VENT_APP			=60;
		public static final int	COMPAS 					=61;
		public static final int	D_WP					=62;
		public static final int	A_WP					=63;
		public static final int	ECART_ROUTE				=64;
		public static final int	V_FOND					=65;
		public static final int	CAP_FOND				=66;
		public static final int	V_WP					=67;
		public static final int	TX_TERM					=68;
		public static final int	ANNMOIS					=69;
		public static final int	B_PILOT					=70;
		public static final int	C_WP_OD					=71;
		public static final int	GIRMP					=72;
		public static final int	VER_AFF					=73;
		public static final int	C_ALARME				=74;
		public static final int	BARO_2					=75;
		public static final int	V_COURANT				=76;
		public static final int	C_COURANT				=77;
		public static final int BARRE					=78;
		public static final int CONSIGNE				=79;
		public static final int IMOTEUR                 =80;
		public static final int PMOTEUR					=81;
		public static final int	TEMP_RAD				=82;
		public static final int MODE					=83;
		public static final int	AL_PILOTE				=84;
		public static final int	UBATPIL					=85;
		/**
		 * Latitude and longitude each take two consecutive channels, 86-87 and 88-89. The
		 * LATDEGMIN2 set at 467-470 keeps the same order.
		 */
		public static final int LAT_DEGMIN              = 86;
		public static final int LAT_MILMIN              = 87;
		public static final int LON_DEGMIN              = 88;
		public static final int LON_MILMIN              = 89;
		public static final int STATUS                  = 90;
		public static final int FCOUPURE				= 91;
		/**
		 * Each battery bank takes four consecutive channels in the same order: tension, courant,
		 * capacite and percent. Banks 1 and 2 are at 92-99, and banks 3 and 4 are at 176-183.
		 */
		public static final int	TENSION_B1				= 92;
		public static final int	COURANT_B1				= 93;
		public static final int	CAPACITE_B1				= 94;
		public static final int	CAPA_PCENT_B1			= 95;
		public static final int	TENSION_B2				= 96;
		public static final int	COURANT_B2				= 97;
		public static final int	CAPACITE_B2				= 98;
		public static final int	CAPA_PCENT_B2			= 99;
		public static final int	VIT_CIBLE				= 100;
		public static final int	CAP_AUTRE_BORD			= 101;
		public static final int	ANGLE_OPT_VENT			= 102;
		public static final int	REND_PRES				= 103;
		public static final int	REND_POLAIRE			= 104;
		public static final int	ANGLE_OPT_CMG			= 105;
		public static final int	ANGLE_OPT_VMG			= 106;
		public static final int	GAIN_ROUTE_CMG			= 107;
		public static final int	GAIN_ROUTE_VMG			= 108;
		public static final int	ANGLE_QUILLE			= 109;
		public static final int	INCL_MAT				= 110;
		public static final int	CAPA_PCENT_R1			= 111;
		public static final int	CAPA_PCENT_R2			= 112;
		public static final int	CAPA_PCENT_R3			= 113;
		public static final int	CAPA_PCENT_R4			= 114;
		public static final int	ANGLE_TRIM				= 115;
		public static final int	DIREC_COURANT			= 116;
		public static final int	VITES_COURANT			= 117;
		public static final int	GYROCOMPAS				= 118;
		public static final int	PRESS_ATMOS				= 119;
		public static final int	SPEEDO_US				= 120;
		public static final int	STATUS_US				= 121;
		public static final int	QUALITE_US				= 122;
		public static final int	RINGING_US				= 123;

		/**
		 * Channels 128-136 are named sensors, and 137-143 are the DYNAMIQUE slots, each named
		 * after its own number.
		 */
		public static final int	ROULIS					= 128;
		public static final int	TANGAGE					= 129;
		public static final int	BALLAST_T				= 130;
		public static final int	BALLAST_B				= 131;
		public static final int	BALLAST_C				= 132;
		public static final int	PRESSION_FOIL			= 133;
		public static final int	TORSION_FOIL			= 134;
		public static final int	BARRE_2					= 135;
		public static final int	CO_GPS					= 136;
		public static final int DYNAMIQUE137            = 137;
		public static final int DYNAMIQUE138            = 138;
		public static final int DYNAMIQUE139            = 139;
		public static final int DYNAMIQUE140            = 140;
		public static final int DYNAMIQUE141            = 141;
		public static final int DYNAMIQUE142            = 142;
		public static final int DYNAMIQUE143            = 143;
		/**
		 * TXT_/FOR_ pairs start at 144 and follow the order of channels 128-143. For channel 128 +
		 * k, TXT is 144 + 2k and FOR is 145 + 2k. For example, TANGAGE (129, k = 1) gives 146 and
		 * 147, and DYNAMIQUE143 (k = 15) gives 174 and 175.
		 */
		public static final int TXT_ROULIS				= 144;
		public static final int FOR_ROULIS				= 145;
		public static final int TXT_TANGAGE				= 146;
		public static final int FOR_TANGAGE				= 147;
		public static final int TXT_BALLAST_T			= 148;
		public static final int FOR_BALLAST_T			= 149;
		public static final int TXT_BALLAST_B			= 150;
		public static final int FOR_BALLAST_B			= 151;
		public static final int TXT_BALLAST_C			= 152;
		public static final int FOR_BALLAST_C			= 153;
		public static final int TXT_PRESSION_FOIL		= 154;
		public static final int FOR_PRESSION_FOIL		= 155;
		public static final int TXT_TORSION_FOIL		= 156;
		public static final int FOR_TORSION_FOIL		= 157;
		public static final int TXT_BARRE_2				= 158;
		public static final int FOR_BARRE_2				= 159;
		public static final int TXT_CO_GPS				= 160;
		public static final int FOR_CO_GPS				= 161;
		public static final int TXT_DYNAMIQUE137		= 162;
		public static final int FOR_DYNAMIQUE137		= 163;
		public static final int TXT_DYNAMIQUE138		= 164;
		public static final int FOR_DYNAMIQUE138		= 165;
		public static final int TXT_DYNAMIQUE139		= 166;
		public static final int FOR_DYNAMIQUE139		= 167;
		public static final int TXT_DYNAMIQUE140		= 168;
		public static final int FOR_DYNAMIQUE140		= 169;
		public static final int TXT_DYNAMIQUE141		= 170;
		public static final int FOR_DYNAMIQUE141		= 171;
		public static final int TXT_DYNAMIQUE142		= 172;
		public static final int FOR_DYNAMIQUE142		= 173;
		public static final int TXT_DYNAMIQUE143		= 174;
		public static final int FOR_DYNAMIQUE143		= 175;
		public static final int	TENSION_B3				= 176;
		public static final int	COURANT_B3				= 177;
		public static final int	CAPACITE_B3				= 178;
		public static final int	CAPA_PCENT_B3			= 179;
		public static final int	TENSION_B4				= 180;
		public static final int	COURANT_B4				= 181;
		public static final int	CAPACITE_B4				= 182;
		public static final int	CAPA_PCENT_B4			= 183;

		public static final int EMETTEUR_TLCN			= 184;

		public static final int	SPEED_MOY				= 185;
		public static final int	SPEED_MAX				= 186;
		public static final int	SEL_LANGUE				= 187;

		public static final int	SORTIE_NMEA1			= 188;
		public static final int	SORTIE_NMEA2			= 189;
		public static final int	SORTIE_NMEA3			= 190;
		public static final int	SORTIE_NMEA4			= 191;
		/**
		 * These take 124 and 125, the free numbers after RINGING_US; no name here uses 126 or 127.
		 */
		public static final int	SPEEDO_US_BA			= 124;
		public static final int	STATUS_US_BA			= 125;
		/**
		 * HYGRO, TEMPAIR_HYGRO and POINTROSEE take 140, 141 and 142, the same numbers as
		 * DYNAMIQUE140 to DYNAMIQUE142. They therefore address the same table slots.
		 */
		public static final int	HYGRO					= 140;
		public static final int	TEMPAIR_HYGRO			= 141;
		public static final int	POINTROSEE				= 142;
		/**
		 * The channels from VVA_MESHR at 192 to TEMP_EAU_BAB at 205 are consecutive.
		 */
		public static final int	VVA_MESHR				= 192;
		public static final int	AVA_MESHR				= 193;
		public static final int	ANG_MAT_MES				= 194;
		public static final int	TORSIONMAT				= 195;
        public static final int VVA_MES_US              = 196;
		public static final int	AVA_MES_US				= 197;
		public static final int CAP_MAG2				= 198;
		public static final int	GITE2					= 199;
		public static final int ANGLE_TRIM2             = 200;
		public static final int CONS_PILHR				= 201;
		public static final int DERIVE_MES				= 202;
		public static final int TANGAGE_MES				= 203;
		public static final int	TEMP_EAU_TRI			= 204;
		public static final int TEMP_EAU_BAB			= 205;

		/**
		 * V_FOND_INS and V_FOND_MES are both 208, and DERIVE_INS and C_FOND_MES are both 209.
		 * These are also the values of R_ROULIS and R_TANGAGE further down.
		 */
		public static final int V_FOND_INS				= 208;
		public static final int DERIVE_INS				= 209;
		public static final int V_FOND_MES				= 208;
		public static final int C_FOND_MES				= 209;
		/**
		 * In the derived run below, DIR_VENT_FOND (213) and VIT_VENT_FOND (214) equal R_VELANGP_H
		 * and R_VELANGP_L, and VIT_POLAIRE (219) equals R_ACCP_H.
		 */
		public static final int DIR_VENT_FOND			= 213;
		public static final int VIT_VENT_FOND			= 214;
        public static final int VIT_POLAIRE             = 219;

		/* places reservees a partir de 227   */
    public static final int VVR_PILOTE             = 227;
    /**
     * These numbers also fall inside the derived run below. 227 and 228 are R_MAGY_H and R_MAGY_L,
     * 229 to 231 are R_MRU_ROLL_H, R_MRU_ROLL_L and R_MRU_PITCH_H, and 234 to 236 are R_MRU_YAW_L,
     * R_PILON_H and R_PILON_L.
     */
    public static final int AVR_PILOTE             = 228;
		public static final int	DECL_MAG			   = 229;
		public static final int SPEEDO_PIL            = 230;
		public static final int FLECHEMAT			   = 231;

    public static final int AVA_COR                = 234;
    public static final int VVA_COR                = 235;
    public static final int ORIG_VVR               = 236;
    public static final int ORIG_AVR               = 237;
    public static final int ORIG_DVR               = 238;
   //utilisations nouveau decodeur avec GYROSCOPE
	public static final int LATDEGMIN2            = 467;
	public static final int LATMILMIN2            = 468;
	public static final int LONDEGMIN2            = 469;
	public static final int LONMILMIN2            = 470;
	public static final int ALTITUDE              = 471;
  public static final int VEL_VY                = 472;
  public static final int VEL_VZ                = 473;

//donnees des fichiers de calcul fonction
    public static final int  OFF_BAB      = 0x002;
    /**
     * These values come in OFF/PENTE pairs: 0x002/0x003 for BAB and 0x006/0x007 for TRIB. Each
     * PENTE is one above its OFF, the same step as the controller codes OFF = 0x00 and PENTE =
     * 0x01 below.
     */
    public static final int  PENTE_BAB    = 0x003;
    public static final int  OFF_TRIB     = 0x006;
    public static final int  PENTE_TRIB   = 0x007;

    /**
     * 0x2F7 is 759, which lies within 0 to SAILNET_VAR_NB - 1 (767).
     */
    public static final int ADR_PNKEA     = 0x2F7;
    /**
     * Number of channel numbers: the channel tables and loops are sized by it.
     */
    public static final int SAILNET_VAR_NB = 768;

	/**
	 * The chain adds 1 at each step from 208: R_TANGAGE is 209, R_GIRMP 210 and CONSIGNE_BV 211.
	 * From there each number carries two names, for example R_VELANGR_L and R_FORCE1_MIN are both
	 * 212. Changing one link shifts every later value.
	 */
	public static final int R_ROULIS = 208;
	public static final int R_TANGAGE = (R_ROULIS + 1);
	public static final int R_GIRMP  = (R_TANGAGE + 1);
	public static final int CONSIGNE_BV =	(R_GIRMP + 1);
	/**
	 * R_VELANGR_H copies CONSIGNE_BV without adding 1, so R_VELANGR_H, R_FORCE1_MAX and
	 * CONSIGNE_BV all equal 211.
	 */
	public static final int R_VELANGR_H   =	(CONSIGNE_BV);
	public static final int R_FORCE1_MAX   =	(CONSIGNE_BV);
	public static final int R_VELANGR_L  =	(R_VELANGR_H + 1);
	public static final int R_FORCE1_MIN  =	(R_VELANGR_H + 1);
	public static final int R_VELANGP_H  =	(R_VELANGR_L + 1);
	public static final int R_FORCE1_MOY  =	(R_VELANGR_L + 1);
	public static final int R_VELANGP_L  =	(R_VELANGP_H + 1);
	public static final int R_FORCE2_MAX  =	(R_VELANGP_H + 1);
	public static final int R_VELANGY_H  =	(R_VELANGP_L + 1);
	public static final int R_FORCE2_MIN  =	(R_VELANGP_L + 1);
	public static final int R_VELANGY_L  =	(R_VELANGY_H + 1);
	public static final int R_FORCE2_MOY  =	(R_VELANGY_H + 1);
	public static final int R_ACCR_H   =	(R_VELANGY_L + 1);
	public static final int R_FORCE3_MAX   =	(R_VELANGY_L + 1);
	public static final int R_ACCR_L  =	(R_ACCR_H + 1);
	public static final int R_FORCE3_MIN  =	(R_ACCR_H + 1);
	public static final int R_ACCP_H  =	(R_ACCR_L + 1);
	public static final int R_FORCE3_MOY  =	(R_ACCR_L + 1);
	/**
	 * The FORCE names stop at R_FORCE3_MOY (219). The chain then continues alone: R_ACCP_L is 220,
	 * R_ACCY_H 221, and so on up to R_PILON_L at 236.
	 */
	public static final int R_ACCP_L  =	(R_ACCP_H + 1);
	public static final int R_ACCY_H  =	(R_ACCP_L + 1);
	public static final int R_ACCY_L  =	(R_ACCY_H + 1);
	public static final int R_MAGR_H   =	(R_ACCY_L + 1);
	public static final int R_MAGR_L  =	(R_MAGR_H + 1);
	public static final int R_MAGP_H  =	(R_MAGR_L + 1);
	public static final int R_MAGP_L  =	(R_MAGP_H + 1);
	public static final int R_MAGY_H  =	(R_MAGP_L + 1);
	public static final int R_MAGY_L  =	(R_MAGY_H + 1);
	public static final int R_MRU_ROLL_H  =	(R_MAGY_L + 1);
	public static final int R_MRU_ROLL_L  =	(R_MRU_ROLL_H + 1);
	public static final int R_MRU_PITCH_H  =	(R_MRU_ROLL_L + 1);
	public static final int R_MRU_PITCH_L  =	(R_MRU_PITCH_H + 1);
	public static final int R_MRU_YAW_H  =	(R_MRU_PITCH_L + 1);
	public static final int R_MRU_YAW_L  =	(R_MRU_YAW_H + 1);
	public static final int R_PILON_H   =	(R_MRU_YAW_L + 1);
	public static final int R_PILON_L  =	(R_PILON_H + 1);

		/**
		 * FIN_CANAUX takes the value of R_VELANGR_H, which is 211. The chained run carries on
		 * above it to 236.
		 */
		public static final int FIN_CANAUX = R_VELANGR_H;


		// constantes controleur (LECT_CAR);
		public static final int    OFF                 =0x00;
		public static final int    PENTE               =0x01;
		/**
		 * Controller codes fit in one byte. ALBASSE and ALFOU are both 0x10, and ALHAUTE and
		 * ALBASE are both 0x11, so a received 0x10 matches either name.
		 */
		public static final int    ALBASSE             =0x10;
		public static final int    ALFOU               =0x10;
		public static final int    ALHAUTE             =0x11;
		public static final int    ALBASE              =0x11;
		public static final int    INIT                =0x20;
		public static final int    FIL                 =0x05;
		public static final int    SELAFF              =0x40;
		/**
		 * SELAFF to COMENT run consecutively from 0x40 to 0x44, the EEPROM codes are 0x51 and
		 * 0x52, and the NMEA codes are 0x60 and 0x61.
		 */
		public static final int    SELLIGNE            =0x41;
		public static final int    COMLIGNE            =0x42;
		public static final int    COMDIR              =0x43;
		public static final int    COMENT              =0x44;
		public static final int    PTADREEPROM         =0x51;
		public static final int    ACCESEEPROM         =0x52;
		public static final int    ADRNMEA             =0x60;
		public static final int    SERIALNMEA          =0x61;
		/**
		 * DULL uses 0xff, the highest one-byte value, which is above every other controller code
		 * here.
		 */
		public static final int    DULL                =0xff;

		/**
		 * nombre max de langues
		 */
		public static final int NB_LANGUES = 5;

		/**
		 * Types d'equipements instales
		 */

		public static final int M_SPEEDO  	= 0x0001; // Speedometer resistance 3 wire
		/**
		 * Each equipment value is a different single bit of a 16-bit word, so values combine with
		 * | and are tested with &. For example, M_SPEEDO | M_ANEMO is 0x0005, and (mask & M_PROF)
		 * != 0 checks the depth bit. M_______ is bit 15 (0x8000) and stays positive, 32768, in a
		 * Java int.
		 */
		public static final int M_PROF  	= 0x0002; // Depth sensor
		public static final int M_ANEMO  	= 0x0004; // Apparent wind sensor
		public static final int M_TEMP  	= 0x0008; // Temperature sensor
		public static final int M_LANGUE  	= 0x0010; // Support GPS and speech synthesis
		public static final int M_VAAL  	= 0x0020; // Module synchronisation Horloge
		public static final int M_SYNCHRO  	= 0x0040; // Modules synchronisation Horloge Depandaces
		public static final int M_DECHRO  	= 0x0080; // Modules de-synchronisation Horloge Depandaces
		public static final int M_COLOR  	= 0x0100; // Ecran de couleur
		public static final int M_1        	= 0x0200; // Modules 1
		public static final int M_2       	= 0x0400; // Modules 2
		public static final int M_SUSAL     = 0x0800; // Modules Susa
		public static final int M_WATCH_DOG	= 0x1000; // Watch Dog actif
		public static final int M_CHRONO   	= 0x2000; // Chronometre
		public static final int M_BLACKBOX  = 0x4000; // Blackbox
		public static final int M_______	= 0x8000; // reserver


		/**
		 * Type d'affichage
		 */
		public static final int INST_TYPE_DISPLAY		= 0x00; // Speedometer Analyzer
		/**
		 * Display types are plain codes, not bits, so they are compared with ==. Codes 0x00-0x05
		 * and 0x07 are used, and 0x06 is not. 0x10 here also equals ALBASSE, so a value only has
		 * meaning within its own group.
		 */
		public static final int INST_TYPE_GPG			= 0x01; // GPS Analyzer
		public static final int INST_TYPE_TL25			= 0x02; // TL25
		public static final int INST_TYPE_PERF			= 0x03; // Speedometer Performance E
		public static final int INST_TYPE_DL18			= 0x04; // Speedometer Performance SP
		public static final int INST_TYPE_SL50			= 0x05; // Speedometer Performance SL
		public static final int INST_GYROPILOT			= 0x07;
		public static final int INST_TYPE_WLESS_REC1	= 0x10;	// Remote Wireless antenne
		public static final int INST_TYPE_WLESS_REC2	= 0x21;	// Remote Wireless antenne
		public static final int INST_TYPE_WIRE_REMOTE	= 0x24;	// Fil / WIFI

}
