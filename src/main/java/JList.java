/*
 * Shows database rows in a searchable, sortable Swing table window and reports the row the user
 * picks. The constructor takes the database and utilities from the menu object. startJlist then
 * loads rows, either into Rows/FRows vectors or, in the NewStyle mode, into ResSets/FResSets
 * string arrays, and calls drawList to build the frame. Typing in the search field reaches
 * handleKey, which refilters the shown rows from the full copies through showFind. A click or
 * Enter goes through SetPoint, which opens a screen, fills a phone dialog or passes the value to
 * the handler, depending on Fdef. When Mode > 0 the column order is mirrored for right-to-left
 * display.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Acts as its own table model, sorted through TableSorter. It also serves as the Handler of the
 * search field, whose keystrokes come back through handleKey.
 */
public class JList extends AbstractTableModel 
				  implements Handler, Defs {
	Database	Dbase = null;
	Utilities	Util = null;
	MyMenu  	MM = null;	
	Screen		Scr = null;
	Handler  	HH = null;
	phoneDial   PD = null;
	/**
	 * Wraps this model: view row r maps to model row Sorter.indexes[r].
	 */
	TableSorter Sorter = new TableSorter();

	Object  	CallerO = null;

	/**
	 * Rows holds the rows currently shown after filtering, and FRows holds the full list. Both
	 * refer to the same row Vectors, stored in display order.
	 */
	Vector  	Rows = null;
	Vector  	FRows = null;

	Font        SFont = new Font("TimesNewRoman", Font.PLAIN, 16);
	Font        TFont = new Font("TimesNewRoman", Font.PLAIN, 16);

	/**
	 * Grid holds each column's width in characters. Msgs holds the message numbers of the column
	 * headings, and ColNums holds the source column behind each list column.
	 */
	int[]		Grid;
	int[]		Msgs;
	int[]		VertCols;
	int[]		ColNums;
	/**
	 * A Mode above 0 mirrors columns, alignment and the search bar for right-to-left display.
	 */
	int			Mode;
	/**
	 * Character size in pixels, used for the fonts and for every width computed from a character
	 * count.
	 */
	int 		Ch_w=17;
	int 		RowCount=0;
    int 		Max_h=0, Max_l=30;
    int  		Scrnum=0;
	/**
	 * Snums holds the screen number for each row of the full list, and Jcolors holds a colour
	 * index per row, where 0 means no colour. The SS/SJ arrays are their per-filtered-row working
	 * copies.
	 */
	int  		Snums[],Jcolors[]=null;
	int  		SSnums[],SJcolors[]=null;
	int  		Scol=0;
	int         Fnum=0, Fdef=0;
	int 		Rec=0, RowH=10;
	int 		searchCol=1;
	/**
	 * For each filtered row, its index in the full list, so colours follow rows through filtering.
	 */
	int         SJcolPos[];
    /**
     * An STable of 0 or more makes every search query the database again through FindRec before
     * the rows are filtered.
     */
    int         STable=-1, SType=0;
	int 		HLabelsX[];
	int 		HLabelsY[];
	int 		FootersX[];

	JFrame 		JF;
	String		Fname="",RetVal="";
	String		F_str="tom", JTitle="", ScolName="";
	String 		Email="";
	String		HcolNames[]=null;
	String      Footers[];
	JLabel		HLabels[]=null;
	boolean     fromDbase = true;
	boolean		phoneList = false;
	boolean		multiList = false;
	boolean		Shown=false, EnableMove = false, prLogo=true,prDate=true;

	JTable      tableView;
	Choice		choice_f;
	Choice      choice2_f;
	Button		print_b, quit_b, next_b, prev_b;
	JPanel			header_p=new JPanel();
	  Newtxtfld     text_f;

	ArrayList<String[]> ResSets = new ArrayList<String[]>();
	ArrayList<String[]> FResSets = new ArrayList<String[]>();
	boolean		    NewStyle = false;
	boolean		    NoPrint = false;

public JList (MyMenu MEN, Handler handler, int fdef, int fnum) {
	MM =   		MEN;
	Dbase =		MM.Dbase;
	Util= 		MM.Util;
	Mode =		Util.Mode;
	HH = 		handler;
	Fdef = 		fdef;
	Fnum = 		fnum;
	// Passing null notifies any listeners that are already attached.
	fireTableChanged (null);
	RetVal = null;
}
public void startJlist(int rec) {
	if (Mode > 0) {
		// Mirrored before any rows or columns are built, because fillJList, drawList and
		// getColumnName index Grid and Msgs by display position.
		Grid = Util.rev_int_arr(Grid);
		Msgs = Util.rev_int_arr(Msgs);
	}
	Rec = rec;
		// When STable >= 0 nothing is loaded here; rows only arrive when resetSearch runs a query.
		if (STable < 0)
			if (NewStyle)  {
				ResSets = new ArrayList<String[]>();
				FResSets = new ArrayList<String[]>();
				// Both lists get the same array objects, so filtering only changes which arrays
				// ResSets points at.
				for (int k=0; k < Dbase.ResSets.size(); k++) {
					ResSets.add(Dbase.ResSets.get(k));
					FResSets.add(Dbase.ResSets.get(k));
				}
			}  else {
				fillJList();
			}
	drawList();
}
public void fillJList() {
	Vector vecT;
	Vector Row;
	String val;
	int j,i, jj;

	Rows =    		new Vector();
	FRows =			new Vector();
	RowCount =      Dbase.SRows.size();
	// Picks each shown column from the source row through ColNums. With Mode > 0 the index is
	// mirrored, so for 3 columns display column 0 reads ColNums[2].
	for (j=0; j < RowCount; j++) {
		vecT = (Vector)Dbase.SRows.elementAt(j);
		Row=new Vector();
		for (i=0; i < Grid.length; i++) {
			if (Mode > 0) jj=Grid.length - i - 1;
			else          jj=i;
			val = (String)(vecT.elementAt(ColNums[jj]));
			Row.addElement(val);
		}
		FRows.addElement(Row);
		Rows.addElement(Row);
	}
	// Dropped so the next fill only happens after FindRec has built a new SRows.
	Dbase.SRows = null;
}

// drawing JList using ResSets
public void initList() {
	NewStyle = true;
	ResSets = new ArrayList<String[]>();
	FResSets = new ArrayList<String[]>();
}
// add a row to the list
public void addRow(Vector row) {
	// Each element must be a String, or the cast throws a ClassCastException.
	String strArr[] = new String[row.size()];
	for (int i=0; i < row.size(); i++)
		strArr[i] = (String)row.elementAt(i);
	ResSets.add(strArr);
	FResSets.add(strArr);
}
public int getRowCount2() {
	// Counts the unfiltered rows, unlike getRowCount, which counts only the rows that pass the
	// filter.
	return (NewStyle ? FResSets.size() : RowCount);
}
/**
 * Keeps a row only when every space-separated word of F_str occurs, ignoring case, in the chosen
 * column. For F_str "jo sm", the value "JOHN SMITH" matches both words (jj=2, ii=2) and is kept.
 * An empty F_str gives ii=jj=0, so every row is kept.
 */
public void fillResSets() {
	ResSets = new ArrayList<String[]>();
	int ccc=choice_f.getSelectedIndex();
	F_str = F_str.toUpperCase();
	int R = FResSets.size();
	for (int j=0; j < R; j++) {
		String[] STR = FResSets.get(j);
		String tmp = STR[ColNums[ccc]].toUpperCase();
		int ii=0,jj=0;
		for(;;) {
			String tstr = Util.DBget_stoken (F_str, ii, ' ');
			if (tstr == null || tstr.equals(""))  break;
			if (tmp.indexOf(tstr) >= 0) jj++;
			ii++;
		}
		if (jj == ii)
			ResSets.add(STR);
	}
	fireTableDataChanged();
}

public void fillFrows() {
	Vector vecT;
	String val, tstr;
	int ii,j,i,jj;

	// Same word matching as fillResSets, but over the FRows vectors. The search column is mirrored
	// because the vectors are stored in display order.
	Rows =    	new Vector();
	jj=choice_f.getSelectedIndex();
	if (Mode > 0) jj=Grid.length - jj - 1;

	F_str = F_str.toUpperCase();
	ii=0;
	for (j=0; j < FRows.size(); j++) {
		vecT = (Vector)FRows.elementAt(j);
		val = (String)vecT.elementAt(jj);
		val = val.toUpperCase();
		i=0;
		int k=0;
		for(;;) {
			tstr = Util.DBget_stoken (F_str, k, ' ');
			if (tstr == null || tstr.equals(""))  break;
			if (val.indexOf(tstr) >= 0)   i++;
			k++;
		}
		// For each kept row, its screen number and colour are copied to filtered position ii, and
		// SJcolPos[ii] records its full-list index j. The length checks stop writes past the
		// arrays when they are shorter than the list.
		if (i == k) {
			if (SSnums != null &&
				SSnums.length > ii)			SSnums[ii] = Snums[j];
			if (SJcolors != null &&
				SJcolors.length > ii) {
				SJcolors[ii] = Jcolors[j];
				SJcolPos[ii] = j;
			}
			Rows.addElement(vecT);
			ii++;
		}
	}
	fireTableDataChanged();
}
/**
 * Empties and then deletes the file named by Fname, then closes the child screen, the phone dialog
 * and the frame.
 */
public void close_jframe() {
	File FF=new File(Fname);
 	try {
		new FileOutputStream(Fname).close();
	}  catch(Exception ex) {
	}
	FF.delete();
	
	if (Scr != null) Scr.exitScreen(1);
	if (PD != null) PD.exitPD();
	JF.setVisible(false);
	JF.setEnabled(false);
	JF.dispose();
	// In Fdef 1000 mode the handler is told the list closed, through the code Fdef+1 = 1001.
	if (Fdef == 1000 && HH != null)
			HH.handleEnter(Fdef+1, 0, "");
	if (CallerO != null) {
			CallerO = null;
	}
	Shown = false;
}
// reset search from beginning with current text
public void resetSearch(String text) {
	// Queries the database again on the source column behind the selected choice. The FindRec
	// result is ignored because fillJList simply rebuilds from whatever SRows now holds.
	int col, ccc=choice_f.getSelectedIndex();
	col = ColNums[ccc];
	if (Dbase.FindRec (10,STable,text,SType,0,col,true, null, -1))
		{}
	
	fillJList();
}
public void showFind(String text) {
	F_str = text;
	if (STable >= 0)
		resetSearch(text);
	// The word filter runs after any new query, so it applies to the freshly loaded rows too.
	if (NewStyle)  
		fillResSets();
	else
		fillFrows();
}
/**
 * Shows only the rows whose colour index is non-zero, and rebuilds the filtered screen numbers,
 * colours and positions the same way fillFrows does.
 */
public void filterColored() {
	Vector vecT;
	int 	j, ii=0;

	Rows = new Vector();
	for (j=0; j < FRows.size(); j++) 
		if (Jcolors[j] != 0) {
			vecT = (Vector)FRows.elementAt(j);
			if (SSnums != null &&
					SSnums.length > ii)	SSnums[ii] = Snums[j];
			if (SJcolors != null &&
					SJcolors.length > ii)	{
				SJcolors[ii] = Jcolors[j];
				SJcolPos[ii] = j;
			}
			Rows.addElement(vecT);
			ii++;
		}

	fireTableDataChanged();
}

/**
 * Builds the frame. The header labels go north, the table in a scroll pane goes in the centre, and
 * the search bar and buttons go south. It then sizes and centres the frame.
 */
public void drawList() {
	Panel panel_p = new Panel();
	choice_f = new Choice();
	JLabel choice_l;
	XYLayout myLayout = new XYLayout();
	DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
		};

	// header renderer that shows the JLabel stored as header value
	DefaultTableCellRenderer headCelr = new DefaultTableCellRenderer() {
		// Only used on columns whose header value was set to a JLabel below, so the cast holds.
		public Component getTableCellRendererComponent( JTable table, Object value, 
														boolean isSelected, boolean hasFocus, 
														int row, int col ){
			JComponent c = (JComponent)value;
			return c;
		}
	};

	int p_w=10, text_w=20;
	// width per character for the search bar
	int chw = Ch_w - 1;
	text_f = new Newtxtfld(this, Util, text_w, 0,0,0,0);

	choice_f.setBackground(new Color(187,255,255));
	
	JF = new JFrame("");
	JF.setTitle(JTitle);
	
	print_b = new Button(Util.get_umsg(9));
	quit_b = new Button(Util.get_umsg(8));
 	next_b = new Button(Util.get_umsg(76));
	prev_b = new Button(Util.get_umsg(77));
	
	// Every row starts uncoloured when no colours were supplied.
	if (Jcolors == null)						Jcolors =  new int[RowCount];

	JF.addWindowListener ( new WindowAdapter() { 
		public void windowClosing (WindowEvent e) { 
			close_jframe();
		} } );
	renderer.setFont(new Font(SFont.getName(), Font.PLAIN, Ch_w));
	
	Sorter.setModel(this);
	tableView = new JTable(Sorter) {
		// A non-selected row uses the colour of its original row, found through the sorter's model
		// row and SJcolPos, and rows are shaded alternately. Selected cells keep the selection colours.
		public Component prepareRenderer(TableCellRenderer rr, int r, int c ){
        Component s = super.prepareRenderer(rr, r, c);		
		if (!isCellSelected(r, c)) {
			if (Jcolors != null &&
				Jcolors.length > r && Jcolors[SJcolPos[Sorter.indexes[r]]]>0)	{
					if (Jcolors[SJcolPos[Sorter.indexes[r]]] < Colors.length)
						s.setForeground(Colors[Jcolors[SJcolPos[Sorter.indexes[r]]]]);
			}
			else	s.setForeground(Color.black);
		}
		// Odd view rows get a light tint and even rows stay white.
		if (!isCellSelected(r, c)) {
			if (r % 2 > 0)		s.setBackground(new Color(245,245,255));
			else            	s.setBackground(Color.white);
		}
        return s;
		}
	};
						  
	tableView.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
	tableView.setSelectionMode (ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	tableView.setGridColor (Color.black);
	tableView.setSelectionForeground(Color.black);
	tableView.setSelectionBackground(new Color(190,190,255));
	tableView.setFont(new Font(TFont.getName(), Font.PLAIN, Ch_w));
	tableView.setDragEnabled(true);

	int hh = tableView.getFont().getSize();
	// Makes the row height equal to the font size in points.
	tableView.setRowHeight(hh);
	if (getRowCount() > 0)	selectRow(0);

//------------------------------------------------------------
	VerticalLabel VL = new VerticalLabel(false);
	int ii;
	for (int i=0; i < Grid.length; i++) {
		ii = i; if (Mode > 0) ii = Grid.length - i - 1;
		// i is the display column and ii the logical one, so VertCols is read in logical order.
		TableColumn column = tableView.getColumn(getColumnName(i));
		if (Mode > 0)	renderer.setHorizontalAlignment(JLabel.RIGHT);
		column.setCellRenderer(renderer);
		// Each grid character gets half of Ch_w. With Grid 10 and Ch_w 17 the column is 85 px
		// wide.
		column.setPreferredWidth(Grid[i] * Ch_w/2);
		if (VertCols != null && ii < VertCols.length && VertCols[ii] != 0) {
			JLabel head = new JLabel( getColumnName(i), JLabel.LEFT );
			head.setUI(VL);
			head.setBorder(new EtchedBorder());
			column.setHeaderRenderer(headCelr);
			column.setHeaderValue(head);
		}
	}

// ----------------------------------------------------------
	tableView.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent ev) {
				int xx = ev.getX();
				int yy = ev.getY();
				// isMetaDown is true for a right-button click, which is ignored.
				if (!ev.isMetaDown()) {
					if (setPoint(xx, yy))
							close_jframe();
				}
            }
            public void mousePressed(MouseEvent ev) {}
            public void mouseReleased(MouseEvent ev) {}
            public void mouseEntered(MouseEvent ev) {}
            public void mouseExited(MouseEvent ev) {}
	});

	tableView.addKeyListener(new KeyListener() {
    		int code;
			boolean ALT_key=false, CTRL_key=false;

        	public void keyTyped(KeyEvent evt) {
				code=(int)evt.getKeyChar();				
				char cc= Character.toUpperCase ((char)code);
				// Each shortcut accepts its Latin letter or one alternative character. F focuses
				// the search field, P prints, Q closes and C opens a calculator.
				if (cc== 'F' || cc== '\u0628')     text_f.requestFocus();
				if (cc== 'P' || cc== '\u062d')     print_list();					
				if (cc== 'Q' || cc== '\u0636')     close_jframe();
				if (cc== 'C' || cc== '\u0624')     new OurCalc(Util);
        	}
        	public void keyPressed(KeyEvent e) {
				code=e.getKeyCode();				
				// Codes 10, 18 and 17 are VK_ENTER, VK_ALT and VK_CONTROL.
				if (code==10) { //Enter
	                if (setPoint(tableView.getSelectedRow()))
                        close_jframe();
    	    		// Clearing the code keeps the table from also moving the selection down on
    	    		// Enter.
    	    		e.setKeyCode(0);
				}  else if (code==18) {
					ALT_key = true;
				}  else if (code==17) {
					CTRL_key = true; 
				} else if (code==KeyEvent.VK_F5) {
					choice_f.requestFocus();
				}  else if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12) {
					if (HH != null) HH.handleFKey(0,0,code);
				} 
				// Ctrl+Up/Down (38/40) goes to the handler when moving is enabled. The code is
				// then set to 37 (left arrow), so the table does not also move its selection up or
				// down.
				if (HH != null && CTRL_key && EnableMove && (code==38 || code==40)) {
					HH.handleFKey(0,0,code);
					e.setKeyCode(37);
				}
        	}
        	public void keyReleased(KeyEvent e) {
				code=e.getKeyCode();				
				if (code==18)				ALT_key = false; 
				if (code == 17) 			CTRL_key = false;
        	}
	});
	
	RowH = 20;
	panel_p.setLayout(myLayout);
	choice_l = new JLabel(Util.get_umsg(95));
	choice_f.setSize (p_w * chw, choice_l.getSize().height);

	// ScolName names the display column whose value SetPoint returns. Scol is logical, so it is
	// mirrored when Mode > 0.
	if (Scol >= 0) {
		if (Mode > 0)		ii = Grid.length - 1 -Scol;
		else            	ii = Scol;
      	ScolName = getColumnName (ii);
	}

	int x=1, y=1;		//space up
	// Left to right the order is label, choice, field, and Mode > 0 reverses it. Each x offset
	// adds the previous widths plus a 2 px gap.
	if (Mode == 0) {
		panel_p.add (choice_l, new XYConstraints(x,y, 
				Util.get_umsg(95).length() * chw,RowH));
		panel_p.add (choice_f, new XYConstraints(x+(Util.get_umsg(95).length() * chw)+2,
										y, p_w * chw, RowH));
		panel_p.add (text_f, new XYConstraints(x+(Util.get_umsg(95).length() * chw)+2
											+(p_w * chw)+2,
										y, text_w * chw, RowH));
	} else {
		panel_p.add (text_f, new XYConstraints(x, y, text_w * chw, RowH));
		panel_p.add (choice_f, new XYConstraints(x+(text_w * chw)+2,
									y, p_w * chw, RowH));
		panel_p.add (choice_l, new XYConstraints(x+(text_w * chw)+2
								+(p_w * chw)+2,
								y,
								Util.get_umsg(95).length() * chw,RowH));
	}

	// Add Buttons
	x=1;
	// The buttons sit in a second band at y = 40, 50 px wide, and each one present pushes the next
	// one 52 px right.
	y=RowH * 2;
	int bw=50, bh=RowH;
	if (!NoPrint) {
		panel_p.add (print_b, new XYConstraints(x, y, bw, bh));
		x += bw+2;
	}
	panel_p.add (quit_b, new XYConstraints(x, y, bw, bh));
	if (multiList) {
		x +=bw+2;
		panel_p.add (prev_b, new XYConstraints(x, y, bw, bh));
		x +=bw+2;
		panel_p.add (next_b, new XYConstraints(x, y, bw, bh));
	}
	// The choice lists headings in reading order, so in Mode > 0 the last display column comes
	// first.
	if (Mode > 0) for (ii=getColumnCount()-1; ii >= 0; ii--)
				 choice_f.add(getColumnName(ii));
	else  		  for (ii=0; ii < getColumnCount(); ii++)
				 		choice_f.add(getColumnName(ii));
	if (getColumnCount() > 1)   choice_f.select(searchCol);
	
	choice_f.setFont(new Font(SFont.getName(), Font.PLAIN, Ch_w));
	if (Mode > 0) {
		choice_f.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	}
	JF.getContentPane().add (panel_p, BorderLayout.SOUTH);

	 print_b.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent event) {
			print_list();
		}
	} );
	quit_b.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent event) {
			close_jframe();
		}
	} );

	int wid=0,len=0;
	int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
	Dimension dim = tableView.getPreferredSize();
	wid = dim.width;
	len = dim.height;
	Max_l = 30;
	// Allows for 30 rows plus 4 rows for the bars and any header lines. If that is taller than the
	// screen, the table shows 25 rows.
	int ht = (Max_l+4) * tableView.getRowHeight();
	if (HLabels != null)
		ht += HLabels.length * tableView.getRowHeight();
	if (screenHeight < ht)  Max_l -= 5;
	// The frame is never narrower than the search bar: the label length plus 30 characters, at chw
	// pixels each.
	if (wid < (Util.get_umsg(95).length()+p_w+text_w) * chw) 
			wid = (Util.get_umsg(95).length() + p_w + text_w) * chw;

	Max_h = Max_l * tableView.getRowHeight();

	x=1;
	y=1;

	header_p.setLayout(myLayout);
	if (HLabels != null) {
		int jj, xx;
		for (int i=0; i < HLabels.length; i++) {
			jj=x;
			// HLabelsX counts characters, and HLabelsY is a 1-based row, so row 2 is placed at y =
			// RowH. Values of -1 fall back to column 1 and to the label's own index as the row.
			if (HLabelsX[i] > 0)			jj=HLabelsX[i];
			if (HLabelsY[i] >= 0)			ii=HLabelsY[i]*RowH-RowH;
			else							ii=RowH*i;
			xx=jj*Ch_w;
			if (Mode > 0)	xx=wid/Ch_w - xx -1;
			header_p.add (HLabels[i], new XYConstraints(xx, ii, wid, RowH));
		}
	}
	x=1; y=1;
	JF.getContentPane().add (header_p, BorderLayout.NORTH);

	// Columns can be dragged into a new order only in Fdef 1000 mode.
	if (Fdef < 1000)		tableView.getTableHeader().setReorderingAllowed(false);
	dim.height = Max_h;

	int hh2=dim.height;
	// Adds three character widths to the table width.
	int ww = wid + Ch_w * 3;
	JScrollPane scr = new JScrollPane(tableView);
	scr.setPreferredSize(new Dimension(ww,hh2));

	JF.getContentPane().add (scr, BorderLayout.CENTER);
	hh2 += 2*panel_p.getPreferredSize().height;
	// Working copies are made here, so filtering can overwrite SSnums and SJcolors while Snums and
	// Jcolors keep the full-list values. They must exist before the frame shows: the first paint
	// colours rows through SJcolPos.
	setSSnums();
	Util.center_jfrm(JF, 40, new Dimension(ww,hh2));
	// Pick modes start sorted on the first logical column, which is the last display column when
	// Mode > 0.
	if (Fdef > 0 && Fdef < 1000) {
		if (Mode == 0)	Sorter.sortByColumn(0, true);
		else            Sorter.sortByColumn(Grid.length - 1, true);
	}

	Shown = true;
	if (getRowCount() > 0)	 selectRow(0);
	choice_f.addKeyListener(new KeyListener() {
    		int code;
	        public void keyTyped(KeyEvent evt) {}
        	public void keyPressed(KeyEvent e) {
				// Enter in the choice moves on to the search text.
				code=e.getKeyCode();				
				if (code==10)				//Enter
					text_f.requestFocus();
        	}
        	public void keyReleased(KeyEvent e) {}
		} );
	if (Fdef > 0 && Fdef < 1000) 	text_f.requestFocus();
	if (STable >= 0)
		text_f.requestFocus();
}
/**
 * initHeader : It takes the number of rows in the header
 *
 * */
public void initHeader(int hLen) {
	// Each label starts empty with X and Y set to -1, so setHeader must supply text and a
	// position.
	HLabels = new JLabel[hLen];
	HLabelsX = new int[hLen];
	HLabelsY = new int[hLen];
    for (int i=0; i < hLen; i++) {
		HLabels[i] = new JLabel("");
		HLabels[i].setFont(new Font(TFont.getName(), Font.PLAIN, Ch_w));
		if (Mode > 0)	HLabels[i].applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		HLabelsX[i] = -1;
		HLabelsY[i] = -1;
	}
}
/**
 * setHeader : It takes the the text of the header and its row number
 * */
public void setHeader(String text, int row) {
	if (HLabels == null || row >= HLabels.length)	return;
	// Defaults put the label at column 1 on display row row+1, the same position as its index. A
	// negative row fails on array access.
	setHeader(text, row, -1, row+1);
}
public void setHeader(String text, int row, int clmn) {
	if (HLabels == null || row >= HLabels.length)	return;
	setHeader(text, row, clmn, row+1);
}
public void setHeader(String text, int row, int clmn, int rowNum) {
	if (HLabels == null || row >= HLabels.length)	return;
	HLabels[row].setText(text);
	HLabelsX[row] = clmn;
	HLabelsY[row] = rowNum;
}
/**
 * Returns the highest 1-based header row plus one. Unset labels (-1) add nothing, so a header
 * whose labels were never placed still yields 1.
 */
public int getHeaderH() {
	if (HLabels == null)							return 0;
	int max=0;
	for (int i=0; i < HLabels.length; i++)
		max=(HLabelsY[i] > max ? HLabelsY[i] : max);
	return max + 1;
}
public void initFooter(int len) {
	// The footer texts start empty at column 0. This class only stores them; nothing in it draws
	// them.
	Footers = new String[len];
	FootersX = new int[len];
    for (int i=0; i < len; i++) {
		Footers[i] = "";
		FootersX[i] = 0;
	}
}
public void setFooter(String text, int row) {
	if (Footers == null || row >= Footers.length)	return;
	Footers[row] = text;
}
public void setFooter(String text, int row, int clmn) {
	if (Footers == null || row >= Footers.length)	return;
	Footers[row] = text;
	FootersX[row] = clmn;
}
public int getFooterH() {
	if (Footers == null)							return 0;
	return Footers.length;
}
public void print_list() {
	if (NoPrint)									return;
	// Deselects the current row before the report is built from this model.
	removeSelection();
   new JReport (this, Email);
} 
public void removeSelection() {
		int i=tableView.getSelectedRow();
		if (i >= 0)
			tableView.removeRowSelectionInterval(i, i);
}
public boolean setPoint(int x, int y) {
   // rowAtPoint gives -1 outside all rows, which SetPoint rejects.
   return SetPoint(tableView.rowAtPoint(new Point(x,y)));	
}
public boolean setPoint(int row) {
	return SetPoint(row);
}
public void setHome() {
	if (getRowCount() > 0)	 selectRow(0);
	tableView.requestFocus();
}
/**
 * Reads the value in the ScolName column of the given view row into RetVal. Returns true only when
 * the caller should close the list, which happens in the pick modes other than 1000.
 */
public boolean SetPoint(int row) {
    if (row < 0)				return false;
    int i,j;
    	// Searches the view's column names, so the column is found even after it has been dragged.
    	// If no name matches, nothing happens and false is returned.
    	for (i=0; i < getColumnCount(); i++)
	    	if (tableView.getColumnName(i).equals(ScolName))   break;
    if (i >= getColumnCount())	return false;
	RetVal = (tableView.getValueAt(row, i)).toString();

	if (Fdef == 0)	{		// no match function
		if (phoneList) {
			if (PD == null) PD = new phoneDial(MM, STable);
			// The first three logical columns fill the phone dialog. Only the first field stays
			// editable.
			for (i=0; i < 3; i++) {
				j=i;	if (Mode > 0)	j=Grid.length - 1 - j;
				PD.setFieldText(tableView.getValueAt(row,j).toString().trim(), i);
				if (i > 0) PD.getField(i).setEditable(false);
			}
			PD.setVisible(true);
			PD.Buttons[0].requestFocus();
		} else if (Scrnum > 0)	{
			Scr=MM.newScreen(RetVal, Scrnum);
			if (Scr != null)		Scr.enableDelete(2);
			j =  tableView.getSelectedRow();
			if (j > 0) tableView.setRowSelectionInterval(j,j);
		} else if (SSnums != null && SSnums.length > 0) {
			// A screen number of 0 means the row has no screen to open.
			if (SSnums[row] == 0)				return false;
			Scr=MM.newScreen(RetVal, SSnums[row]);
			if (Scr != null)		Scr.enableDelete(2);
			j =  tableView.getSelectedRow();
			if (j > 0) tableView.setRowSelectionInterval(j,j);
		}
	} else {
		// In mode 1000 the handler gets the selected row and value, and the list stays open.
		if (Fdef == 1000) {
			i= tableView.getSelectedRow();
			if (HH != null)		HH.handleEnter(Fdef,i,RetVal);
			return false;
		}
		// Other pick modes return the value with the list's own Fnum and Rec, then ask for a
		// close.
		if (HH != null)		HH.handleEnter(Fnum,Rec,RetVal);
		return true;
	}
	return false;
}
/**
 * Makes the working copies: SSnums and SJcolors copy the full arrays, and SJcolPos starts as
 * identity (0, 1, 2...), so colours line up before any filtering.
 */
public void setSSnums() {
	if (Snums != null && Snums.length > 0) {
		SSnums = new int[Snums.length];
		for (int i=0; i < Snums.length; i++)
			SSnums[i] = Snums[i];
	}
	if (Jcolors != null && Jcolors.length > 0) {
		SJcolors = new int[Jcolors.length];
		for (int i=0; i < Jcolors.length; i++)
			SJcolors[i] = Jcolors[i];
		SJcolPos = new int[Jcolors.length];
		for (int i=0; i < Jcolors.length; i++)
			SJcolPos[i] = i;
	}
}

//===============================================
	public  int getRowCount() { 
		// Counts only the rows that pass the current filter.
		if (NewStyle)         return ResSets.size();
		if (Rows == null)   return 0;
		return Rows.size();
	}
	public int getColumnCount() { 
		return Grid.length;
	}
	public Object getValueAt(int row, int col) {
		// Picks the shown columns from the result row through ColNums, then reverses them when
		// Mode > 0, so col is a display index.
		if (NewStyle) {
			String[] strArr = ResSets.get(row);
			String strArr2[] = new String[Grid.length];
			for (int i=0; i  < Grid.length; i++)
				strArr2[i] = strArr[ColNums[i]];
			if (Mode > 0) strArr2 = Util.rev_str_arr(strArr2);
			return (Object)strArr2[col];
		}
			if (Rows == null)   return null;
			Vector  Row = (Vector)Rows.elementAt(row);
			return Row.elementAt(col);
	}
	/**
	 * Unlike getValueAt, col is logical here. Mode > 0 does not reverse the result, and the
	 * old-style index is mirrored back into the stored display order.
	 */
	public String getColValue(int row, int col) {
		if (NewStyle) {
			String[] strArr = ResSets.get(row);
			String strArr2[] = new String[Grid.length];
			for (int i=0; i  < Grid.length; i++)
				strArr2[i] = strArr[ColNums[i]];
			return strArr2[col];
		}
			if (Rows == null)   return null;
			Vector  Row = (Vector)Rows.elementAt(row);
			int jj=col;				if (Mode > 0) jj=Grid.length - jj -1;
			return (String)Row.elementAt(jj);
	}
	/**
	 * Same as getColValue, but it reads from the unfiltered FResSets/FRows, so row indexes the
	 * full list.
	 */
	public String getValue(int row, int col) {
		if (NewStyle) {
			String[] strArr = FResSets.get(row);
			String strArr2[] = new String[Grid.length];
			for (int i=0; i  < Grid.length; i++)
				strArr2[i] = strArr[ColNums[i]];
			return strArr2[col];
		}
			if (FRows == null)   return null;
			Vector  Row = (Vector)FRows.elementAt(row);
			int jj=col;				if (Mode > 0) jj=Grid.length - jj -1;
			return (String)Row.elementAt(jj);
	}
	public String getColumnName(int col) {
		// HcolNames is in logical order, so the display index is mirrored. Columns beyond its
		// length get an empty heading.
		if (HcolNames != null) {
			int jj=col;			if (Mode > 0) jj=Grid.length - col -1;
			if (jj < HcolNames.length)   
				return  HcolNames[jj];
			else							return "";
		}
		// Msgs was already mirrored in startJlist, so it is read by display column directly.
		if (fromDbase)	return Util.get_msg(Msgs[col]);
		return Util.get_umsg(Msgs[col]);
	}
public void selectRow(int row) {
	// Rows past the end are ignored, so an empty list is left without a selection.
	if (row < getRowCount())
		tableView.setRowSelectionInterval(row, row);
}
//===============================================
// (start) Handle enter event
public boolean handleEnter(int fnum, int recn, String STR) {
	return true;
}
// (start) Handle Alt+key event
public boolean handleAltKey(int fnum, int key, char achar) {
	return handleKey(fnum, achar);
}
// (start) Handle Key event
public boolean handleKey(int fnum, int key) {
	// Gets the new search text by adding the typed key to the field's current text. For "ab" plus
	// 'c', the filter runs on "abc". Backspace (8) uses the text unchanged, and Enter (10) moves
	// focus to the first row instead of filtering.
	String tmps = text_f.getText();
	int ii=tmps.length();
	if (key==10) {
		if (getRowCount() > 0)	selectRow(0);
		tableView.requestFocus();
		return true;
	} else if (key != 8) 	ii+=1;

	char tmp[] = new char[ii];
	for (int i=0; i < tmps.length(); i++)		tmp[i] = tmps.charAt(i);
	if (key != 8)	{
		tmp[ii-1] = (char)key;
	}
	tmps = new String(tmp);
	// Trimmed, so leading or trailing spaces add no empty search word.
	tmps = tmps.trim();
	showFind(tmps);
	return true;
}
// (start) Handle F keys event
public boolean handleFKey(int fnum, int key, int code) {
	return false;
}
public void gotoField(int flag, int num) {
	}
public void  handleRightClick(int fnum, int recn, java.awt.event.MouseEvent evt) {}
public Color getFNColor() { return Color.black;}
public Color getBKColor() { return Color.white;}

public boolean moveRowUp() {
	int row=tableView.getSelectedRow();
	// The first and last rows never move, and the row above must not be the first. With RowCount
	// 5, only rows 2 and 3 can move up.
	if (RowCount <= 1 || row <= 1 || row >= RowCount-1)	return false;
	Vector vec=(Vector)Rows.elementAt(row);
	Rows.removeElementAt(row--);
	Rows.insertElementAt(vec,row);
	// Keeps screen numbers and colours with their row. Only Rows is reordered, not FRows.
	if (Snums != null && Snums.length > 0) {
		int kk = Snums[row];
		Snums[row] = Snums[row+1];
		Snums[row+1] = kk;
		kk = Jcolors[row];
		Jcolors[row] = Jcolors[row+1];
		Jcolors[row+1] = kk;
	}
	fireTableDataChanged();
	selectRow(row);
	return true;
}
public boolean moveRowDown() {
	int row=tableView.getSelectedRow();
	// With RowCount 5, only rows 1 and 2 can move down, so a row never moves into the last two
	// places.
	if (row <= 0 || RowCount <= 2 || row >= RowCount-2)	return false;
	Vector vec=(Vector)Rows.elementAt(row);
	Rows.removeElementAt(row++);
	Rows.insertElementAt(vec,row);
	if (Snums != null && Snums.length > 0) {
		int kk = Snums[row];
		Snums[row] = Snums[row-1];
		Snums[row-1] = kk;
		kk = Jcolors[row];
		Jcolors[row] = Jcolors[row-1];
		Jcolors[row-1] = kk;
	}
	fireTableDataChanged();
	selectRow(row);
	return true;
}
}
