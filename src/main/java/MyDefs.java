/**
 * Constants shared by every class that implements the interface: table numbers, transaction-file
 * lists with their type columns, record-type codes, voucher and transaction types, and parameter
 * offsets. Interface fields are implicitly public, static and final, so implementers use them
 * unqualified, as MyDbase and MyDefAccounts do.
 */
public interface MyDefs {

	// Fnum definitions
	final int Fmultifl = 0;
	/**
	 * These numbers are the table arguments passed to Database calls; MyDefAccounts uses table 1
	 * (Faccounts) to look up accounts and table 20 (Fuseraccs) to store defaults.
	 */
	final int Faccounts = 1;
	final int Fstock = 2;
	final int Fcustomers = 3;
	final int Fvoucher = 4;
	final int Fstrans = 5;
	final int Fphonebook = 6;
	final int Fappliances = 7;
	final int Fcheques = 8;
	final int Funits = 9;
	final int Fcurency = 10;
	final int Frates = 11;
	final int Ftransact = 12;
	final int Femployee = 13;
	final int Fbanks = 14;
	final int Fbankacc = 15;
	final int Fassets = 16;
	final int Fstkxtra = 17;
	final int Fshipto = 18;
	final int Fxchange = 19;
	final int Fuseraccs = 20;
	final int Flogfile = 21;
	final int Faudit = 22;
	final int Fwarranty = 23;
	final int Fwarrtrans = 24;
	final int Fcars = 25;
	final int Fpolicies = 26;
	final int Fxchrates = 27;
	final int Fgasmeters = 28;
	final int Fgasvoucher = 29;
	final int Fgastrans = 30;
	final int Fmaintvch = 31;
	final int Fmainttrans = 32;
	final int Fmunsubscr = 33;
	final int Fmunread = 34;
	final int Fmunreadpg = 35;
	final int Fmundef = 36;
	final int Fgasshifts = 37;
	final int Fcustdisc = 38;
	final int Fvchnotes = 39;
	final int Frecnotes = 40;
	final int Fcarres = 41;
	final int Fcarcost = 42;
	final int Fcurrdets = 43;
	final int Fcashdef = 44;
	final int Fcashsales = 45;
	final int Ftransfers = 46;
	final int Fpromos = 47;
	final int Fbudgets = 48;
	final int Ftaxi = 49;
	final int Ftaxitrans = 50;
	final int Frestables = 51;
	final int Freminders = 52;
	final int Fbalances = 53;
	
	// transaction files

	final int[] TransFiles = { 4, 5, 8, 12, 18, 19, 24, 29, 30, 31, 32, 34, 35, 39, 41, 42, 43, 45, 46, 50, 52, 53 };
	/**
	 * Paired by position with TransFiles, and both have 22 entries: file 4 uses type column 4,
	 * file 5 uses column 12 and file 53 uses column 5. The arrays are final references, but their
	 * elements can still be changed.
	 */
	final int[] TypeColNums =
		{ 4, 12, 6, 3, 7, 3, 2, 1, 8, 16, 2, 3, 4, 3, 1, 7, 7, 3, 2, 3, 2, 5};
	final int accField = 7;
	final int stkField = 3;
	final int servField = 4;
	final int xchField = 14;
	final int TPCclass = 2;
	final int TPcity = 3;
	final int TPSclass = 4;
	final int TPSVclass = 5;
	final int ASSclass = 6;
	final int TPsman = 8;	
	final int TPcost = 9;
	final int TPstore = 10;
	final int TPwarclass = 11;
	final int TPwararea = 12;
	final int TPwartrantype = 13;
	final int TPcarclass = 14;
	final int TPcarmake = 15;
	final int TPinsureco = 16;
	final int TPinsuretp = 17;
	final int TPGmettp = 18;
	/**
	 * Shares the value 18 with TPGmettp, so the two names select the same type code.
	 */
	final int TPmunSubscrtp = 18;
	final int TPstation = 22;
	final int ASSloc = 23;
	final int StateTP = 25;
	final int TPmodel = 26;
	final int appType = 29;
	final int budgetTP1 = 30;
	final int budgetTP2 = 31;
	final int TPcolor = 32;
	final int TPrestClass = 35;
	// Special Def codes
	final int VERVAL = 1000;
	final int SERVAL = 1001;
	final int TCOUNTER = 1002; // Transaction Counter
	final int SHORTCUT = 1003;

	final int multiST = 50; // stock transfer type

	// user types

	final int ACCTYPE = 1;
	final int CUSTTYPE = 2;
	final int SUPPTYPE = 3;
	final int EMPTYPE = 4;

	// transactions Types
	final int PAY_V = 1;
	/**
	 * Return types do not follow one pattern: RINV_V is one above INV_V, while RPUR_V and RPDEL_V
	 * are one below PUR_V and PDEL_V.
	 */
	final int REC_V = 2;
	final int JUR_V = 3;
	final int CRN_V = 4;
	final int DRN_V = 5;
	final int MPAY_V = 6;
	final int MREC_V = 7;
	final int MCRN_V = 8;
	final int MDRN_V = 9;
	final int INIT_V = 10;
	final int INV_V = 11;
	final int RINV_V = 12;
	final int SDEL_V = 13;
	final int RSDEL_V = 14;
	final int STK_O = 17;
	final int LAST_S = 20; // LastS
	final int PUR_V = 22;
	final int RPUR_V = 21;
	final int PDEL_V = 24;
	final int RPDEL_V = 23;
	final int STK_I = 26;
	final int PROD_V = 27; // Materials
	/**
	 * PROD_V2 and QNTYLAST both equal 30.
	 */
	final int PROD_V2 = 30; // Products

	final int QNTYLAST = 30; // LastS

	final int SOFF_V = 31; // Sale offers
	final int POFF_V = 41; // price offers
	final int SOE_V = 32; // stock event

	final int POE_V = 42; // purchase event
	final int INT_DEL = 51; // stock internal delivery
	final int INT_DEL2 = 52;
	final int NSTKCNT = 7; // no of stock fields

	/**
	 * MPAY_V and MREC_V each appear at two positions, so the array has 29 entries and a loop over
	 * it visits those two types twice; LAST_S and INT_DEL2 are not listed.
	 */
	final int[] VTypes = {
		PAY_V,
		REC_V,
		JUR_V,
		MPAY_V,
		MREC_V,
		CRN_V,
		DRN_V,
		MPAY_V,
		MREC_V,
		MCRN_V,
		MDRN_V,
		INIT_V,
		INV_V,
		RINV_V,
		SDEL_V,
		RSDEL_V,
		STK_O,
		PUR_V,
		RPUR_V,
		PDEL_V,
		RPDEL_V,
		STK_I,
		PROD_V,
		PROD_V2,
		SOFF_V,
		POFF_V,
		SOE_V,
		POE_V,
		INT_DEL };

	/**
	 * The stock-related subset of voucher types, 17 entries from INIT_V onward; unlike VTypes it
	 * omits PROD_V2.
	 */
	final int[] SVTypes = {
		INIT_V,
		INV_V,
		RINV_V,
		SDEL_V,
		RSDEL_V,
		STK_O,
		PUR_V,
		RPUR_V,
		PDEL_V,
		RPDEL_V,
		STK_I,
		PROD_V,
		SOFF_V,
		POFF_V,
		SOE_V,
		POE_V,
		INT_DEL };

	/**
	 * Nine types: the five plain vouchers plus sales and purchase invoices and their returns.
	 */
	final int[] AUDITTypes =
		{ PAY_V, REC_V, JUR_V, CRN_V, DRN_V, INV_V, RINV_V, PUR_V, RPUR_V };
	final int TCcheqStat = 11;

	final int MaxUnits = 30;

	final int STKUNIT = 1;

	final int MAXTABLE = 9999; // USER VALUES

	// Main Params        
	final int XTRATP1 = 0;
	/**
	 * XTRATP1 to XTRATP5 are consecutive offsets 0 to 4, and the MDEF offsets step by 10 from 10
	 * to 40.
	 */
	final int XTRATP2 = 1;
	final int XTRATP3 = 2;
	final int XTRATP4 = 3;
	final int XTRATP5 = 4;
	final int MDEF1 = 10;
	final int MDEF2 = 20;
	final int MDEF3 = 30;
	final int MDEF4 = 40;
	final int VType1 = 100;
	final int VType2 = 200;
	final int VType3 = 201;
	final int VType4 = 400;
	final int VType5 = 202;
	final String Vnote = "VNOTE";
	final String Rnote = "RNOTE";
	final String EGcode = "GGGGG";
	final int CASHTP = 1; // For payments
	final int MTP1 = 2; // Extra from stock params
	final int TIPTYPE = 100;
	final int PAYTYPE = 91;
	final int RECTYPE = 92;
	final String Mcode = "MUN";
	final String XXReading = "ABCDEFGH";
	final String RestNote = "RESTNOTE";
	final int XXmax = 10;
	final int RType1 = 60;
	final int RType2 = 64;
	final int RType3 = 71;
	final int RType4 = 72;
	final int RType5 = 73;
}
