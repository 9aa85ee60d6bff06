/*
 * Constants shared by form fields: numeric type codes, width limits, a foreground color palette
 * and query comparison codes. Field implements this interface to use them unqualified, and it
 * tests type codes by range, so their numeric order carries meaning.
 */
import java.awt.Color;

public interface Defs {
    /** Integer field */
    public static final int INT_F = 3;
    /** Float field */
    public static final int FLT_F = 4;
    /** Password field */
    public static final int PSW_F = 5;
    /** Date field */
    public static final int DATE_F = 6;

    /** Alfa small */
    public static final int ALPHA_F1 = 2;
    /** Alfa large */
    public static final int ALPHA_F2 = 8;
    /** Alfa large auto-expand */
    public static final int ALPHA_F3 = 9;
    /** Alfa table (expanded) */
    public static final int ALPHA_F4 = 10;
    /** User name */
    public static final int USER_F = 11;
    /**
     * Codes between USER_F and COUNTER, such as these, count as display-only and non-editable in
     * Field.
     */
    public static final int NOEDIT = 12;
    public static final int DISPONLY = 13;

    /** Disp only field */
    public static final int LABEL = 14;

    /** unique record counter */
    public static final int COUNTER = 19;
    /**
     * From COUNTER upward a field has no text input; each of these codes gets its own Swing
     * component in Field.
     */
    public static final int CHECKBOX = 20;
    public static final int CHOICE = 21;
    public static final int CHBOXGROUP = 22;
    public static final int FBUTTON = 23;
    /**
     * Field treats SHOWLAST and higher as hidden and non-editable, and builds no components for
     * codes above SHOWLAST.
     */
    public static final int SHOWLAST = 30;
    public static final int HIDDEN = 32;

    // -----------------------------------------
    /** length of username */
    public static final int USERLEN = 5;
    /** length of password */
    public static final int PSWLEN = 8;
    public static final int UNAMELEN = 30;
    /**
     * Caps the visible column count of a text field unless it is fixed length; Field keeps its
     * minimum width within 4..MaxDigits.
     */
    public static final int MaxDigits = 25;
    /** Field colors */
    public static final Color Colors[] = { Color.black, Color.red, Color.blue,
            Color.pink, Color.yellow, Color.cyan, Color.darkGray,
            new Color(255, 128, 0), new Color(0, 128, 0), new Color(0, 255, 0),
            new Color(0, 255, 255), new Color(255, 0, 255) };
    // Query
    public static final int F_EQ = 0;
    public static final int F_GR = 1;
    public static final int F_LT = 2;

    public static final int F_GRE = 3;
    public static final int F_LTE = 4;
    public static final int F_NEQ = 5;

    public static final int F_LIKE = 10;

};
