/*
 * Callback contract through which an editing grid reports Enter, Alt, function and plain keys,
 * field changes and right clicks for a cell and line, and asks for foreground and background
 * colours.
 */
import java.awt.Color;
import java.awt.event.MouseEvent;

public interface Handler {

   public boolean handleEnter(int fldNo, int line, String val);

   public boolean handleAltKey(int CellNo, int line, char Ich);
   
   public boolean handleKey(int fldNo, int line);

   public boolean handleFKey(int CellNo, int line, int Keyno);

   public void gotoField(int CellNo, int line);

   public void handleRightClick(int CellNo, int line, MouseEvent event);

   public Color getFNColor();

   public Color getBKColor();
   }
