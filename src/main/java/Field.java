/*
 * A JPanel that draws one form field whose kind comes from a numeric type code: stacked text
 * inputs, a password input, numbered counter labels, a checkbox, a combo box, a checkbox group or
 * a button, placed with XYLayout in cells sized from font metrics. Both constructors fill
 * position, size and type state, then call setEditableFromType and makeField, which must come last
 * because it reads Type, TOT, numDigits, Tsize and Editable. The text get and set methods dispatch
 * on Type and clamp the repetition index to TOT - 1, with Rec as the active repetition. Key, mouse
 * and button events go to the Handler together with the field number and the repetition.
 */
import java.awt.CheckboxGroup;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class Field extends JPanel implements Defs {

    /**
     * Receives Enter, function-key, Alt-key and focus requests from every component this panel
     * creates.
     */
    Handler HH = null;
    /**
     * One text input per repetition, TOT entries, built only for text types below COUNTER other
     * than the password type.
     */
    Newtxtfld[] Text_ff;
    PasswordField PField;

    XYLayout XY_lo = new XYLayout();
    int Type = 0;
    int Fnum = 0;
    int Column = 0;
    int Table = 0;
    int Fdef = 0;
    int DateDef = 0;
    /**
     * Any value above 0 selects right-to-left layout for the components and the placement of the
     * buttons.
     */
    int Mode = 0;
    int numDigits = 5;
    int MinDigits = 0;
    int ColorNum = 0;
    int X1pos = 0;
    int X2pos = 0;
    int Ypos = 0;
    int Msgnum = 1;
    int Tsize = 16;
    int CharW = 0, CharH = 10;
    /**
     * Number of repetitions stacked vertically; for CHBOXGROUP it is the number of boxes.
     */
    int TOT = 1;
    /**
     * Index of the active repetition, used by the no-index get and set methods, by select and by
     * the event callbacks.
     */
    int Rec = 0;
    /**
     * Xsize is the full pixel width, Xsize1 the text width in columns and Xsize2 the button
     * columns, which is 2 when hasButtons holds.
     */
    int Xsize = 0;
    int Xsize1 = 0, Xsize2 = 0;
    int Tmp;
    boolean Required = false;
    boolean Vertical = false;
    boolean FIXlen = false;
    boolean Hidden = false;
    boolean Changed = false;
    boolean Expand = false;
    private boolean Editable = true;

    // Checkboxes/Choice
    CheckboxGroup CBG;
    JCheckBox CB;
    JCheckBox[] CBs;
    JComboBox CH;
    JButton List_B;
    JButton FButton;

    String Fname = "";
    Utilities Util;
    Font SFont = new Font("TimesNewRoman", Font.PLAIN, 14);

    /**
     * Set when an ALPHA_F4 code was folded into ALPHA_F3, the only record that the original code
     * differed.
     */
    boolean IgnoreType = false;

    public Field(Handler h, Utilities uu, int nfld, boolean apend, int[][] ftab) {
        HH = h;
        Util = uu;
        if (Util != null) {
            Mode = Util.Mode;
            // The table row stores a message number for the label, which Util turns into text.
            Fname = uu.get_msg(ftab[nfld][4]);
        }

        // Rows of ftab are 1-based while Fnum is 0-based; row 0 supplies the default font size
        // read just below.
        Fnum = nfld - 1;
        Tsize = ftab[0][1];
        ColorNum = ftab[nfld][9];
        if (ftab[nfld][10] > 0)
            FIXlen = true; // Fixed length

        // Table positions are 1-based and become 0-based here, with 0 or less clamped to 0; x 5
        // gives X1pos 4, and a label of length 4 then gives X2pos 8.
        X1pos = ftab[nfld][0] > 0 ? ftab[nfld][0] - 1 : 0;
        X2pos = X1pos + Fname.length();
        Ypos = ftab[nfld][1] > 0 ? ftab[nfld][1] - 1 : 0;
        numDigits = ftab[nfld][2];
        Type = ftab[nfld][3];
        // Folding ALPHA_F4 into ALPHA_F3 makes the rest of the class treat it as an auto-expanding
        // alpha field.
        if (Type == ALPHA_F4) {
            Type = ALPHA_F3;
            IgnoreType = true;
        }
        // In this constructor TOT keeps its value of 1 whichever branch runs.
        if (ftab[nfld][8] > 0)
            Vertical = true;
        else
            TOT = 1;
        if (ftab[nfld][11] > 0)
            Tsize = ftab[nfld][11];
        // Needs numDigits, which is set above.
        calcMinDig();

        if (ftab[nfld][7] > 0)
            Required = true;
        Table = ftab[nfld][5];
        Column = ftab[nfld][6];
        Expand = apend;
        Fdef = ftab[nfld][13];
        // Only date fields keep a default, which clearField passes to Util.setDateStr when it
        // empties the field.
        if (isDateField())
            DateDef = Fdef;
        // Editability has to be settled before makeField, because createField reads it to lock
        // each text input.
        setEditableFromType();
        makeField();
    }

    /** Dynamic field creation */
    public Field(Handler h, Utilities uu, int nfld, int x1, int y1, int ndig,
            int type, int snum, int num, int xsize, String zvt) {
        HH = h;
        Util = uu;
        if (Util != null) {
            Mode = Util.Mode;
        }
        // Unlike the table constructor, nfld is used here as the field number without subtracting
        // 1.
        Fnum = nfld;
        Type = type;
        if (Type == ALPHA_F4) {
            Type = ALPHA_F3;
            IgnoreType = true;
        }
        numDigits = ndig;
        // Values of 100 and more mark a fixed length field
        if (xsize >= 100) {
            FIXlen = true;
            xsize -= 100;
        }
        // Once any fixed-length offset is removed, the rest of xsize becomes the font size: 112
        // gives a fixed-length field with font size 12.
        Tsize = xsize;
        calcMinDig();

        X1pos = x1 > 0 ? x1 - 1 : 0;
        X2pos = X1pos + zvt.length();
        Ypos = y1 > 0 ? y1 - 1 : 0;
        Fname = zvt;
        if (snum > 0) {
            Vertical = true;
        } else
            TOT = 1;
        // num means the box count for a checkbox group and the default date for a date field, and
        // it is ignored for other types.
        if (Type == CHBOXGROUP) {
            TOT = num;
        } else if (isDateField()) {
            DateDef = num;
        }
        setEditableFromType();
        makeField();
    }

    /**
     * Clamps the minimum width to 4..MaxDigits: numDigits 2 gives 4, 10 gives 10 and 40 gives 25.
     */
    private void calcMinDig() {
        if (numDigits < 4)
            MinDigits = 4;
        else if (numDigits <= MaxDigits) {
            MinDigits = numDigits;
        } else
            MinDigits = MaxDigits;
    }

    /**
     * Возврат содержимого поля по номеру повторения
     */
    public String getText(int i) {
        String tmp = "";
        // An index past the last repetition is clamped to it, so with TOT 1 an index of 3 reads
        // repetition 0.
        if (i >= TOT) {
            i = TOT - 1;
        }
        if (Type == PSW_F)
            tmp = PField.getText();
        else if (Type < COUNTER)
            tmp = Text_ff[i].getText();
        else if (Type == CHECKBOX) {
            if (CB.isSelected())
                tmp = "1";
            else
                tmp = "0";
        } else if (Type == CHOICE) {
            // The combo box reports its selected index as text, which is "-1" when nothing is
            // selected.
            tmp = Integer.toString(CH.getSelectedIndex()).trim();
        } else if (Type == CHBOXGROUP) {
            // Gives the index of the last selected box, or an empty string when no box is
            // selected.
            for (int j = 0; j < TOT; j++) {
                if (CBs[j].isSelected())
                    tmp = Integer.toString(j);
            }
        }
        return tmp;
    }

    public String getText() {
        return getText(Rec);
    }

    public String getChoiceText(int i) {
        // For a combo box this returns the shown item text rather than its index, or null when
        // nothing is selected.
        String txt;
        if (Type != CHOICE)
            txt = getText(i);
        else {
            Object item = CH.getSelectedItem();
            txt = item != null ? item.toString() : null;
        }
        return txt;
    }

    /**
     * Вставляет текст в поле активного повторения
     */
    public void setText(String txt) {

        setText(txt, Rec);
    }

    /**
     * set text
     */
    public void setText(String txt, int i) {
        // This local shadows the field Tmp; it stays 0 when the text does not parse, so bad input
        // acts like "0".
        int Tmp = 0;
        if (i >= TOT) {
            i = TOT - 1;
        }

        if (Type == PSW_F)
            PField.setText(txt);
        else if (Type < COUNTER) {
            Text_ff[i].set_Text(txt);
        } else if (Type == CHOICE) {
            try {
                Tmp = Integer.parseInt(txt);
            } catch (NumberFormatException e) {
            }
            // The index is clamped to the item range, so "7" with 3 items selects index 2 and "-4"
            // selects 0; an empty combo box is left alone.
            if (Tmp < 0)
                Tmp = 0;
            if (Tmp >= CH.getItemCount())
                Tmp = CH.getItemCount() - 1;
            if (CH.getItemCount() > 0)
                CH.setSelectedIndex(Tmp);
        } else if (Type == CHECKBOX) {
            try {
                Tmp = Integer.parseInt(txt);
            } catch (NumberFormatException e) {
            }
            // Any positive number checks the box, while "0", negative numbers and non-numeric text
            // clear it.
            if (Tmp > 0)
                CB.setSelected(true);
            else
                CB.setSelected(false);
        } else if (Type == CHBOXGROUP) {
            try {
                Tmp = Integer.parseInt(txt);
            } catch (NumberFormatException e) {
            }
            // Only box i changes and the other boxes keep their state, so getText still returns
            // the last checked index.
            if (Tmp > 0)
                CBs[i].setSelected(true);
            else
                CBs[i].setSelected(false);
        }
    }

    /**
     * Функция включения/выключения режима редактирования
     */
    public void setEditable(boolean TF) {
        // Editable is recorded for every type, even a checkbox group whose boxes are not touched
        // here, and a button always ends up not editable.
        if (Type == PSW_F)
            PField.setEditable(TF);
        else if (Type < COUNTER) {
            for (int i = 0; i < TOT; i++) {
                Text_ff[i].setEditable(TF);
            }
        } else if (Type == CHOICE) {
            CH.setEnabled(TF);
        } else if (Type == CHECKBOX) {
            CB.setEnabled(TF);
        }
        Editable = TF;
        if (Type == FBUTTON)
            Editable = false;
    }

    public boolean isEditable() {
        return Editable;
    }

    public void setEditableFromType() {
        // The types made non-editable here are the same ones that dispOnly reports.
        if ((Type > USER_F && Type < COUNTER) || (Type >= SHOWLAST))
            Editable = false;
        else if (Type == FBUTTON)
            Editable = false;
        else
            Editable = true;
    }

    /**
     * Функция возвращает позицию поля ввода
     */
    @Override
    public Point getLocation() {
        // Returns the position of the active repetition's input, or null for types with no text
        // input.
        Point P = null;
        if (Type == PSW_F)
            P = PField.getLocation();
        else if (Type < COUNTER) {
            P = Text_ff[Rec].getLocation();
        }

        return P;
    }

    /**
     * Функция устанавливает курсор в начало поля
     */
    public void deselect() {
        if (Type == PSW_F)
            PField.setSelectionEnd(0);
        else if (Type < COUNTER) {
            Text_ff[Rec].setSelectionEnd(0);
        } else if (Type == CHECKBOX) {
        }
    }

    /**
     * Функция устанавливает курсор на поле и выделяет его содержимое
     */
    public void select() {
        if (Type == PSW_F) {
            PField.requestFocus();
            PField.selectAll();
            PField.Ftime = true; // Для одноразового заполнения
        } else if (Type < COUNTER) {
            Text_ff[Rec].requestFocus();
            Text_ff[Rec].selectAll();
            Text_ff[Rec].Ftime = true; // Для одноразового заполнения
        } else if (Type == CHECKBOX) {
            CB.requestFocus();
        } else if (Type == CHOICE) {
            CH.requestFocus();
        } else if (Type == CHBOXGROUP) {
            CBs[Rec].requestFocus();
        } else if (Type == FBUTTON) {
            FButton.requestFocus();
        }
    }

    /** Выделение всего поля */
    public void selectAll() {
        if (Type == PSW_F) {
            PField.selectAll();
        } else if (Type < COUNTER) {
            Text_ff[Rec].selectAll();
        } else if (Type == CHECKBOX) {
            CB.requestFocus();
        } else if (Type == CHOICE) {
            CH.requestFocus();
        } else if (Type == FBUTTON) {
            FButton.requestFocus();
        }
    }

    /**
     * Функция возвращает ширину поля
     */
    public int getFieldW() {
        // A button is drawn numDigits + 1 columns wide, the same width makeField uses; with CharW
        // 8 and numDigits 9 that is 80 pixels.
        if (Type == FBUTTON) {
            FontMetrics FM = Toolkit.getDefaultToolkit().getFontMetrics(
                    FButton.getFont());
            int NDL = (numDigits + 1) * CharW;
            return NDL;
        }
        return Xsize;
    }

    /** Return field text width */
    public int getFieldW0() {
        // Text area width alone, without the button columns that Xsize includes.
        return Xsize1 * CharW;
    }

    public int getFieldTW() {
        if (CharW > 0) {
            // With Xsize 96 and CharW 8 the field spans 12 columns; 0 is returned before font
            // metrics have set CharW.
            return Xsize / CharW; // Сколько текстовых полей занимает
                                  // графическое
        }
        return 0;
    }

    // Возврат высоты с учетом вывода в секцию массива и без оного
    public int getHeight(boolean tab) {
        // Outside a table section at most 10 rows are counted, so with TOT 15 and CharH 20 the
        // height is 200, or 300 when tab is true.
        int Dy;
        if (TOT > 10)
            Dy = 10;
        else
            Dy = TOT;
        if (tab)
            Dy = TOT;
        return ((CharH) * Dy); // Высота графического поля
    }

    public boolean isAlphaField() {
        return (Type == ALPHA_F1 || Type == ALPHA_F2 || Type == ALPHA_F3);
    }

    public boolean isKeyField() {
        // These types are the ones that get list buttons and can be stepped through codes by
        // next_rec and prev_rec.
        return (Type == ALPHA_F2 || Type == ALPHA_F3 || Type == USER_F);
    }

    public boolean isCodeName() {
        return (Type == ALPHA_F3 || Type == ALPHA_F4);
    }

    public boolean isIntField() {
        if (Type == INT_F)
            return true;
        return false;
    }

    public boolean isFloatField() {
        if (Type == FLT_F)
            return true;
        return false;
    }

    public boolean isCounter() {
        if (Type == COUNTER)
            return true;
        return false;
    }

    public boolean isCheckBox() {
        if (Type == CHECKBOX) {
            return true;
        }
        return false;
    }

    public boolean isDateField() {
        if (Type == DATE_F)
            return true;
        return false;
    }

    public boolean dispOnly() {
        // The same types that setEditableFromType marks as not editable.
        return (Type > USER_F && Type < COUNTER) || (Type >= SHOWLAST)
                || Type == FBUTTON;
    }

    public boolean isHidden() {
        return Type >= SHOWLAST;
    }

    // Очистить поле Text_f
    public void clearField() {
        String tmp;
        // A password field is only emptied; types from COUNTER up have no text to clear.
        if (Type == PSW_F) {
            PField.setText("");
            return;
        }
        if (Type >= COUNTER)
            return;
        for (int i = 0; i < TOT; i++) {
            tmp = "";
            // Date repetitions get the default date from Util instead of an empty string when Util
            // is present.
            if (Type == DATE_F && Util != null) {
                Text_ff[i].set_Text(Util.setDateStr(DateDef));
            } else if (Text_ff[i] != null) {
                Text_ff[i].set_Text(tmp);
            }
        }
        // Clearing also makes the first repetition the active one again.
        Rec = 0;
    }

    public void prev_rec() {
        String tmp;

        // The text is read before the guard, so this must only be called on a field with text
        // inputs.
        tmp = Text_ff[Rec].getText();
        if (!Editable || Hidden || Util == null)
            return;
        // An empty date starts from the date Util.setDateStr(1) gives, and an invalid one stops
        // the step before the handler is told.
        if (Type == DATE_F) {
            if (tmp.equals("")) {
                tmp = Util.setDateStr(1);
            } else if (!Util.checkDate(tmp, false))
                return;
            tmp = Util.decDate(tmp);
            setText(tmp);
        } else {
            if (tmp.equals(""))
                return;
            // The decremented code is written back only for key fields, but the handler is still
            // called with the current text.
            tmp = Util.dec_code(tmp);
            if (this.isKeyField()) {
                Text_ff[Rec].set_Text(tmp);
            }
        }
        // Passes Fnum + 1000, which sets these calls apart from plain Enter, where the handler
        // gets Fnum itself.
        HH.handleEnter(Fnum + 1000, Rec, Text_ff[Rec].getText());
        setEditable(true);
    }

    public void next_rec() {
        String tmp;

        tmp = getText();
        if (!Editable || Hidden || Util == null)
            return;
        if (Type == DATE_F) {
            if (tmp.equals("")) {
                tmp = Util.setDateStr(1);
            } else if (!Util.checkDate(tmp, false))
                return;
            tmp = Util.incDate(tmp);
            setText(tmp);
        } else {
            // An empty code starts from "0", padded by Util.adjust_code to the field width when
            // the input expands.
            if (tmp.equals("")) {
                tmp = "0";
                if (Text_ff[Rec].Expand)
                    tmp = Util.adjust_code(tmp, Text_ff[Rec].numDigits);
            }
            // Only key fields are incremented and written back; for other types the handler gets
            // the text unchanged.
            if (this.isKeyField()) {
                tmp = Util.inc_code(tmp);
                setText(tmp);
            }
        }
        HH.handleEnter(Fnum + 1000, Rec, Text_ff[Rec].getText());
        setEditable(true);
    }

    public void sortTotals() {
        double dtot = 0.;

        if (Type >= COUNTER)
            return;
        for (int i = 0; i < TOT; i++) {
            if (!Text_ff[i].getText().trim().equals(""))
                dtot = dtot + Double.parseDouble(Text_ff[i].getText());
        }
    }

    // ==================================================
    // ************* Buttons and ajusting **************
    // ==================================================

    public boolean hasButtons() {
        return (isKeyField() || Type == DATE_F || Type == USER_F);
    }

    private void makeButtons(int i) { // if not a hot field will not be added
                                      // later
        List_B = null;
        // Every List_B click calls sortButtons with direction 1, which asks the handler for a
        // list.
        if (!hasButtons())
            return;
        Frame F = new Frame();

        Insets insets = new Insets(0, 0, 0, 0);
        // Each call replaces List_B, so makeField must add the button before it builds the next
        // one.
        List_B = new JButton("..");
        List_B.setMargin(insets);
        // The repetition index carried in the command is read back by sortButtons to select that
        // row.
        List_B.setActionCommand(Integer.toString(i)); // activate for choose
                                                      // window
        List_B.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sortButtons(e, 1);
            }
        });
    }

    /**
     * respond to field buttons
     * 
     * @param e
     * @param dir 1-list 2-previous 3-next
     */
    public void sortButtons(ActionEvent e, int dir) {
        String acmd = e.getActionCommand();
        int tmp = 0;
        // An empty command is ignored, and a non-numeric one is dropped by the catch below.
        if (acmd.trim().length() < 1)
            return;
        try {
            // Clicking a row's button makes that row the active repetition and focuses it before
            // the action runs.
            Rec = Integer.parseInt(acmd);
            select();
            if (dir == 1) {
                HH.handleAltKey(Fnum, Rec, 'F');
            } else if (dir == 2) {
                prev_rec();
            } else if (dir == 3) {
                next_rec();
            }
        } catch (NumberFormatException en) {
        }
    }

    public void setGroupMsg(int i, String mesg) {
        if (Util == null)
            return;
        // Labels box i of a group; the call does nothing without Util, for other types or when i
        // is past the last box.
        if (Type != CHBOXGROUP || i >= TOT)
            return;
        CBs[i].setLabel(mesg);
    }

    public void createField(int i) {

        Text_ff[i] = new Newtxtfld(HH, Util, numDigits, Type, Fnum, i, Tsize);
        // A color number beyond the palette falls back to the handler's foreground color.
        if (ColorNum < Colors.length)
            Text_ff[i].setForeground(Colors[ColorNum]);
        else
            Text_ff[i].setForeground(HH.getFNColor());
        Text_ff[i].setBackground(HH.getBKColor());
        setOrientation(i, Mode);
        Text_ff[i].Expand = Expand;
        // Depends on Editable being set before makeField, as both constructors do.
        if (!Editable)
            Text_ff[i].setEditable(false);
    }

    public void setOrientation(int i, int mode) {
        // Also overwrites the panel's Mode with the one passed in.
        Mode = mode;
        ComponentOrientation CO;
        if (mode > 0)
            CO = ComponentOrientation.RIGHT_TO_LEFT;
        else
            CO = ComponentOrientation.LEFT_TO_RIGHT;

        Text_ff[i].setComponentOrientation(CO);
    }

    public void setDecimals(int ndec) {
        // Decimals are kept on the first repetition only.
        if (Type < SHOWLAST)
            Text_ff[0].decimals = ndec;
    }

    public int getDecimals() {
        if (Type < SHOWLAST)
            return Text_ff[0].decimals;
        return 0;
    }

    /**
     * Функция инициализации поля ввода
     */
    public void makeField() {
        int ii;
        SFont = new Font(SFont.getName(), Font.PLAIN, Tsize);
        if (Util != null && Util.Mode > 0) {
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        setLayout(XY_lo);
        setFont(SFont);
        FontMetrics FM = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
        // Each row is the font height plus 6 pixels of padding, and the width of 'O' replaces the
        // font size as the column width.
        CharH = FM.getHeight() + 6;
        CharW = getFont().getSize();
        CharW = FM.charWidth('O'); // charWidth(’O’) should give an approximate
                                   // value for a single column

        if (Type > SHOWLAST)
            return;
        // Width is capped at MaxDigits columns unless the field has a fixed length: numDigits 40
        // gives 25, or 40 when fixed, and a horizontal text field with numDigits 2 is widened to
        // 4.
        Xsize1 = numDigits > MaxDigits ? MaxDigits : numDigits; // Длина
                                                                // текстового
                                                                // поля
        if (FIXlen)
            Xsize1 = numDigits;
        if (!Vertical && Type < COUNTER && Xsize1 < MinDigits)
            Xsize1 = MinDigits;

        if (hasButtons())
            Xsize2 = 2; // Длина графического поля (с кнопками) в текст.полях
        // With 10 text columns, 2 button columns and CharW 8 the panel is 96 pixels wide.
        Xsize = (Xsize1 + Xsize2) * CharW; // ширина

        int y = 0;
        int x = 0;
        String Dummy_Label;

        if (Type == PSW_F) {
            PField = new PasswordField(HH, Util, numDigits, Type, Fnum, Tsize);
        } else if (Type < COUNTER) { // Обычное поле ввода
            Text_ff = new Newtxtfld[TOT];
            for (ii = 0; ii < TOT; ii++) {
                createField(ii);
            }
        } else if (Type == COUNTER) { // create Labels for counting
            // Counters are only numbered labels 1..TOT, each numDigits columns wide; the early
            // return skips the text and button layout.
            Dummy_Label = "";
            int W0 = numDigits * CharW;
            for (int i = 0; i < TOT; i++) {
                Dummy_Label = Integer.toString(i + 1);
                add(new Label(Dummy_Label), new XYConstraints(x, y, W0, CharH));
                y = y + CharH;
            }
            return;
        } else if (Type == CHECKBOX) {
            CB = new JCheckBox();
            CB.setBackground(HH.getBKColor());

            CB.addKeyListener(new KeyListener() {
                int keyCode;

                public void keyTyped(KeyEvent k) {
                }

                public void keyPressed(KeyEvent k) {
                    keyCode = k.getKeyCode();
                    // '\n' is the value of VK_ENTER, so Enter goes to handleEnter and any other
                    // key to handleFKey.
                    if (keyCode == '\n' && HH != null) {
                        HH.handleEnter(Fnum, Rec, getText(Rec));
                        k.setKeyCode(0);
                    } else if (HH != null)
                        HH.handleFKey(Fnum, Rec, keyCode);
                }

                public void keyReleased(KeyEvent k) {
                }
            });
        } else if (Type == CHOICE) {
            CH = new JComboBox();
            CH.setFont(SFont);
            if (Mode > 0) {
                CH.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }

            CH.addKeyListener(new KeyListener() {
                int keyCode;

                public void keyTyped(KeyEvent k) {
                    if (k.getKeyCode() == KeyEvent.VK_UP) {
                        k.setKeyChar((char) 0);
                    }
                    if (k.getKeyCode() == KeyEvent.VK_DOWN) {
                        k.setKeyChar((char) 0);
                    }
                }

                public void keyPressed(KeyEvent k) {

                    keyCode = k.getKeyCode();
                    // Enter is consumed and reported with the selected index as the text; other
                    // keys go to handleCHKey.
                    if (keyCode == KeyEvent.VK_ENTER) {
                        k.setKeyCode(0);
                        if (HH != null)
                            HH.handleEnter(Fnum, Rec, getText(Rec));
                    } else
                        handleCHKey(k);
                }

                public void keyReleased(KeyEvent k) {
                }
            });

            CH.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) {
                    // A click tells the handler to move focus to this field and row.
                    HH.gotoField(Fnum, Rec);
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseExited(MouseEvent e) {
                }
            });
        } else if (Type == CHBOXGROUP) { // Make an array of checkboxes
            // One checkbox per row; a click on any of them reports the field with the current Rec.
            CBs = new JCheckBox[TOT];
            for (int i = 0; i < TOT; i++) {
                CBs[i] = new JCheckBox();
                CBs[i].setBackground(HH.getBKColor());
                CBs[i].addMouseListener(new MouseListener() {
                    public void mouseClicked(MouseEvent e) {
                        HH.gotoField(Fnum, Rec);
                    }

                    public void mousePressed(MouseEvent e) {
                    }

                    public void mouseReleased(MouseEvent e) {
                    }

                    public void mouseEntered(MouseEvent e) {
                    }

                    public void mouseExited(MouseEvent e) {
                    }
                });
            }
        } else if (Type == FBUTTON) {
            Insets insets = new Insets(0, 0, 0, 0);
            FButton = new JButton(Fname);
            FButton.setMargin(insets);

            // The button font is 2 points smaller than the field font, and the button is placed at
            // the origin here; no later branch adds it again.
            FButton.setFont(new Font(SFont.getName(), Font.PLAIN,
                    SFont.getSize() - 2));
            FontMetrics FFM = Toolkit.getDefaultToolkit().getFontMetrics(
                    FButton.getFont());
            int NDL = (numDigits + 1) * CharW; // Граф. поле шире для красоты

            FButton.setForeground(Colors[ColorNum]);
            add(FButton, new XYConstraints(x, y, NDL, CharH));
            FButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                }
            });
        }

        // In right-to-left mode the text is pushed right so that the button columns stay free on
        // the left: Xsize 96 with NDL 80 gives x 16.
        int NDL = Xsize1 * CharW; // Граф. поле
        if (Mode > 0) {
            x = Xsize - NDL;
        }
        if (x < 0)
            x = 0;
        if (Type == PSW_F) {
            if (Mode > 0) {
                x = Xsize - NDL;
            }
            add(PField, new XYConstraints(x, y, NDL, CharH));
        } else if (Text_ff != null) {
            // Each repetition sits one row height, CharH, below the previous one.
            for (int i = 0; i < TOT; i++) { // Draw TOT fields vertically
                add(Text_ff[i], new XYConstraints(x, y, NDL, CharH));
                y += CharH;
            }
        } else if (Type == CHECKBOX) {
            add(CB, new XYConstraints(x, y, NDL, CharH));
        } else if (Type == CHOICE) {
            add(CH, new XYConstraints(x, y, NDL, CharH));
        } else if (Type == CHBOXGROUP) {
            for (int i = 0; i < TOT; i++) {
                add(CBs[i], new XYConstraints(x, y, NDL, CharH));
                y += CharH;
            }
        }

        int X;
        int Y = 0;
        if (hasButtons()) {
            // In left-to-right mode buttons follow the text; otherwise they sit Xsize2 columns
            // before it, so x 16, Xsize2 2 and CharW 8 give X 0.
            if (Mode == 0) { // shift layout according to mode
                X = x + Xsize1 * CharW;
            } else
                X = x - Xsize2 * CharW;
            int Wbtn = CharW * 2;
            // Each repetition gets its own button on its own row, made and added one at a time.
            for (int i = 0; i < TOT; i++) {
                makeButtons(i);
                add(List_B, new XYConstraints(X, Y, Wbtn, CharH));
                Y += CharH;
            }
        }
    }

    private void handleCHKey(KeyEvent k) {
        int keyCode = k.getKeyCode();
        int selnum = CH.getSelectedIndex();
        int nitm = CH.getItemCount();
        String acmd = Integer.toString(CH.getSelectedIndex()).trim();
        // With no handler every key is swallowed, so the combo box can be used on its own.
        if (HH == null) { // This makes it possible to use choices in query
            k.setKeyCode(0);
            return;
        }
        // While the popup is open, Up and Down move the selection and wrap: with 5 items Up from
        // index 0 goes to 4, and Down from 4 goes to 0.
        if (CH.isPopupVisible() && keyCode == KeyEvent.VK_UP) { // Shift
                                                                // selection
                                                                // key
            if (selnum > 0)
                CH.setSelectedIndex(selnum - 1);
            else if (selnum == 0)
                CH.setSelectedIndex(nitm - 1);
            k.setKeyCode(0); // To avoid conflict WindowManager
            return;
        } else if (CH.isPopupVisible() && keyCode == KeyEvent.VK_DOWN) {
            if (selnum >= nitm - 1)
                selnum = 0; // Shift selection key
            else
                selnum = selnum + 1;
            CH.setSelectedIndex(selnum);
            k.setKeyCode(0); // To avoid conflict WindowManager
            return;
        } else if (keyCode == KeyEvent.VK_DOWN) { // Down switches
            k.setKeyCode(0);
            HH.handleEnter(Fnum, Rec, acmd);
            return;
        }
        HH.handleFKey(Fnum, Rec, keyCode);
    }

    public void setColor() {
        if (Type < COUNTER) { // Обычное поле ввода
            // Only the first repetition's background is refreshed for text types.
            Text_ff[0].setBackground(HH.getBKColor());
        } else if (Type == CHECKBOX)
            CB.setBackground(HH.getBKColor());
        else if (Type == CHBOXGROUP) {
            for (int i = 0; i < TOT; i++)
                CBs[i].setBackground(HH.getBKColor());
        }
    }

    public void addToChoice(String tmp) {
        if (Type != CHOICE)
            return;
        CH.addItem(makeObj(tmp));
    }

    /**
     * Wraps the text in an object whose toString returns it, so the combo box shows the text and
     * getChoiceText returns it, while two items with equal text stay distinct entries.
     */
    private Object makeObj(final String item) {
        return new Object() {
            public String toString() {
                return item;
            }
        };
    }
}
