/*
 * Builds and edits docx4j WordprocessingML tables in memory. createTable produces a bordered grid
 * of empty cells sized from the first section's writable width. The other methods reach rows and
 * cells by index and change widths, heights, borders, alignment, vertical merges and text on the
 * same Tbl objects. Row and cell lookups unwrap JAXBElement wrappers through XmlUtils.unwrap
 * before any type check or cast. Missing property holders (TblPr, TrPr, TcPr, PPr) are created on
 * first use, so callers need nothing set up beyond the table itself.
 */
package net.weltato.work.service.util;

import java.math.BigInteger;
import java.util.List;

import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.CTHeight;
import org.docx4j.wml.CTVerticalJc;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.R;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STBorder;
import org.docx4j.wml.STVerticalJc;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblBorders;
import org.docx4j.wml.TblGrid;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblPr;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.TcPr;
import org.docx4j.wml.TcPrInner;
import org.docx4j.wml.Tr;
import org.docx4j.wml.TrPr;

/**
 * Tables: creating them, reaching cells, widths, heights, borders, merging and cell text. Widths
 * and heights are in twips; a cell's text keeps the RPr object it is given.
 */
public class Docx4jTable {

    /**
     * One shared factory builds the elements made by this class's own methods; setTableGridCol
     * uses the factory passed in for its grid instead.
     */
    private static final ObjectFactory FACTORY = new ObjectFactory();

    /**
     * A table of rows x cols with single borders of the given size (eighths of a point) and the
     * given alignment (null: left). Column widths come from cellWidths, or share the page's text
     * width equally when null. Every cell holds one empty paragraph.
     */
    public Tbl createTable(WordprocessingMLPackage wordMLPackage, int rows, int cols, String borderSize,
                           JcEnumeration jcEnumeration, int[] cellWidths) throws Exception {
        // Column widths that cellWidths does not give share the writable width of the first
        // section only; later sections with other margins are not consulted.
        int textWidth = wordMLPackage.getDocumentModel().getSections().get(0).getPageDimensions().getWritableWidthTwips();
        Tbl tbl = FACTORY.createTbl();
        TblPr tblPr = FACTORY.createTblPr();
        // All six border sides, including the inner horizontal and vertical lines between cells,
        // get their own CTBorder of the same single style and size.
        TblBorders borders = FACTORY.createTblBorders();
        borders.setTop(border(borderSize));
        borders.setBottom(border(borderSize));
        borders.setLeft(border(borderSize));
        borders.setRight(border(borderSize));
        borders.setInsideH(border(borderSize));
        borders.setInsideV(border(borderSize));
        tblPr.setTblBorders(borders);
        if (jcEnumeration != null) {
            Jc jc = FACTORY.createJc();
            jc.setVal(jcEnumeration);
            tblPr.setJc(jc);
        }
        tbl.setTblPr(tblPr);

        // A missing or short cellWidths falls back per column. With a writable width of 9000, cols
        // 3 and cellWidths {2000}, the widths are {2000, 3000, 3000}, so the total can differ from
        // the page width.
        int[] widths = new int[cols];
        for (int c = 0; c < cols; c++) {
            widths[c] = cellWidths != null && c < cellWidths.length ? cellWidths[c] : (cols == 0 ? 0 : textWidth / cols);
        }
        // The grid and each cell's tcW carry the same twips value, keeping the column grid and the
        // cell widths in step.
        TblGrid grid = FACTORY.createTblGrid();
        for (int c = 0; c < cols; c++) {
            TblGridCol col = FACTORY.createTblGridCol();
            col.setW(BigInteger.valueOf(widths[c]));
            grid.getGridCol().add(col);
        }
        tbl.setTblGrid(grid);

        for (int r = 0; r < rows; r++) {
            Tr tr = FACTORY.createTr();
            for (int c = 0; c < cols; c++) {
                Tc tc = FACTORY.createTc();
                TcPr tcPr = FACTORY.createTcPr();
                tcPr.setTcW(width(widths[c]));
                tc.setTcPr(tcPr);
                // Each cell gets one empty paragraph, since WordprocessingML requires a cell to
                // hold at least one; setTcContent and addTcContent later replace or extend it.
                tc.getContent().add(FACTORY.createP());
                tr.getContent().add(tc);
            }
            tbl.getContent().add(tr);
        }
        return tbl;
    }

    /**
     * Column widths: twips, or percentages of the page's text width when isPercent.
     */
    public void setTableGridCol(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, Tbl tbl,
                                double[] widths, boolean isPercent) {
        // Percentages refer to the first section's writable width: 25 with a width of 9000 gives
        // 2250 twips. Without isPercent, 1440.6 rounds to 1441.
        int textWidth = wordMLPackage.getDocumentModel().getSections().get(0).getPageDimensions().getWritableWidthTwips();
        // The grid is replaced whole, so columns beyond widths.length drop out of it even if cells
        // still exist for them.
        TblGrid grid = factory.createTblGrid();
        int[] twips = new int[widths.length];
        for (int c = 0; c < widths.length; c++) {
            twips[c] = (int) Math.round(isPercent ? textWidth * widths[c] / 100d : widths[c]);
            TblGridCol col = factory.createTblGridCol();
            col.setW(BigInteger.valueOf(twips[c]));
            grid.getGridCol().add(col);
        }
        tbl.setTblGrid(grid);
        // Row content items may be JAXBElement wrappers or other objects; only items that unwrap
        // to Tr are touched.
        for (Object row : tbl.getContent()) {
            Object tr = XmlUtils.unwrap(row);
            if (!(tr instanceof Tr)) {
                continue;
            }
            List<Object> cells = ((Tr) tr).getContent();
            // Cells past the last given width keep their current tcW, and rows with fewer cells
            // are updated only as far as they go.
            for (int c = 0; c < cells.size() && c < twips.length; c++) {
                Object cell = XmlUtils.unwrap(cells.get(c));
                if (cell instanceof Tc) {
                    tcPr((Tc) cell).setTcW(width(twips[c]));
                }
            }
        }
    }

    /**
     * The table width in twips.
     */
    public void setTableWidth(Tbl tbl, String width) {
        TblPr tblPr = tbl.getTblPr();
        if (tblPr == null) {
            tblPr = FACTORY.createTblPr();
            tbl.setTblPr(tblPr);
        }
        // Integer.parseInt throws NumberFormatException on non-numeric text, though a freshly
        // created TblPr may already have been attached by then.
        tblPr.setTblW(width(Integer.parseInt(width)));
    }

    /**
     * Vertical alignment of every cell.
     */
    public void setTblAllVAlign(Tbl tbl, STVerticalJc vAlign) {
        for (Object row : tbl.getContent()) {
            Object tr = XmlUtils.unwrap(row);
            if (!(tr instanceof Tr)) {
                continue;
            }
            for (Object cell : ((Tr) tr).getContent()) {
                Object tc = XmlUtils.unwrap(cell);
                if (tc instanceof Tc) {
                    // A new CTVerticalJc is made for each cell, and cells without a TcPr get one
                    // through tcPr.
                    CTVerticalJc jc = FACTORY.createCTVerticalJc();
                    jc.setVal(vAlign);
                    tcPr((Tc) tc).setVAlign(jc);
                }
            }
        }
    }

    /**
     * The row at the index.
     */
    public Tr getTc(Tbl tbl, int row) {
        // The cast throws ClassCastException if the item at that index is not a Tr, and a bad
        // index throws IndexOutOfBoundsException.
        return (Tr) XmlUtils.unwrap(tbl.getContent().get(row));
    }

    /**
     * The cell at the row and column.
     */
    public Tc getTc(Tbl tbl, int row, int col) {
        // Column indexes count the row's content items, so they match grid columns only when no
        // earlier cell in the row spans several columns.
        return (Tc) XmlUtils.unwrap(getTc(tbl, row).getContent().get(col));
    }

    /**
     * The minimum row height in twips.
     */
    public void setTrHeight(Tr tr, String height) {
        TrPr trPr = tr.getTrPr();
        if (trPr == null) {
            trPr = FACTORY.createTrPr();
            tr.setTrPr(trPr);
        }
        CTHeight ctHeight = FACTORY.createCTHeight();
        // new BigInteger throws NumberFormatException for text such as "12.5".
        ctHeight.setVal(new BigInteger(height));
        // Earlier heights are removed first, so calling this twice leaves one trHeight entry
        // rather than two.
        trPr.getCnfStyleOrDivIdOrGridBefore().removeIf(e -> XmlUtils.unwrap(e) instanceof CTHeight);
        trPr.getCnfStyleOrDivIdOrGridBefore().add(FACTORY.createCTTrPrBaseTrHeight(ctHeight));
    }

    /**
     * Merges the cells of the column from one row down to another into one.
     */
    public void mergeCellsVertically(Tbl tbl, int col, int fromRow, int toRow) {
        // A fromRow greater than toRow merges nothing; every row in the range must have a cell at
        // col, or getTc throws.
        for (int row = fromRow; row <= toRow; row++) {
            TcPrInner.VMerge vMerge = FACTORY.createTcPrInnerVMerge();
            // Only the top cell gets val restart; the rest get a vMerge with no val, which
            // WordprocessingML reads as continuing the merge above. Rows 2 to 4 give restart in
            // row 2 and continue in rows 3 and 4.
            if (row == fromRow) {
                vMerge.setVal("restart");
            }
            tcPr(getTc(tbl, row, col)).setVMerge(vMerge);
        }
    }

    /**
     * Cell borders (top, right, bottom, left); a null border keeps the table's.
     */
    public void setTcBorders(Tc tc, CTBorder top, CTBorder right, CTBorder bottom, CTBorder left) {
        TcPr tcPr = tcPr(tc);
        // Existing cell borders are reused, so sides set earlier and not passed here are kept.
        TcPrInner.TcBorders borders = tcPr.getTcBorders();
        if (borders == null) {
            borders = FACTORY.createTcPrInnerTcBorders();
            tcPr.setTcBorders(borders);
        }
        if (top != null) {
            borders.setTop(top);
        }
        if (right != null) {
            borders.setRight(right);
        }
        if (bottom != null) {
            borders.setBottom(bottom);
        }
        if (left != null) {
            borders.setLeft(left);
        }
    }

    /**
     * Replaces the cell's content with one paragraph of the text ("\n" is a line break).
     */
    public void setTcContent(Tc tc, RPr runProperties, String content) {
        // Clearing first drops every paragraph, nested table or other item the cell held, leaving
        // exactly one paragraph with one run.
        tc.getContent().clear();
        P p = FACTORY.createP();
        p.getContent().add(Docx4jParagraph.textRun(runProperties, content));
        tc.getContent().add(p);
    }

    /**
     * Adds a run of the text to the cell's last paragraph.
     */
    public void addTcContent(Tc tc, RPr runProperties, String content) {
        P p = null;
        List<Object> items = tc.getContent();
        // Searches backward so the last paragraph is found even when a table or other block
        // follows it; the loop stops as soon as p is set.
        for (int i = items.size() - 1; i >= 0 && p == null; i--) {
            Object item = XmlUtils.unwrap(items.get(i));
            if (item instanceof P) {
                p = (P) item;
            }
        }
        // A cell with no paragraph gets a new one at its end, so the run is always placed.
        if (p == null) {
            p = FACTORY.createP();
            items.add(p);
        }
        R r = Docx4jParagraph.textRun(runProperties, content);
        p.getContent().add(r);
    }

    /**
     * Alignment of every paragraph in the cell; null leaves it.
     */
    public void setTcJcAlign(Tc tc, JcEnumeration jcEnumeration) {
        // Only paragraphs at the cell's top level are reached; paragraphs inside nested tables
        // keep their alignment.
        if (jcEnumeration == null) {
            return;
        }
        for (Object item : tc.getContent()) {
            Object p = XmlUtils.unwrap(item);
            if (p instanceof P) {
                PPr pPr = ((P) p).getPPr();
                if (pPr == null) {
                    pPr = FACTORY.createPPr();
                    ((P) p).setPPr(pPr);
                }
                Jc jc = FACTORY.createJc();
                jc.setVal(jcEnumeration);
                pPr.setJc(jc);
            }
        }
    }

    /**
     * Returns the cell's TcPr, creating and attaching an empty one if it is absent, so the setters
     * never work on null.
     */
    private static TcPr tcPr(Tc tc) {
        TcPr tcPr = tc.getTcPr();
        if (tcPr == null) {
            tcPr = FACTORY.createTcPr();
            tc.setTcPr(tcPr);
        }
        return tcPr;
    }

    /**
     * dxa means twentieths of a point, that is twips; 1440 is one inch.
     */
    private static TblWidth width(int twips) {
        TblWidth width = FACTORY.createTblWidth();
        width.setType("dxa");
        width.setW(BigInteger.valueOf(twips));
        return width;
    }

    /**
     * A null or empty size falls back to 4 eighths of a point, half a point; a non-numeric size
     * throws NumberFormatException. Space 0 and colour auto set no gap and the default colour.
     */
    private static CTBorder border(String size) {
        CTBorder border = FACTORY.createCTBorder();
        border.setVal(STBorder.SINGLE);
        border.setSz(new BigInteger(size == null || size.isEmpty() ? "4" : size));
        border.setSpace(BigInteger.ZERO);
        border.setColor("auto");
        return border;
    }
}
