import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTree;
import javax.swing.RepaintManager;

public class MyAccTreePrint implements Printable
{

  JTree tree = null;
  double RowHeight;
  int totalPages = 0;
  int FirstP = 0;
  int LastP = 9999;
  int HHi = 50;
  int FHi = 20;
  int TitleH;
  int FixedH;
  String Title = "";
  OurPrinter Op;
  Utilities Util = null ;

  /**
   * Space reserved per page is the header, the footer, one row and a two-row title. RowHeight 16
   * gives TitleH 32 and FixedH 50+20+16+32 = 118.
   */
  public MyAccTreePrint(MyAccountTree AccT)
  {
    tree = AccT.tree;
	Util = AccT.MM.Util ; 
    RowHeight = tree.getRowHeight();
    TitleH = (int)(2.0 * RowHeight);
    FixedH =  HHi + FHi + (int)RowHeight + TitleH;
    Op = new OurPrinter(this, AccT.MM, AccT.MM.OM, tree.getRowCount(),
                        (int)RowHeight, FixedH);
  }

  public int print(Graphics g, PageFormat pageFormat, int page) throws PrinterException
  {
    Graphics2D g2d = (Graphics2D) g;

    // MinP and MaxP count from 1, while page indexes here count from 0.
    FirstP = Op.MinP - 1;
    LastP = Op.MaxP - 1;
    double pageHeight = pageFormat.getImageableHeight();
    double pageWidth = pageFormat.getImageableWidth();
    // prepare the fonts
    FontMetrics metrics = g2d.getFontMetrics();
    int fontH = metrics.getHeight();
    int fontDesc = metrics.getDescent();

    // print component
    double HiPerPage = RowHeight ;
    // scale tree to fit
    double scale = 1;
    double treeWidth = tree.getSize().width;
    if (treeWidth >= pageFormat.getImageableWidth())
      scale = pageFormat.getImageableWidth() / (double) treeWidth;

    // find number of pages depending on the rows per page
    int pagesPerPage = ((int)pageHeight - FixedH) / (int)RowHeight;
    // Each page advances by one row fewer than fits, as OurPrinter.getMaxP counts them.
    int totalPages = (tree.getRowCount() - 1) / (pagesPerPage - 1) + 1;
    double HiPerPage1 = RowHeight * (double)(pagesPerPage - 1); // to exclude the caption

    // A negative page index is answered with the page count instead of a print status.
    if (page < 0) // total # of pages needed
      return totalPages;
    else if (page < FirstP || page > LastP) // page is out of range
      return NO_SUCH_PAGE;
    // disable double buffering
    RepaintManager.currentManager(tree).setDoubleBufferingEnabled(false);
    // Rows left from this page on, used to clip the last page.
    int r = tree.getRowCount() - (pagesPerPage - 1) * page;
    g2d.setPaint(Color.black);
    g2d.setBackground(Color.white);
    // These translations are undone in reverse below, so title, header and footer are drawn in
    // unscaled page coordinates. Only the tree is scaled.
    g2d.translate(pageFormat.getImageableX()+1.0, pageFormat.getImageableY());

    // translate by header / title
    g2d.translate(0.0, HHi + TitleH);

    // add row height
    g2d.translate(0.0, HiPerPage);
    // scale for column width
    g2d.scale(scale, scale);
    // translate by -HiPerPage * pageNum, in the scaled rows' coordinates.
    g2d.translate(0, -page * HiPerPage1);
    // do clipping
    if (((int)page + 1) == totalPages)
      g2d.setClip(0, (int)(HiPerPage1 * page), (int)Math.ceil(treeWidth),
                  (int)Math.ceil(RowHeight * r));
    else
      g2d.setClip(0, (int)(HiPerPage1 * page), (int)Math.ceil(treeWidth),
                  (int)Math.ceil(HiPerPage1));
    // do the painting
    tree.paint(g2d);
    // restore scale and translation
    g2d.translate(0, page * HiPerPage1);
    g2d.scale(1 / scale, 1 / scale);
    // translate back
    g2d.translate(0.0, -HiPerPage);
    g2d.setClip(0, 0, (int)Math.ceil(pageWidth), (int)Math.ceil(HiPerPage));
    // insert the Title
    g2d.translate(0.0, -TitleH);
    g2d.setClip(0, 0, (int)Math.ceil(pageWidth), (int)Math.ceil(TitleH));
    FontMetrics fm = g2d.getFontMetrics();
    Title = Util.get_msg(112);
    // Holds the full title width; halving it centres the title.
    int half = fm.stringWidth(Title);
    g2d.drawString(Title, (int)(pageWidth / 2.0) - half / 2,
                   (int)RowHeight);
    // Add the header
    g2d.translate(0.0, -HHi);
    // Clip the Header
    g2d.setClip(0, 0, (int)Math.ceil(pageWidth), (int)Math.ceil(HHi));
    // Header Format
    Header Hd = new Header(Util, pageFormat, HHi);
    Hd.prepareH(tree, 1);
    Hd.paint(g2d);
    // The origin is back at the top of the imageable area here, so this moves it down to the
    // footer band.
    g2d.translate(0.0, (int)(pageHeight - FHi));
    // Clip Footer
    g2d.setClip(0, 0, (int)Math.ceil(pageWidth), (int)Math.ceil(FHi));
    FooterFormat FOHd = new FooterFormat(pageFormat, Util);
    FOHd.setPages(page, totalPages);
    FOHd.paint(g2d);
    // restore double buffering
    RepaintManager.currentManager(tree).setDoubleBufferingEnabled(true);
    return PAGE_EXISTS;
  }

}
