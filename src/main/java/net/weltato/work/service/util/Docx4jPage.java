/*
 * Edits the page setup held in the body-level section properties of a docx4j package, and appends
 * breaks at the end of the main document part. Every layout method reaches those properties
 * through sectPr, which creates them on first use, so callers need not prepare anything and
 * repeated calls change the same object. Numeric settings arrive as decimal strings and are parsed
 * with BigInteger, so a null string throws NullPointerException and a non-numeric one throws
 * NumberFormatException.
 */
package net.weltato.work.service.util;

import java.math.BigInteger;
import java.util.List;

import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.Body;
import org.docx4j.wml.Br;
import org.docx4j.wml.CTColumns;
import org.docx4j.wml.CTDocGrid;
import org.docx4j.wml.CTSimpleField;
import org.docx4j.wml.FooterReference;
import org.docx4j.wml.Ftr;
import org.docx4j.wml.HdrFtrRef;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.R;
import org.docx4j.wml.STBrType;
import org.docx4j.wml.STDocGrid;
import org.docx4j.wml.STPageOrientation;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Text;

/**
 * Page layout of a document: paper size, columns, footer, breaks. Measures are in twips
 * (twentieths of a point).
 */
public class Docx4jPage {

    /**
     * Paper width and height (e.g. "11906", "16838" for A4) and orientation.
     */
    public void setDocumentSize(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, String width,
                                String height, STPageOrientation orientation) {
        SectPr sectPr = sectPr(wordMLPackage, factory);
        SectPr.PgSz pgSz = sectPr.getPgSz();
        // An existing page-size element is reused, so attributes other than width, height and
        // orientation stay as they were.
        if (pgSz == null) {
            pgSz = factory.createSectPrPgSz();
            sectPr.setPgSz(pgSz);
        }
        // Values must be whole numbers: "11906" parses, but "11906.5" throws
        // NumberFormatException.
        pgSz.setW(new BigInteger(width));
        pgSz.setH(new BigInteger(height));
        pgSz.setOrient(orientation);
    }

    /**
     * Text columns: the number of columns, whether they are equally wide, the gap between them and
     * the line pitch of the document grid (all in twips).
     */
    public void setDocumentColumn(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, String colsNum,
                                  boolean equalWidth, String space, String linePitch) {
        SectPr sectPr = sectPr(wordMLPackage, factory);
        // A fresh CTColumns replaces any earlier one, so settings from a previous call, such as
        // per-column widths, are dropped.
        CTColumns cols = factory.createCTColumns();
        cols.setNum(new BigInteger(colsNum));
        cols.setEqualWidth(equalWidth);
        cols.setSpace(new BigInteger(space));
        sectPr.setCols(cols);
        // A null or empty pitch leaves any existing document grid as it is rather than clearing
        // it.
        if (linePitch != null && !linePitch.isEmpty()) {
            CTDocGrid docGrid = factory.createCTDocGrid();
            docGrid.setType(STDocGrid.LINES);
            docGrid.setLinePitch(new BigInteger(linePitch));
            sectPr.setDocGrid(docGrid);
        }
    }

    /**
     * Adds a footer on every page: "pageno" shows the page number (after the text, when one is
     * given); any other kind shows the text alone.
     */
    public void createFooterReference(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, String kind,
                                      String text, JcEnumeration jc) throws InvalidFormatException {
        FooterPart footerPart = new FooterPart();
        // The footer part is registered with the main document first, because the relationship id
        // it returns is what the section's footer reference points to below.
        Relationship relationship = wordMLPackage.getMainDocumentPart().addTargetPart(footerPart);
        Ftr ftr = factory.createFtr();
        P p = factory.createP();
        // With a null jc the paragraph gets no properties and takes the default alignment.
        if (jc != null) {
            PPr pPr = factory.createPPr();
            Jc align = factory.createJc();
            align.setVal(jc);
            pPr.setJc(align);
            p.setPPr(pPr);
        }
        // The text run goes in before the page field. With kind "pageno" and text "Page ", page 3
        // shows "Page 3".
        if (text != null && !text.isEmpty()) {
            R r = factory.createR();
            Text t = factory.createText();
            t.setValue(text);
            // "preserve" keeps leading and trailing spaces, such as the one in "Page ", which
            // would otherwise be collapsed.
            t.setSpace("preserve");
            r.getContent().add(t);
            p.getContent().add(r);
        }
        if ("pageno".equals(kind)) {
            CTSimpleField field = factory.createCTSimpleField();
            // This is a PAGE field instruction; Word computes the number per page, and the run
            // holding "1" below is the field's stored result until fields are updated.
            field.setInstr(" PAGE \\* MERGEFORMAT ");
            R r = factory.createR();
            Text t = factory.createText();
            t.setValue("1");
            r.getContent().add(t);
            field.getContent().add(r);
            p.getContent().add(factory.createPFldSimple(field));
        }
        ftr.getContent().add(p);
        footerPart.setJaxbElement(ftr);

        FooterReference reference = factory.createFooterReference();
        // The reference id must equal the relationship id from addTargetPart, or the section
        // cannot find its footer.
        reference.setId(relationship.getId());
        reference.setType(HdrFtrRef.DEFAULT);
        List<org.docx4j.wml.CTRel> refs = sectPr(wordMLPackage, factory).getEGHdrFtrReferences();
        // Removing any earlier default footer reference first leaves the section with exactly one
        // default footer.
        refs.removeIf(r -> r instanceof FooterReference && ((FooterReference) r).getType() == HdrFtrRef.DEFAULT);
        refs.add(reference);
    }

    /**
     * Adds a paragraph holding a break of the type (page, column, line).
     */
    public void addPageBreak(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, STBrType type) {
        // The break sits in its own new paragraph appended to the end of the body, so it falls
        // after everything added so far.
        Br br = factory.createBr();
        br.setType(type);
        R r = factory.createR();
        r.getContent().add(br);
        P p = factory.createP();
        p.getContent().add(r);
        wordMLPackage.getMainDocumentPart().getContent().add(p);
    }

    /**
     * Adds an empty line.
     */
    public void addBR(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // An untyped Br is a plain line break. Wrapped in its own paragraph, it adds blank
        // vertical space after the current end of the body.
        R r = factory.createR();
        r.getContent().add(factory.createBr());
        P p = factory.createP();
        p.getContent().add(r);
        wordMLPackage.getMainDocumentPart().getContent().add(p);
    }

    /**
     * The body-level SectPr holds the properties of the last section, which in a single-section
     * document covers every page. It is created when absent and stored back on the body, so later
     * calls find the same object.
     */
    private static SectPr sectPr(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        MainDocumentPart mp = wordMLPackage.getMainDocumentPart();
        Body body = mp.getJaxbElement().getBody();
        SectPr sectPr = body.getSectPr();
        if (sectPr == null) {
            sectPr = factory.createSectPr();
            body.setSectPr(sectPr);
        }
        return sectPr;
    }
}
