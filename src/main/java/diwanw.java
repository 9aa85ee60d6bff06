/**
 * Holds two lookup tables and two counts as interface constants. Every field here is implicitly
 * public, static and final, so any class that implements this interface reads the same arrays
 * without qualifying them. Being final fixes only the array references. The rows and strings
 * inside can still be reassigned at run time, and such a change is seen by every user of the
 * interface.
 */
public interface diwanw {
/**
 * Each inner array describes one table. Its first string has three tokens: the table name, then
 * the two numbers named in the comment below. Every later string has four tokens: field name,
 * type, length and code. The spacing between tokens is not fixed. Compare "Bal      4   12  0",
 * "UserCode 2  5   1" and "Location 1  5 704". So any reader must split on runs of whitespace and
 * must not cut at fixed columns. Field names repeat across tables (Voucher, Type, Pos, TDate and
 * others), so a field is only identified together with its table. The type values in use are 1, 2,
 * 3 and 4, plus 7 and 8, which appear only in the newlog table. Code that switches on the type
 * must therefore still cover those two. The code column is 0 in many rows, and the same code
 * appears on fields of different tables, such as 74 on most date fields. The first header number
 * is 0 or 1, and the second is 0, 1 or 2. A new table must keep this same string layout, since
 * every row is parsed from text rather than from typed values.
 */
public
	// first entry: table name, autofield, type
	// then one entry per field: fieldName, type, length, code
	final String[][] TAB_dif={
// Multifl
{"multifl   1   2",
"Code    2   5   1",
"Remark  1  30   2",
"Type    3   3   0",
"Value1  3  10   0"},

// Accounts
{"accounts   1   2",
"Code     2   8   1",
"Name     1  40  12",
"Type     3   3   0",
"Level1   3   1  77",
"Father   2   8  86",
"AccCurr  2   3   8",
"AccNat   3   1   0",
"LowLevel 3   1   0",
"DefNum   3   1   0",
"AccClass 3   1   0",
"SubClass 3   1   0",
"SSClass1 1   5   0",
"SSClass2 2   5   0",
"Stype1   3   3   8",
"Stype2   3   3   8",
"Stype3   3   3   8"},

// Stock
{"stock   1   2",
"Item    2  15   1",
"Name    1  40  12",
"Type    3   3   3",
"Class   1   5   3",
"Cprice  4  10   7",
"Ccurr   2   3   8",
"Sprice  4  10  11",
"Scurr   2   3   8",
"StQnty  4  10  65",
"Qnty    4  10 123",
"MinQnty 4  10 124",
"MaxQnty 4  10 125",
"TaxEx   3   1 119",
"ExpEx   3   1 120",
"IncVat  3   1 121",
"SerEx   3   1 122",
"Weight  4   8 286",
"Sacc    2   8 369",
"Pacc    2   8 370",
"PurCost 4  10   7",
"PriceR  3   1 443",
"Margin  4   8 449",
"ProdM   3   1 554",
"Evapn   4   6 585",
"OEMnum  2  15   1",
"Macc    2   8 370",
"WghtEx  3   1 795",
"StkLoc  1   5   3",
"LName   1  40  12",
"PRnum   2  15   1",
"ClassR  1   5   3"},

// Customers
{"customers 1   2",
"Code     2   8   1",
"Name     1  40  12",
"Type     3   3   0",
"Class    1   5   3",
"Address  1  40  16",
"City     1   5  20",
"Phone1   1  15  17",
"Phone2   1  15  18",
"Fax      1  15  19",
"Email    1  40  75",
"Rem      1  50   2",
"Class2   1   5   3",
"PCatag   1   5 290",
"Disc     4   5   0",
"Salesman 1   5 353",
"IDNum    2  10 570",
"CrLimit  4  10   0"},

// Voucher
{"voucher  1 1",
"Voucher 2   8  87",
"Type    3   3   0",
"Cust     2   8 240",
"Rem      1  40   2",
"TDate    2  10  74",
"Curr     2   3   8",
"Rate     4  10  66",
"Balance  4  10  43",
"Discount 4  10  68",
"VATrate  4  10 213",
"VATtype  3  10 209",
"Posted   3   1   1",
"Printed  3   1   1",
"Mvouch   2   8   1",
"ULevel   3   3   0",
"CHtype   3   4   0",
"CHpos    3   4   0",
"Store1   2   5 118",
"Store2   2   5 118",
"CostCen  2   5   1",
"UserCode 2   5   1",
"VatDate  2  10  74",
"Sman     2   5 353",
"Ttime    2   6 295",
"ExempTot 4  10   1",
"CustName 1  40  12"},

// strans
{"strans  1 1",
"Voucher 2   8   1",
"Type    3   5   0",
"Pos     3   5   0",
"Item    2  15  35",
"SNCode  2  15  36",
"Rem     1  40  12",
"Qnty    4  10  29",
"Price   4  10  67",
"Disc    4  10  68",
"Total   4  10  69",
"ExpDate 2  10 126",
"ULevel  3   3   0",
"TDate   2  10  74",
"Bonus   4   8 238",
"FRvouch 2   8   1",
"INVtp   3   2   1",
"Store   2   5 118",
"XW      4   7 279",
"XH      4   7 278",
"XD      4   7 280",
"Xnum    4   6 281",
"UPos    3   2  68",
"URel    4   7  68",
"CostP   4  10  67",
"Evap    4   6 585",
"Model   2   5 789",
"Color   2   5 877",
"Ttime   2   6 295"},

// Phonebook
{"phonebook  0 0",
"Phone   2  15  44",
"Name    1  40  12",
"Class   1   5   3",
"Site    1  30  45",
"City    1   5  20"},

{"appliances  0 0",
"SNCode   2  15  36",
"Rem      1  30  12",
"appType  2   5   3",
"Model    2   5 789",
"pVouch   2   8   1",
"pType    3   3   0",
"sVouch   2   8   1",
"sType    3   3   0",
"pDate    2   8   4",
"sDate    2   8   4",
"Cust     2   8  10",
"Supp     2   8   6",
"wPeriod  3   2   0",
"wstDate  2   8   4",
"wenDate  2   8   4",
"Item     2  15   2",
"Stat     3   1   0",
"PeriodTP 3   1   0",
"WarrNum  2   8 878",
"Agent    2   8  10",
"custName 2  40  10"},

// Cheques
{"cheques 1   1",
"Voucher  2   8   1",
"Type     3   3   0",
"Pos      3   3   0",
"ChNum    1  10  99",
"BnkCode  1  10 101",
"AccCode  1  10 149",
"IssueDt  1  10 195",
"DueDt    1  10 102",
"PayDt    1  10 182",
"Amount   4  10  43",
"ChHolder 2   8   0",
"Status   3   1   0",
"ULevel   3   3   0",
"Cust     2   8   2"},

// unit.
{"unit  1   1",
"Item    2  15   1",
"Type    3   3   3",
"Pos     3   2   0",
"UName   1   7 372",
"URel    4   7 371",
"BarCode 2  13   1",
"Price   4  10  67"},

// Curency
{"curency  0 0",
"Code    2   3   1",
"Name    1  20  12",
"Units   3   5 133",
"SubUnit 1  15 132",
"C_order 3   2   0"},

// Rates
{"rates  0 0",
"Code    2   3   1",
"TDate   2  10  74",
"Rate    4  10  67",
"BRate   4  10 129",
"SRate   4  10 130"},

// Transact (transactions)
{"transact  1 1",
"Voucher  2   8   1",
"Type     3   5   0",
"Pos      3   5   0",
"TDate    2  10  74",
"Account  2   8  35",
"Amount   4  12  43",
"Rem      1  40  12",
"Cr       1   1  74",
"ULevel   3   3   0",
"CostCen  2   5   1",
"Ttime    2   6 295",
"Snum     2   8  35",
"SType    3   2  35",
"TrCoun   3  10   0",
"Curr     2   3   8",
"Rate     4  10  66"},

// Employee
{"employee 0 0",
"Code    2   8   1",
"Name    1  40  12",
"IDNum   2  10 136",
"Class   1   5   3",
"Address 1  40  16",
"City    1   5  20",
"Phone1  1  15  17",
"Phone2  1  15  18",
"DOB     1  10 137",
"DoApp   1  10 138",	//date of application
"DoFin   1  10 139",	//date of finish employee
"Mstat   3  10 140",	//marital status
"Childs  3   2 141",	//Num. of childs
"Sex     3  10 142",
"ULevel  3   3   0",
"SalTP   3   1   0",	//salary type
"Salary  4  10   0",	//salary amount
"Curr    2   3  77",	//currency of salary
"HoursPD 4   5   0",	//Hours per day
"CardNum 2   9 151",	//Card number of employee
"Shift   3   1 230"},

// Banks
{"banks  0 0",
"Code    2  10   1",
"Name    1  30  12",
"Address 1  40  52",
"City    1   5  20",
"Phone1  1  15  17",
"Phone2  1  15  18"},

// Bank account
{"bankaccs  0 0",
"Code      2   5  44",
"Name      1  30  12",
"InAcc     2   8 166",	//Income account
"OutAcc    2   8 165",	//Outcome account
"BnkAcc    2   8 167",	//bank account
"BnkCode   2  10 168",
"Bank      2  10 164"},

// Assets
{"assets   0   0",
"Item    2  15   1",
"Name    1  40  12",
"Class   1   5   3",
"Section 1   5 272",
"PPrice  4  10   7",
"PCurr   2   3   8",
"PRate   2   8  66",
"PDate   2   8   4",
"SPrice  4  10  11",
"SCurr   2   3   8",
"SRate   2   8  66",
"SDate   2   8   9",
"DepRate 4   6 273",
"PrevDep 4  10 275",
"EvalDt  2   8 274",
"Rem     1  50   2",
"Location 1  5 704"},

// Stock extra data
{"stkxtra  1 1",
"Code    2  15   1",
"Type    3   3   0",
"Pos     3   6   0",
"Name    1  40  12",
"Price   4  10   7",
"UPos    3   2  68",
"Cost    4  10   7"},

//ShipTo
{"shipto  1 1",
"Voucher 2   8  87",
"Type    3   3   0",
"Name    1  30  12",
"Address 1  40  45",
"City    1   5  20",
"Phone1  1  15  17",
"CarNum  1  10 450",
"TDate   2  10  74",
"Driver  1  20 679"},

// Exchange
{"exchange  0 0",
"Voucher  2   8  87",
"Pos      3   6   0",
"Stat     3   3   0",
"TDate    2  10  74",
"Curr     2   3   8",
"Amount   4  10  66",
"Rate     4  10  66",
"Xout     3   1   0",
"UserCode 2   5   1",
"Ttime    2   6 295"},

// Defaccs
{"defaccs  0 0",
"UserCode 2   5 361",
"Pos      3   3   0",
"Account  2  10   2"},

// newlog
{"newlog  0 0",
"Code     7   7   1",
"Msg      8 400   2"},

// Audit reports customer file
{"auditcusts  0 0",
"Code    2  10   1",
"Name    1  40  12",
"Rem     1  40   2",
"VATnum1 2  10 472",
"VATnum2 2  10 473",
"VATnum3 2  10 474"},

//warranties
{"warranty  0 0",
"Code     2   8   1",
"Cust     2   8  35",		// Customer
"Class    1   5   3",		// Warranty class
"Area     1   5  16",		// Warranty area
"RegDate  2  10  74",		// registering date
"Period   3   3   3",		// warranty period
"PerType  3   1   3",		// warranty period type
"frDate   2  10  74",		// Period from
"toDate   2  10  74",		// Period to
"Stat     3   1   3",		// status of warranty
"LastReg  2  10  74",		// last registering date
"ULevel   3   3   0",
"Rem      1  40  12",
"Amount   4  10  43",		// Amount of warranty
"Curr     2   3   8"},		// currency of warranty

//warranty transactions
{"warrtrans  1 1",
"Voucher  2   8  87",
"Type     3   2   0",		// Type of warranty transaction
"TrDate   2  10  74",		// Transaction date
"Trtime   2   6 295",		// Transaction time
"WarrCode 2   8 506",		// Warranty code
"UserCode 2   5   1",		// User Code
"Duration 3   4 295",
"Date1    2  10  74",
"Date2    2  10  74",
"EmpCode  2   8   1",		// emp code for transaction
"ULevel   3   3   0",
"Class    1   5   3",
"Rem      1  40   2",
"Amount   4  10  43",
"Curr     2   3   8",
"RecVch   1   8 568",
"RecDate  2  10 569"},

// Cars
{"cars  0  0",
"CarNum   2  10 450",
"Class    2   5   3",		// Car class
"CarMaker 2   5 535",
"Model    1  15 536",		// Car model
"Year     3   4  87",		// Car year
"MotorN   1  15 538",
"MotorS   3   5 537",
"ChasisN  1  15 539",
"Color    1  15 540",
"InsurCo  2   5 531",		// Car Insurance company
"Owner    2   8 541",
"LExpDate 2  10 547",		// Lic. expire date
"IExpDate 2  10 546",		// Insur. expire date
"MeterR   2   8 369",
"Status   3   1   0",		// Status
"DailyCH  4   8  43",		// Daily charge
"Curr     2   3   8",		// currency
"ChasNum  1  20 539",
"CAcc     2   8 707",		// Car account
"DAcc     2   8 708",		// Discount account
"CarTP    3   2   0",
"CarLoad  4  10 920"},		// Max Load of the car

// policies
{"policies  0 0",
"Code     2  12 528",		// policy number
"RegDate  2  10 498",		// registering date
"CarNum   2  10 450",		// lic. number of car
"FDate    2  10 529",		// starting date of policy
"TDate    2  10 518",		// ending date of policy
"InsurCo  2   5 531",		// Car Insurance company
"Class    2   5 530",		// Car Insurance class
"PolValue 4   8 532",		// Value of the policy
"Rem      1  40   2",
"Disc     4   8  68",		// discount
"Invoice  2   8  87",		// Invoice number of the policy
"Salesman 1   5 353"},		// Salesman of this policy

// xchrate
{"xchrate  0 0",
"RPos    3   3   1",
"Code1   2   3   1",		// currency 1
"Code2   2   3   1",		// currency 2
"BRate   4  10 129",
"SRate   4  10 130"},

// Gasmeters
{"gasmeters  0 0",
"Meter    2   8   1",		// Meter number
"Rem      1  30  12",
"Item     2  15  35",
"Class    2   5 530",
"Preading 4  10 575",		// Previous reading
"Creading 4  10 576",		// Current reading
"Stat     3   1   3",		// Meter status
"M_order  3   2 605",		// Order of meters
"Station  2   5  35"},

// gasmeters' Vouchers
{"gasvoucher  0 0",
"Voucher  2   8  87",
"TDate    2  10  74",		// Transaction date
"Ttime    2   6 295",		// Transaction time
"Employee 2   8 240",
"Balance  4  10  43",
"VATrate  4  10 213",
"VATtype  3  10 209",
"Printed  3   1   1",
"ULevel   3   3   0",
"UserCode 2   5   1",
"Station  2   5  35",		// station number
"Mvouch   2   8   1",
"Rem      1  30   2"},

// gasmeters' trans
{"gastrans  0 0",
"Voucher  2   8  87",
"Pos      3   5   0",
"Meter    2   8   1",		// Meter number
"Price    4  10  43",
"Qnty     4  10  43",
"Preading 4  10  29",		// Previous reading
"Creading 4  10  29",		// Current reading
"ULevel   3   3   0",
"TDate    2  10  74"},		// Transaction date

// mainTvch
{"maintvch  0 0",
"Voucher  2   8  87",
"InDate   2  10  74",		// in Transaction date
"InTime   2   6 295",		// in Transaction time
"OutDate  2  10  74",		// out Transaction date
"OutTime  2   6 295",		// out Transaction time
"CarNum   2  10 450",
"Account  2   8 369",
"MeterR   2   8 369",
"Balance  4  10  43",
"ULevel   3   3   0",
"UserCode 2   5   1",
"Invoice  2   8  87",
"Posted   3   1   0",
"Discount 4  10  68",
"VATrate  4  10 213",
"VATtype  3  10 209",
"TDate    2  10  74",
"MeterIN  2   8 369",		// meter reading IN
"Days     3   3 693",		// No. of days
"DailyCH  4   8  43",		// Daily charge
"Curr     2   3   8",		// currency
"SerNum   2  15   1",
"Hours    3   2 693",
"Mins     3   2 693",
"PrePaid  4   8  68",		// pre-paid field
"Employee 2   8 240",		// employee
"InvType  3   2   1"},		// invoice type

// main trans
{"maintrans  0 0",
"Voucher  2   8  87",
"Pos      3   5   0",
"TDate    2  10  74",		// Transaction date
"Item     2  15  35",
"Rem      1  40  12",
"Qnty     4  10  29",		// Qnty of the item
"Price    4  10  67",		// Price of the item
"Disc     4  10  68",		// Discount of the item
"Total    4  10  69",		// Total
"ULevel   3   3   0",
"UPos     3   2  68",
"URel     4   7  68"},

// Municipality reading subscriber file
{"munsubscr  1 1",
"SCode    2   8   1",
"Type     3   3   0",
"Cust     2   8  35",		// customer number
"Rem      1  30  12",
"Class    1   5   3",		// class of subscriber
"Area     1   5  16",
"ServNum  1  15 538",
"RegDate  2   8  74",
"PerType  3   1   3",		// Period type
"Stat     3   1   3",
"Preading 4   8  29",		// Previous reading
"Creading 4   8  29",		// Current reading
"Amount   4  10  43",
"Curr     2   3   8",
"frDate   2   8  74",		// Period from
"toDate   2   8  74",		// Period to
"LastReg  2   8  74",
"InitRead 4   8  29"},

// Meter readings for the municipality subscriber file
{"mreading  1 1",
"Voucher  2   8   1",
"Type     3   3   0",
"SCode    2   8  35",		// subscriber code
"TDate    2  10  74",		// Transaction date
"Stat     3   1   3",
"Preading 4   8  29",		// Previous reading
"Creading 4   8  29",		// Current reading
"Price    4   8  43",
"InvNum   2   8   8",		// invoice number
"Qnty     4   8  29",
"Total    4   8  29"},

// Meter reading page control for the municipality subscriber file
{"mreadpage  1 1",
"Voucher  2   8   1",
"Type     3   3   0",
"frDate   2   8  74",		// from period date
"toDate   2   8  74",		// to period date
"readDate 2   8  74",		// reading date
"payDate  2   8  74",		// paying date
"Rem      1  20  12"},		// Remark of page

// mundef
{"mundef  1 1",
"Code    2   5   1",
"Type    3   5   0",
"Pos     3   3   0",
"Item    1  15  12",
"Val1    4  10   7",
"Val2    4   2  68",
"Val3    4  10   7",
"Curr    2   3   8"},

// gasshift
{"gasshift  0 0",
"Shift    2   5 720",
"Name     1  30  12",
"Store    2   5 118",
"CostC    2   5 119",
"Account  2   8 721",
"Station  2   5 641"},

// Customer discount for an item
{"custdisc  0 0",
"Code    2   8   1",		// Customer's code
"Item    1  15  12",
"Disc    4   8   7"},		// Disc

// vchrems: voucher remarks
{"vchrems  1 1",
"Voucher 2   8  87",
"Type    3   2   0",
"Rem     1  50   2",
"TDate   2  10  74",
"Pos     3   3   0"},

// recnotes (receipts remarks)
{"recnotes  1 1",
"Code    2   8  87",
"Type    3   2   0",
"Pos     3   3   0",
"Rem     1  50   2"},

// carres
{"carres  0 0",
"Voucher  2   8  87",
"OutDate  2  10 602",
"OutTime  2   6 295",
"InDate   2  10 601",
"InTime   2   6 295",
"Days     3   3 693",
"CarNum   2  10 450",
"Cust     2   8  10",
"UserCode 2   5   1"},

// Car costs
{"carcost  1 1",
"Voucher 2   8  87",
"Type    3   2   0",
"Pos     3   3   0",
"CarNum  2  10 450",
"Amount  4  12   7",
"Curr    2   3   8",
"Rate    4  10  66",
"TDate   2  10  74",
"Cr      1   1  74"},

// Currency details (currdets)
{"currdets  1 1",
"Voucher 2   8  87",
"Type    3   2   0",
"Pos     3   3   0",
"CurCode 2   5 450",	// code of currency
"Amount  4  10   7",
"Curr    2   3   8",
"Rate    4  10  66",
"TDate   2   8  74",
"Cr      1   1  74",
"MRef    2   8   1",
"UserCode 2  5   1"},

// Cash defaults
{"cashdef  1 1",
"Code    2   5   1",
"Type    3   5   0",
"Name    1  30  12",
"Curr    2   3   8",
"Acc     2   8 240",
"Val1    4  10   7"},

//cashSales
{"cashsales 1 1",
"Voucher  2   8  87",
"Type     3   2   0",
"Pos      3   3   0",
"TDate    2   8  74",
"Ttime    2   6 295",
"Cust     2   8 240",
"Item     2  15  35",
"Qnty     4   7  29",
"Price    4   8  67",
"Disc     4   7  68",
"Total    4  10  69",
"ULevel   3   2   0",
"UPos     3   2   0",
"URel     4   7   0",
"Stat     3   1   0",
"UserCode 2   5   1",
"PromCode 2   8 240",
"ItemC    3   3 281",
"Salesman 2   5 353",
"RestTab  3   4  48",	// restaurant's Table Number
"Printed  3   1   0",
"Service  4   7  68",
"Rem      1  40   2",
"VATcode  3   1   0",
"Store    2   5 118"},

// transfers
{"transfers  1 1",
"Voucher  2   8  87",
"Type     3   3   0",
"TDate    2  10  74",
"Ttime    2   6 295",
"Curr     2   3   8",
"Rate     4  10  66",
"Amount   4  10  43",
"Comision 4  10  43",
"Mvouch   2  15   1",
"TrType   2   5   1",
"Rem      1  40   2",
"LocCust  2   8 240",
"RemCust  1  40 240",
"RemAddr  1  40 240",
"RemState 2   5   1",
"RemCity  1  15   1",
"RemPhone 2  15   1",
"LocBank  2  10   1",
"RBank    1  40   1",
"RChanger 1  40   1",
"Printed  3   1   1",
"ULevel   3   3   0",
"UserCode 2   5   1"},

// promotions
{"promos 0   0",
"Code     2   8   1",	// Promo code
"Name     1  40  12",
"Address  1  40  16",
"Phone1   1  15  17",
"Phone2   1  15  18",
"Email    1  25  75",
"DoBirth  1   8 137",
"Rem      1  40   2",
"Credit   4  10 901",
"Debit    4  10 902",
"EvalDt   1   8  74"},

// budgets
{"budgets 1   1",
"Code     2   8   1",	// account code
"Type     3   3   0",
"Year     3   4   0",
"Amount   4  10   0",
"CostC    2   5   1"},	// Cost Centre

// Taxi cars
{"taxi  0  0",
"CarNum   2  10 450",
"Class    2   5   3",
"CarDet   2  30 885",
"Driver   2  30 679",
"Owner    2   8 541",
"LExpDate 2   8 547",		// Lic. expire date
"IExpDate 2   8 546",		// Insur. expire date
"Status   3   1   0",
"Item     2  15  35"},

// Taxi trans
{"taxitrans  1  1",
"Voucher  2   8  87",
"Type     3   3   0",
"Pos      3   3   0",
"TDate    2   8  74",	// Transaction date
"Ttime    2   6 295",	// Transaction time
"CarNum   2  10 450",
"Rem      2  30 535",
"Status   3   1   0",
"Item     2  15  35",
"Qnty     4   7  29",
"Price    4   8  67",
"Disc     4   7  68",
"Total    4   8  69",
"ULevel   3   1   0",
"UserCode 2   5   1",
"Cust     2   8 240",
"MRef     2   8   1"},

// Restaurant tables
{"restables 0   0",
"Code     2   5   1",
"Rem      1  40  12",
"Stat     3   1   0",
"CustCnt  3   3 281",
"Salesman 1   5 353",
"Cust     2   8 240",
"ResRem   1  40  12"},

// Reminders
{"reminders  1  1",
"Voucher  2   8  87",
"Type     3   3   0",
"regDate  2   8  74",	// Register Date
"regTime  2   6 295",	// Register Time
"Rem1     1  30   2",
"Rem2     1  30   0",
"Class    2   5   3",
"toUser   2   5 361",
"Status   3   1  30",
"remindTP 3   1   0",
"remDate  2   8  74",	// Remind Date
"remTime  2   6 295",	// Remind Time
"mkSound  3   1   0",
"ULevel   3   1   0",
"UserCode 2   5   0"},

// balances
{"balances   1   2",
"Code     2   8   1",
"Name     1  40  12",
"Type     3   3   0",
"Bal      4   12  0",
"Curr     2   3   8",
"updDate  2   8  74",
"updTime  2   6 295"}};								// end of tab_dif...
	/**
	 * Declared without final but still a constant, because interface fields always are. It cannot
	 * serve as the length of every Fdef row. The Multi fls row holds 14 values while this is 13,
	 * so any loop over a row should use that row's own length.
	 */
	int MaxLine		= 13;
	/**
	 * Also an implicit constant. In every Fdef row that holds more than one value, the entry at
	 * index 7 is 0. Index 6 carries a small count such as 5, 8 or 10, and the values after index 7
	 * vary in number from one row to the next. For example, Stock is {2,2,1, 2,0,31,
	 * 7,0,1,6,7,8,9}: seven leading values, then the list 1,6,7,8,9.
	 */
	int Fdefcount		= 7;

	// default settings per type; unused entries are {0}
	int[][] Fdef= {
													{0},
	/* Multi fls					*/		{ 4,1,11, 4,1,0, 6,0,2,3, 25,4,5,7},
	/* Ch. accounts					*/		{ 4,1,20, 9,1,0, 6,0,2,3,4,5,7},
	/* Stock						*/		{ 2,2,1, 2,0,31, 7,0,1,6,7,8,9},
	/* Customers					*/		{ 2,2,2, 3,0,32, 7,0,1,6},
	/* Payment voucher				*/		{ 3,2,2, 5,1,10, 8,0,1,15},
	/* Receipt						*/		{ 3,2,3, 6,1, 6, 8,0,1,15},
	/* Discounts					*/		{ 1,2,1, 8,1,84, 8,0,1},
	/* Sales voucher				*/		{ 6,0,0,11,0,53, 12,0,1,3},
	/* Transfer %					*/		{10,0,0, 13,0,53, 3,0,1,4},
	/* Receive voucher				*/		{13,0,0,10,1, 143, 8,0,1,2},
	/* SalesMan						*/		{14,0,0 ,15,0,143, 8,0,1},
	/* Curency						*/		{15,0,0 ,7,0,162, 5,0,1},
	/* rates						*/		{16,0,0 ,21,0,276,  7,0,1},
	/* Voucher/receipt				*/		{19,0,0,30, 1,413,  8,0,2,3,4},
	/* Units						*/		{22,0,0,44,0,33,10,0,1,2},
	/* Bank accounts				*/		{23,0,0,46,1,499,8,0,1,2,3},
	/* bankaccs						*/		{24,1,1,47,1,499,8,0,4,11,12},
	/* Banks						*/		{25,0,0,551,0,533, 10,0,1,2},
	/* Assets						*/		{26,0,0,51,0,534, 12,0,1,2},
	/* receipt						*/		{28,0,0,55,0,534, 8,0,1,4,5,7},
	/* Stk more data				*/		{29,0,0,56,1,573, 8,0,1,2,4},
	/* stock costs and movements	*/		{31,0,0,59,1,0,   8,0,1,3,5},
	/* Inventory					*/		{33,1,1, 61,0,608, 8,0,2,5},
	/* Inventory					*/		{33,1,2, 61,0,608, 8,0,2,5},
	/* Inventory					*/		{33,1,3, 61,0,608, 8,0,2,5},
	/* Inventory					*/		{33,1,4, 61,0,688, 8,0,2,5},
	/* Transfer0					*/		{35,1,1, 0,1,573,  8,0,2,3,4},
	/* Paper settings				*/		{37,0,0, 48,1,722, 5,0,1,2},
	/* Paper settings				*/		{25,0,0, 552,0,533, 10,0,1,2},
	/* Paper settings				*/		{25,0,0, 553,0,533, 10,0,1,2},
	/* Paper settings				*/		{25,0,0, 554,0,533, 10,0,1,2},
	/* Supplier's account			*/		{45,0,1, 642,1,837, 8,0,3,4,5},
	/* Customer's account			*/		{44,1,1, 81,1,722, 5,0,2,3,4},
	/* Purchases voucher			*/		{46,1,1, 86,1,769,8,0,2,3,4,6,9},
													{ 7,0,0, 89,0,811, 15,0,1,2},
													{47,0,0, 90,1,33, 6,0,1,3,4,6,8,9},
													{ 0},
													{ 0},
	/* ForwardSales code			*/		{49,0,0,94,0,533, 10,0,2,3},
	/* KN sub/sup					*/		{50,1,1,95,1,368, 8,0,3,5,6},
	/* Mun sub/sup					*/		{52,1,1,95,1,368, 8,0,3,5,6},
													{ 0},
													{ 0},
													{ 0},
													{ 0},
													{ 0},
													{ 0},
													{ 0},
													{ 0},
													{ 0},
													{ 0, 2, 1,1001,1, 41,5,0,1},
													{ 0, 2, 2,1002,1, 14,5,0,1},
													{ 0, 2, 3,1003,1, 15,5,0,1},
													{ 0, 2, 4,1004,1, 39,5,0,1},
													{ 0, 2, 5,1005,1, 40,5,0,1},
													{ 0, 2, 6,1006,1, 436,5,0,1},
													{ 0, 2, 7,1007,1, 0,5,0,1},
													{ 0, 2, 8,1008,0, 352,5,0,1},
													{ 0, 2, 9,1009,0, 351,5,0,1},
													{ 0, 2, 10, 1010,0, 117,5,0,1},
													{ 0, 2, 11,1011,1, 3, 5,0,1},
													{ 0, 2, 12,1012,1, 501,5,0,1},
													{ 0, 2, 13,1013,1, 249,5,0,1},
													{ 0, 2, 14,1014,1, 718,5,0,1},
													{ 0, 2, 15,1015,1, 719,5,0,1},
													{ 0, 2, 16,1016,1, 531,5,0,1},
													{ 0, 2, 17,1017,1, 530,5,0,1},
													{ 0, 2, 18,1018,1, 0, 5,0,1},
													{ 0, 2, 19,1019,1, 3, 5,0,1},
													{ 0, 2, 20,1020,1, 3, 5,0,1},
													{ 0, 2, 21,1021,1, 3, 5,0,1},
													{ 0, 2, 22,1022,1, 639, 5,0,1},
													{ 0, 2, 23,1023,1, 704, 5,0,1},
													{ 0, 2, 24,1024,1, 775, 5,0,1},
													{ 0, 2, 25,1025,0, 772, 5,0,1},
													{ 0, 2, 26,1026,1, 789, 5,0,1},
													{ 0},
													{ 0},
													{ 0, 2, 29,1029,1, 3, 5,0,1},
													{ 0, 2, 30,1030,0, 393, 5,0,1},
													{ 0, 2, 31,1031,0, 394, 5,0,1},
													{ 0, 2, 32,1032,1, 877, 5,0,1},
													{ 0},
													{ 0, 2, 34, 1034,1, 877, 5,0,1},
													{ 0, 2, 35, 1035,1, 949, 5,0,1}
	};
}
