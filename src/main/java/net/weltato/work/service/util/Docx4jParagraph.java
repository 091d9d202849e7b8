/*
 * Builds and styles WordprocessingML paragraphs through docx4j: text runs with line breaks, font
 * and paragraph properties, external hyperlinks, and inline or floating pictures stored as image
 * parts of the package. The paragraph setters get or create the paragraph's PPr through pPr. Each
 * one replaces a whole property element (justification, borders, indent, spacing), so a later call
 * overwrites an earlier one rather than merging with it. Text is built by textRun, which the
 * hyperlink and picture methods reuse. Pictures go through inline, which adds the image part, and
 * newImageAnchor turns that inline into a floating anchor.
 */
package net.weltato.work.service.util;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;

import org.docx4j.dml.CTPoint2D;
import org.docx4j.dml.wordprocessingDrawing.Anchor;
import org.docx4j.dml.wordprocessingDrawing.CTEffectExtent;
import org.docx4j.dml.wordprocessingDrawing.CTPosH;
import org.docx4j.dml.wordprocessingDrawing.CTPosV;
import org.docx4j.dml.wordprocessingDrawing.CTWrapSquare;
import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.dml.wordprocessingDrawing.STRelFromH;
import org.docx4j.dml.wordprocessingDrawing.STRelFromV;
import org.docx4j.dml.wordprocessingDrawing.STWrapText;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.openpackaging.parts.relationships.Namespaces;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.Color;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.HpsMeasure;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.R;
import org.docx4j.wml.RFonts;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STLineSpacingRule;
import org.docx4j.wml.Text;
import org.docx4j.wml.U;
import org.docx4j.wml.UnderlineEnumeration;

/**
 * Paragraphs and runs: text, fonts, alignment, spacing, borders, links and pictures. A run keeps
 * the RPr object it is given, so changing that RPr afterwards changes the run. Font sizes are in
 * half points ("24" is 12 pt), other measures in twips.
 */
public class Docx4jParagraph {

    /**
     * ObjectFactory only creates new element objects, so one shared instance serves every call.
     * Some public methods take their own factory argument instead.
     */
    private static final ObjectFactory FACTORY = new ObjectFactory();

    /**
     * Replaces the paragraph's runs with one run of the text; "\n" becomes a line break.
     */
    public void setParaRContent(P p, RPr runProperties, String content) {
        // Clearing removes everything in the paragraph content, not only text runs: hyperlinks,
        // fields and pictures go too. Paragraph properties live in PPr and stay.
        p.getContent().clear();
        appendParaRContent(p, runProperties, content);
    }

    /**
     * Adds a run of the text after the paragraph's runs; "\n" becomes a line break.
     */
    public void appendParaRContent(P p, RPr runProperties, String content) {
        p.getContent().add(textRun(runProperties, content));
    }

    /**
     * A run of the text with the given properties (kept as given).
     */
    static R textRun(RPr runProperties, String content) {
        R r = FACTORY.createR();
        // A null RPr leaves the run without run properties, so it takes the paragraph and style
        // defaults.
        if (runProperties != null) {
            r.setRPr(runProperties);
        }
        // Null content becomes a single empty Text.
        String text = content == null ? "" : content;
        // The limit of -1 keeps trailing empty pieces, so "a\n" gives ["a", ""] and the run ends
        // with a break; without it the final break would be lost. "\r" gets no special treatment,
        // so "a\r\nb" leaves "a\r" in the first Text.
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // A Br is added only between pieces, so n pieces give n Texts and n-1 breaks:
            // "x\ny\nz" yields x, Br, y, Br, z.
            if (i > 0) {
                r.getContent().add(FACTORY.createBr());
            }
            Text t = FACTORY.createText();
            t.setValue(lines[i]);
            // "preserve" keeps leading and trailing spaces of each line.
            t.setSpace("preserve");
            r.getContent().add(t);
        }
        return r;
    }

    /**
     * East Asian font and western font.
     */
    public void setFontFamily(RPr runProperties, String cnFontFamily, String enFontFamily) {
        RFonts fonts = runProperties.getRFonts();
        // An existing RFonts is reused, so passing null for one script keeps the font set for it
        // by an earlier call.
        if (fonts == null) {
            fonts = FACTORY.createRFonts();
            runProperties.setRFonts(fonts);
        }
        if (cnFontFamily != null) {
            fonts.setEastAsia(cnFontFamily);
            // The east-Asia hint makes characters shared between scripts, such as some
            // punctuation, use the eastAsia font.
            fonts.setHint(org.docx4j.wml.STHint.EAST_ASIA);
        }
        if (enFontFamily != null) {
            // Both ascii and hAnsi are set, so Latin letters outside basic ASCII use the same
            // western font.
            fonts.setAscii(enFontFamily);
            fonts.setHAnsi(enFontFamily);
        }
    }

    /**
     * Font size in half points.
     */
    public void setFontSize(RPr runProperties, String fontSize) {
        // A null or empty size leaves both sizes as they were.
        if (fontSize == null || fontSize.isEmpty()) {
            return;
        }
        HpsMeasure size = FACTORY.createHpsMeasure();
        size.setVal(new BigInteger(fontSize));
        runProperties.setSz(size);
        // A second, separate HpsMeasure gives complex-script text the same size, without the two
        // properties sharing one object.
        HpsMeasure sizeCs = FACTORY.createHpsMeasure();
        sizeCs.setVal(new BigInteger(fontSize));
        runProperties.setSzCs(sizeCs);
    }

    /**
     * Bold, italic, underline (single) and strike through; false leaves the style as it is.
     */
    public void setFontStyle(ObjectFactory factory, RPr runProperties, boolean bold, boolean italic,
                             boolean underline, boolean strike) {
        if (bold) {
            runProperties.setB(factory.createBooleanDefaultTrue());
            // The Cs variants apply bold and italic to complex-script text as well.
            runProperties.setBCs(factory.createBooleanDefaultTrue());
        }
        if (italic) {
            runProperties.setI(factory.createBooleanDefaultTrue());
            runProperties.setICs(factory.createBooleanDefaultTrue());
        }
        if (underline) {
            U u = factory.createU();
            u.setVal(UnderlineEnumeration.SINGLE);
            runProperties.setU(u);
        }
        if (strike) {
            runProperties.setStrike(factory.createBooleanDefaultTrue());
        }
    }

    /**
     * Paragraph alignment; null leaves it as it is.
     */
    public void setParaJcAlign(P p, JcEnumeration jcEnumeration) {
        if (jcEnumeration == null) {
            return;
        }
        Jc jc = FACTORY.createJc();
        jc.setVal(jcEnumeration);
        pPr(p).setJc(jc);
    }

    /**
     * Paragraph borders (top, right, bottom, left); a null border is left out.
     */
    public void setParagraghBorders(P p, CTBorder top, CTBorder right, CTBorder bottom, CTBorder left) {
        // A new PBdr with all four sides replaces the previous one, so passing null for a side
        // also removes a border that an earlier call set there.
        PPrBase.PBdr borders = FACTORY.createPPrBasePBdr();
        borders.setTop(top);
        borders.setRight(right);
        borders.setBottom(bottom);
        borders.setLeft(left);
        pPr(p).setPBdr(borders);
    }

    /**
     * Indents: first line (in hundredths of a character, then in twips), hanging, left and right
     * the same way. Empty values are left out.
     */
    public void setParagraphIndInfo(P p, String firstLineChars, String firstLine, String hangingChars,
                                    String hanging, String leftChars, String left, String rightChars, String right) {
        // A fresh Ind replaces the previous indent, so any value not passed now is dropped even if
        // set before. For example, firstLineChars "200" is a first-line indent of two characters.
        PPrBase.Ind ind = FACTORY.createPPrBaseInd();
        if (has(firstLineChars)) {
            ind.setFirstLineChars(new BigInteger(firstLineChars));
        }
        if (has(firstLine)) {
            ind.setFirstLine(new BigInteger(firstLine));
        }
        if (has(hangingChars)) {
            ind.setHangingChars(new BigInteger(hangingChars));
        }
        if (has(hanging)) {
            ind.setHanging(new BigInteger(hanging));
        }
        if (has(leftChars)) {
            ind.setLeftChars(new BigInteger(leftChars));
        }
        if (has(left)) {
            ind.setLeft(new BigInteger(left));
        }
        if (has(rightChars)) {
            ind.setRightChars(new BigInteger(rightChars));
        }
        if (has(right)) {
            ind.setRight(new BigInteger(right));
        }
        pPr(p).setInd(ind);
    }

    /**
     * Spacing: when isSpace, the space before and after (twips) and before and after in hundredths
     * of a line; when isLine, the line spacing with its rule (auto when null).
     */
    public void setParagraphSpacing(P p, boolean isSpace, String before, String after, String beforeLines,
                                    String afterLines, boolean isLine, String lineValue,
                                    STLineSpacingRule lineRule) {
        // A fresh Spacing replaces the previous one. With both isSpace and isLine false, the
        // paragraph ends up with an empty spacing element and loses any earlier spacing.
        PPrBase.Spacing spacing = FACTORY.createPPrBaseSpacing();
        if (isSpace) {
            if (has(before)) {
                spacing.setBefore(new BigInteger(before));
            }
            if (has(after)) {
                spacing.setAfter(new BigInteger(after));
            }
            if (has(beforeLines)) {
                spacing.setBeforeLines(new BigInteger(beforeLines));
            }
            if (has(afterLines)) {
                spacing.setAfterLines(new BigInteger(afterLines));
            }
        }
        // The line value's meaning depends on the rule. Under AUTO it is in 240ths of a line, so
        // "240" is single and "360" one and a half; under EXACT or AT_LEAST it is in twips.
        if (isLine && has(lineValue)) {
            spacing.setLine(new BigInteger(lineValue));
            spacing.setLineRule(lineRule == null ? STLineSpacingRule.AUTO : lineRule);
        }
        pPr(p).setSpacing(spacing);
    }

    /**
     * Adds a link to the url showing the value (blue, underlined) to the paragraph.
     */
    public void createHyperlink(MainDocumentPart mp, P p, String url, String value, String cnFontName,
                                String enFontName, String fontSize) throws Exception {
        org.docx4j.relationships.ObjectFactory relFactory = new org.docx4j.relationships.ObjectFactory();
        Relationship relationship = relFactory.createRelationship();
        relationship.setType(Namespaces.HYPERLINK);
        relationship.setTarget(url);
        // With the External target mode, the url is stored as written instead of being resolved as
        // a part inside the package.
        relationship.setTargetMode("External");
        // addRelationship assigns the id read below, so the relationship has to be added before
        // the hyperlink is built.
        mp.getRelationshipsPart().addRelationship(relationship);

        RPr rPr = FACTORY.createRPr();
        Color color = FACTORY.createColor();
        // Hex RGB without "#": pure blue.
        color.setVal("0000FF");
        rPr.setColor(color);
        U u = FACTORY.createU();
        u.setVal(UnderlineEnumeration.SINGLE);
        rPr.setU(u);
        // Null font names or an empty size leave those properties unset, as the two setters skip
        // them.
        setFontFamily(rPr, cnFontName, enFontName);
        setFontSize(rPr, fontSize);

        P.Hyperlink hyperlink = FACTORY.createPHyperlink();
        hyperlink.setId(relationship.getId());
        hyperlink.getContent().add(textRun(rPr, value));
        // The Hyperlink is wrapped in its JAXBElement so it marshals as a hyperlink element inside
        // the paragraph.
        p.getContent().add(FACTORY.createPHyperlink(hyperlink));
    }

    /**
     * Adds the picture file (then the text, if any) to the paragraph.
     */
    public void addImageToPara(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, P p, String filePath,
                               String content, RPr rpr, String altText, int id1, int id2) throws Exception {
        // The whole file is read into memory; a missing file throws NoSuchFileException.
        byte[] bytes = Files.readAllBytes(new File(filePath).toPath());
        addImageBytesToPara(wordMLPackage, factory, p, bytes, content, rpr, altText, id1, id2);
    }

    /**
     * Adds the picture (then the text, if any) to the paragraph.
     */
    public void addImageBytesToPara(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, P p,
                                    byte[] bytes, String content, RPr rpr, String altText, int id1, int id2)
            throws Exception {
        // The image part is added to the package inside inline, before the drawing that refers to
        // it is placed in the run.
        Inline inline = inline(wordMLPackage, bytes, altText, id1, id2);
        R r = factory.createR();
        Drawing drawing = factory.createDrawing();
        drawing.getAnchorOrInline().add(inline);
        r.getContent().add(drawing);
        p.getContent().add(r);
        // The text run follows the picture in the same paragraph and uses rpr.
        if (content != null && !content.isEmpty()) {
            p.getContent().add(textRun(rpr, content));
        }
    }

    /**
     * Adds the pictures one after the other, each followed by its text when contents has one.
     */
    public void addMoreImageToPara(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, P p,
                                   String[] filePaths, String[] contents, RPr rpr, String altText, int id1,
                                   int id2) throws Exception {
        // A null array adds nothing.
        if (filePaths == null) {
            return;
        }
        for (int i = 0; i < filePaths.length; i++) {
            // Blank paths are skipped but still use up their index, so their entry in contents is
            // skipped too and the id offsets of later pictures stay tied to position.
            if (filePaths[i] == null || filePaths[i].trim().isEmpty()) {
                continue;
            }
            // When contents is null or shorter than filePaths, the pictures past its end get no
            // text.
            String content = contents != null && i < contents.length ? contents[i] : null;
            // The ids step by two per position. With id1 = 10 and id2 = 11, positions 0, 1 and 2
            // get 10/11, 12/13 and 14/15.
            addImageToPara(wordMLPackage, factory, p, filePaths[i].trim(), content, rpr, altText, id1 + 2 * i,
                    id2 + 2 * i);
        }
    }

    /**
     * A paragraph with the picture floating at its top left (text wraps around it), followed by the
     * text.
     */
    public P newImageAnchor(WordprocessingMLPackage wordMLPackage, byte[] bytes, String filenameHint,
                            String altText, int id1, int id2, String content) throws Exception {
        // When altText is null or empty, the filename hint is used as the alt text instead.
        Inline inline = inline(wordMLPackage, bytes, altText == null || altText.isEmpty() ? filenameHint : altText,
                id1, id2);
        Anchor anchor = new Anchor();
        anchor.setDistT(0L);
        anchor.setDistB(0L);
        // 114300 EMU keeps wrapped text away on the left and right; at 914400 EMU per inch that is
        // 0.125 inch.
        anchor.setDistL(114300L);
        anchor.setDistR(114300L);
        // With simplePos off, the position comes from positionH and positionV below. Both use
        // offset 0 from the column and the paragraph, which puts the picture at the top left.
        anchor.setSimplePosAttr(false);
        CTPoint2D simplePos = new CTPoint2D();
        simplePos.setX(0L);
        simplePos.setY(0L);
        anchor.setSimplePos(simplePos);
        CTPosH posH = new CTPosH();
        posH.setRelativeFrom(STRelFromH.COLUMN);
        posH.setPosOffset(0);
        anchor.setPositionH(posH);
        CTPosV posV = new CTPosV();
        posV.setRelativeFrom(STRelFromV.PARAGRAPH);
        posV.setPosOffset(0);
        anchor.setPositionV(posV);
        // Reusing the inline's extent, docPr, frame properties and graphic makes the anchor show
        // the same picture at the same size.
        anchor.setExtent(inline.getExtent());
        CTEffectExtent effectExtent = new CTEffectExtent();
        effectExtent.setL(0L);
        effectExtent.setT(0L);
        effectExtent.setR(0L);
        effectExtent.setB(0L);
        anchor.setEffectExtent(effectExtent);
        CTWrapSquare wrap = new CTWrapSquare();
        wrap.setWrapText(STWrapText.BOTH_SIDES);
        anchor.setWrapSquare(wrap);
        anchor.setDocPr(inline.getDocPr());
        anchor.setCNvGraphicFramePr(inline.getCNvGraphicFramePr());
        anchor.setGraphic(inline.getGraphic());
        // relativeHeight sets the stacking order of overlapping floating objects; here it takes
        // id1.
        anchor.setRelativeHeight(id1);
        anchor.setBehindDoc(false);
        anchor.setLocked(false);
        anchor.setLayoutInCell(true);
        anchor.setAllowOverlap(true);

        Drawing drawing = FACTORY.createDrawing();
        drawing.getAnchorOrInline().add(anchor);
        R r = FACTORY.createR();
        r.getContent().add(drawing);
        P p = FACTORY.createP();
        p.getContent().add(r);
        if (content != null && !content.isEmpty()) {
            p.getContent().add(textRun(null, content));
        }
        return p;
    }

    private static Inline inline(WordprocessingMLPackage wordMLPackage, byte[] bytes, String altText, int id1,
                                 int id2) throws Exception {
        // createImagePart stores the bytes as an image part of the package, and the returned
        // inline's graphic refers to that part.
        BinaryPartAbstractImage imagePart = BinaryPartAbstractImage.createImagePart(wordMLPackage, bytes);
        // Null alt text becomes empty, and the same string serves as both the filename hint and
        // the alt text.
        String name = altText == null ? "" : altText;
        // The final false embeds the picture in the package instead of linking to an outside file.
        return imagePart.createImageInline(name, name, id1, id2, false);
    }

    /**
     * The PPr is created and attached on first use so every setter can change it without a null
     * check. An existing PPr is kept along with its other properties.
     */
    private static PPr pPr(P p) {
        PPr pPr = p.getPPr();
        if (pPr == null) {
            pPr = FACTORY.createPPr();
            p.setPPr(pPr);
        }
        return pPr;
    }

    private static boolean has(String value) {
        // Whitespace-only strings count as absent, just like null or empty ones.
        return value != null && !value.trim().isEmpty();
    }

    static BooleanDefaultTrue on() {
        // A new true-valued toggle is returned on each call, so two run properties never share one
        // object.
        return FACTORY.createBooleanDefaultTrue();
    }
}
