/*
 * Builds the pieces of a Word exam-paper layout with docx4j: styled paragraphs, score and answer
 * tables, images, page size and columns, and a header that carries a binding-line template. Three
 * helper instances held in fields do the low-level work: para for paragraphs, table for tables and
 * page for section settings. Most builder methods create a new P or Tbl from the ObjectFactory,
 * style it, and append it to a content list, so the order of calls sets the order in the document.
 * HTML fragments go through convertHTML, which rewrites image tags and formula classes, repairs
 * the markup with JTidy and hands the XHTML to docx4j's XHTML importer. Many builders print
 * exceptions and carry on; addLeftLineMark instead rethrows them through ExceptionUtil.bEx.
 */
package net.weltato.work.service.util;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;
import org.docx4j.XmlUtils;
import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.model.structure.SectionWrapper;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.Hdr;
import org.docx4j.wml.HdrFtrRef;
import org.docx4j.wml.HeaderReference;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STBorder;
import org.docx4j.wml.STBrType;
import org.docx4j.wml.STPageOrientation;
import org.docx4j.wml.STVerticalJc;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.tidy.Tidy;

/**
 * Instance state is limited to the helper fields and the letter table, so one instance can be
 * reused across documents; getEncoding is the only static method and needs no instance.
 */
public class Docx4jUtils {
    protected final static Logger log = LoggerFactory.getLogger(Docx4jUtils.class);

    /**
     * The fifteen option letters used by the choice-question tables, indexed by option position,
     * so each selectnum entry must be 15 or less or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    char arrLetter[] ={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O'};

    // 定义HTML标签的正则表达式
    private final static String regEx_html = "<[^>]+>";

    /**
     * These helpers are shared by every method of this instance; addHyperlink is the only one that
     * builds its own Docx4jParagraph.
     */
    private Docx4jParagraph para = new Docx4jParagraph();
    private Docx4jTable table = new Docx4jTable();
    private Docx4jPage page = new Docx4jPage();

    /**
     * 密封线标注
     *
     * @param factory
     * @param mp
     * @param content
     */
    public void secretMark(ObjectFactory factory, MainDocumentPart mp, String content) {
        // Appends one paragraph whose run is set in bold 黑体 and keeps the default alignment.
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        // runProperties is styled after it has been handed to setParaRContent, so the font calls
        // only take effect while that helper keeps this same RPr object; the same order is used
        // throughout this class.
        para.setParaRContent(p, runProperties, content);
        para.setFontFamily(runProperties, "黑体", "黑体");
        para.setFontStyle(factory, runProperties, true, false, false, false);

        mp.getContent().add(p);
    }


    /**
     * 试卷标题
     *
     * @param factory
     * @param mp
     * @param content
     */
    public void paperTitle(ObjectFactory factory, MainDocumentPart mp, String content) {
        // Appends a centred bold 黑体 paragraph with font size "30"; paperSubTitle below differs
        // only in passing size "36".
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.setParaRContent(p, runProperties, content);
        para.setFontFamily(runProperties, "黑体", "黑体");
        para.setFontStyle(factory, runProperties, true, false, false, false);
        para.setFontSize(runProperties, "30");
        para.setParaJcAlign(p, JcEnumeration.CENTER);

        mp.getContent().add(p);
    }

    public void paperSubTitle(ObjectFactory factory, MainDocumentPart mp, String content) {
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.setParaRContent(p, runProperties, content);
        para.setFontFamily(runProperties, "黑体", "黑体");
        para.setFontStyle(factory, runProperties, true, false, false, false);
        para.setFontSize(runProperties, "36");
        para.setParaJcAlign(p, JcEnumeration.CENTER);

        mp.getContent().add(p);
    }

    /**
     * Appends a centred paragraph with no font changes.
     */
    public void paperInfoBar(ObjectFactory factory, MainDocumentPart mp, String content) {
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.setParaRContent(p, runProperties, content);
        para.setParaJcAlign(p, JcEnumeration.CENTER);
        mp.getContent().add(p);
    }

    /**
     * Unlike the image builders, this one lets helper exceptions reach the caller, and in that
     * case p is never appended.
     */
    public void addHyperlink(ObjectFactory factory, MainDocumentPart mp, String url, String value, String cnFontName, String enFontName, String fontSize) throws Exception{
        P p = factory.createP();

        Docx4jParagraph paragraph =  new Docx4jParagraph();
        paragraph.createHyperlink(mp, p,url,value,cnFontName,enFontName,fontSize);
        mp.getContent().add(p);
    }
    /**
     * Shorthand with blackMark false and a null fontSize, so neither the bold 宋体 styling nor a
     * size change is applied.
     */
    public P addP(ObjectFactory factory, MainDocumentPart mp, String content, JcEnumeration jce) {
        return addP(factory, mp, content, jce, false, null);
    }

    public P addP(ObjectFactory factory, MainDocumentPart mp, String content, JcEnumeration jce, Boolean blackMark,
            String fontSize) {
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.setParaRContent(p, runProperties, content);
        para.setParaJcAlign(p, jce);

        // blackMark is a Boolean compared to a primitive, so it is unboxed; callers must pass a
        // non-null value or a NullPointerException is thrown.
        if (true == blackMark) {
            para.setFontFamily(runProperties, "宋体", "宋体");
            para.setFontStyle(factory, runProperties, true, false, false, false);
        }

        // A size is only applied when fontSize is non-empty by Util.isEmpty; the null passed by
        // the short overload skips this step.
        if (!Util.isEmpty(fontSize)) {
            para.setFontSize(runProperties, fontSize);
        }

        mp.getContent().add(p);
        return p;
    }

    /**
     * Same styling steps as addP, but the paragraph goes into any ContentAccessor, such as a table
     * cell, instead of the main part; the returned P can be styled further by the caller.
     */
    public P addTcP(ObjectFactory factory, ContentAccessor tc, String content, JcEnumeration jce, Boolean blackMark,
            String fontSize) {
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.setParaRContent(p, runProperties, content);
        para.setParaJcAlign(p, jce);

        if (true == blackMark) {
            para.setFontFamily(runProperties, "宋体", "宋体");
            para.setFontStyle(factory, runProperties, true, false, false, false);
        }

        if (!Util.isEmpty(fontSize)) {
            para.setFontSize(runProperties, fontSize);
        }

        tc.getContent().add(p);
        return p;
    }

    /**
     * 题号入座
     *
     * @param factory
     * @param mp
     * @param content
     */
    public void candInputField(ObjectFactory factory, MainDocumentPart mp, String content) {
        // Appends a centred paragraph with default font and size.
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.setParaRContent(p, runProperties, content);
        para.setParaJcAlign(p, JcEnumeration.CENTER);
        mp.getContent().add(p);
    }

    /**
     * 得分栏
     *
     * @param wordMLPackage
     * @param factory
     * @param mp
     */
    public void copyColumn(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp) {

        // Builds a two-row, seven-column table with seven equal grid columns of 960. The top row
        // gets the question label, five numeral labels and a total label, the second row only its
        // first-cell label, and the remaining cells stay empty for handwritten scores.
        Tbl tbl = null;
        try {
            tbl = table.createTable(wordMLPackage, 2, 7, "1", JcEnumeration.CENTER, null);
            double[] percents = { 960, 960, 960, 960, 960, 960, 960 };
            table.setTableGridCol(wordMLPackage, factory, tbl, percents, false);
        } catch (Exception e) {
            // The exception is only printed; if createTable failed, tbl is still null when the
            // table calls below receive it.
            e.printStackTrace();
        }

        // Sets the height of row index 1 through the table helper.
        table.setTrHeight(table.getTc(tbl, 1), "220");

        // One RPr object is reused for every cell of this table.
        RPr runProperties = factory.createRPr();

        Tc tc = table.getTc(tbl, 0, 0);
        table.setTcContent(tc, runProperties, "题号");

        tc = table.getTc(tbl, 0, 1);
        table.setTcContent(tc, runProperties, "一");

        tc = table.getTc(tbl, 0, 2);
        table.setTcContent(tc, runProperties, "二");

        tc = table.getTc(tbl, 0, 3);
        table.setTcContent(tc, runProperties, "三");

        tc = table.getTc(tbl, 0, 4);
        table.setTcContent(tc, runProperties, "四");

        tc = table.getTc(tbl, 0, 5);
        table.setTcContent(tc, runProperties, "五");

        tc = table.getTc(tbl, 0, 6);
        table.setTcContent(tc, runProperties, "总分");

        tc = table.getTc(tbl, 1, 0);
        table.setTcContent(tc, runProperties, "得分");

        mp.getContent().add(tbl);
    }

    /**
     * 注意事项
     *
     * @param factory
     * @param mp
     * @param content
     */
    public void noteBar(ObjectFactory factory, MainDocumentPart mp, String content) {
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.setParaRContent(p, runProperties, content);
        para.setParaJcAlign(p, JcEnumeration.LEFT);

        // Left-aligned paragraph whose spacing values are passed as strings, with "100" as the
        // only non-zero amount among them.
        para.setParagraphSpacing(p, true, "100", "0", "0", "0", false, "0", null);
        mp.getContent().add(p);

    }

    /**
     * 大标题
     *
     * @param factory
     * @param mp
     * @param content
     */
    public void bigVolume(ObjectFactory factory, MainDocumentPart mp, String content) {
        // Appends a centred bold paragraph with size "24" in the default font.
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.setParaRContent(p, runProperties, content);
        para.setFontStyle(factory, runProperties, true, false, false, false);
        para.setFontSize(runProperties, "24");

        para.setParaJcAlign(p, JcEnumeration.CENTER);
        mp.getContent().add(p);
    }

    /**
     * 试卷题型名称
     *
     * @param factory
     * @param mp
     * @param content
     */
    public void questionType(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp,
            String content, boolean hastable) {

        // With hastable true, builds a two-row, three-column table with widths 1000, 1000 and 4020
        // and row heights "274" and "549". The first two top cells get their labels, a vertical
        // merge is requested, and the wide third cell receives the bold content with three NONE
        // borders applied across its two rows. With hastable false, only a bold paragraph is
        // appended.
        if (hastable) {
            Tbl tbl = null;
            try {
                tbl = table.createTable(wordMLPackage, 2, 3, "12", JcEnumeration.LEFT,
                        new int[] { 1000, 1000, 4020 });
            } catch (Exception e) {
                e.printStackTrace();
            }

            table.setTrHeight(table.getTc(tbl, 0), "274");
            table.setTrHeight(table.getTc(tbl, 1), "549");

            RPr runProperties = factory.createRPr();
            Tc tc = table.getTc(tbl, 0, 0);
            table.setTcContent(tc, runProperties, "评卷人");

            tc = table.getTc(tbl, 0, 1);
            table.setTcContent(tc, runProperties, "得分");
            table.mergeCellsVertically(tbl, 2, 0, 1);

            tc = table.getTc(tbl, 0, 2);
            // A fresh RPr is needed here so that turning on bold for the content cell does not
            // change the label cells, which used the previous object.
            runProperties = factory.createRPr();
            runProperties.setB(factory.createBooleanDefaultTrue());
            runProperties.setBCs(factory.createBooleanDefaultTrue());
            table.setTcContent(tc, runProperties, content);

            // The three border objects are identical: value NONE, size 1, space 0; only the slots
            // they are passed into differ between cell (0,2) and cell (1,2).
            CTBorder topBorder = new CTBorder();
            topBorder.setSz(new BigInteger("1"));
            topBorder.setVal(STBorder.NONE);
            topBorder.setSpace(new BigInteger("0"));

            CTBorder rightBorder = new CTBorder();
            rightBorder.setSz(new BigInteger("1"));
            rightBorder.setVal(STBorder.NONE);
            rightBorder.setSpace(new BigInteger("0"));

            CTBorder bottomBorder = new CTBorder();
            bottomBorder.setSz(new BigInteger("1"));
            bottomBorder.setVal(STBorder.NONE);
            bottomBorder.setSpace(new BigInteger("0"));

            table.setTcBorders(table.getTc(tbl, 0, 2), topBorder, rightBorder, null, null);
            table.setTcBorders(table.getTc(tbl, 1, 2), null, rightBorder, bottomBorder, null);
            mp.getContent().add(tbl);
        } else {
            // Plain layout: one bold paragraph holding the content text.
            P p = factory.createP();

            RPr runProperties = factory.createRPr();
            para.setParaRContent(p, runProperties, content);
            para.setFontStyle(factory, runProperties, true, false, false, false);
            mp.getContent().add(p);
        }
    }

    /**
     * 题干
     *
     * @param factory
     * @param mp
     * @param content
     */
    public void questionTitle(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp,
            String content) {
        // Nothing is appended when conversion throws, because addAll only runs after convertHTML
        // has returned its list.
        try {
            mp.getContent().addAll(convertHTML(wordMLPackage, content));
        } catch (Docx4JException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an HTML fragment into a list of docx block objects, such as paragraphs and tables,
     * bound to wordMLPackage so that images and numbering get registered in it. The list is
     * returned rather than added, so callers choose where it goes.
     */
    public List<Object> convertHTML(WordprocessingMLPackage wordMLPackage, String content) throws Docx4JException {

        // Every lowercase "<img " gains an inline max-width of 120px, which limits how large
        // images appear in the docx; tags written as "<IMG" are not matched.
        if (content.contains("<img ")) {
            // 达到控制docx里图片显示大小
            content = content.replace("<img ", "<img style='max-width:120px' ");
        }

        //针对中文操作系统
        String default_character = !"UTF8".equals(System.getProperty("file.encoding"))
                && !"UTF-8".equals(System.getProperty("file.encoding")) ? "GB2312" : "UTF-8";
        //将class="kfformula"替换为style="vertical-align:middle;" 让公式图片垂直居中
        content = replaceKfformulaClass(content);

        content = extractPicture(content, 0);

        Tidy tidy = new Tidy();// 利用tidy对网页进行处理，如果有未闭合的标签会自动补齐
        tidy.setInputEncoding(default_character);
        tidy.setOutputEncoding(default_character);
        OutputStream out = new ByteArrayOutputStream();
        // content.getBytes() encodes with the platform default charset, and Tidy is told to read
        // those bytes as default_character; the output stream receives Tidy's printed form and is
        // not used afterwards.
        Document xhtmldoc = tidy.parseDOM(new ByteArrayInputStream(content.getBytes()), out);
        // The repaired W3C DOM is serialised back to an XHTML string, because the importer takes
        // text rather than a DOM.
        String xhtml = XmlUtils.w3CDomNodeToString(xhtmldoc);
        XHTMLImporterImpl xHTMLImporter = new XHTMLImporterImpl(wordMLPackage);// 将xhtml转换为docx内容
        // The second argument is the base URL, passed as null.
        return xHTMLImporter.convert(xhtml, null);
    }

    /**
     * 添加word模板里tc的内容
     *
     * @param wordMLPackage
     * @param factory
     * @param tc
     * @param content
     * @throws Docx4JException
     */
    public void addTcContent(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, ContentAccessor tc,
            String content) throws Docx4JException {
        // Converts the HTML and appends the resulting blocks to the given container, so a template
        // cell can be filled with rich content; conversion errors propagate.
        tc.getContent().addAll(convertHTML(wordMLPackage, content));
    }

    /**
     * 返回能无损往返转换该字符串的第一个编码，都不能时返回空串
     *
     * @param text
     * @return
     */
    public static String getEncoding(String text) {
        // Tries GB2312, ISO-8859-1, UTF-8, GBK and BIG5 in that order, and returns the first
        // charset whose encode-then-decode round trip gives back an equal string. Characters a
        // charset cannot map become replacement bytes and break equality: "abc" returns GB2312
        // because it is tried first, while "€" fails GB2312 and ISO-8859-1 and returns UTF-8. A
        // null text throws inside each try, is caught, and ends with "".
        String encode = "GB2312";
        try {
            if (text.equals(new String(text.getBytes(encode), encode))) {
                String s = encode;
                return s;
            }
        } catch (Exception exception) {
        }
        encode = "ISO-8859-1";
        try {
            if (text.equals(new String(text.getBytes(encode), encode))) {
                String s1 = encode;
                return s1;
            }
        } catch (Exception exception1) {
        }
        encode = "UTF-8";
        try {
            if (text.equals(new String(text.getBytes(encode), encode))) {
                String s2 = encode;
                return s2;
            }
        } catch (Exception exception2) {
        }
        encode = "GBK";
        try {
            if (text.equals(new String(text.getBytes(encode), encode))) {
                String s3 = encode;
                return s3;
            }
        } catch (Exception exception3) {
        }
        encode = "BIG5";
        try {
            if (text.equals(new String(text.getBytes(encode), encode))) {
                String s4 = encode;
                return s4;
            }
        } catch (Exception exception4) {
        }
        return "";
    }

    /**
     * Places all given images in a single new paragraph through the helper; the paragraph is
     * appended even when the helper throws, so a failure can leave an empty or partly filled
     * paragraph in the document.
     */
    public void addMoreImages(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp,
            String[] filePaths, String[] contents) {
        P p = factory.createP();
        try {
            para.addMoreImageToPara(wordMLPackage, factory, p, filePaths, contents, factory.createRPr(), "pingimg", 1,
                    2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mp.getContent().add(p);
    }

    public void addOneImage(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp,
            String filePath, String content) {
        P p = factory.createP();
        try {
            para.addImageToPara(wordMLPackage, factory, p, filePath, content, factory.createRPr(), "pingimg", 1, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mp.getContent().add(p);
    }

    /**
     * Takes raw image bytes and any ContentAccessor, so the image can go into a cell as well as
     * the body.
     */
    public void addOneImageBytes(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, ContentAccessor mp,
            byte[] imgBytes, String content) {
        P p = factory.createP();
        try {
            para.addImageBytesToPara(wordMLPackage, factory, p, imgBytes, content, factory.createRPr(), "pingimg", 1,
                    2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The paragraph properties are created when absent, and the centre alignment is set last,
        // so it replaces any alignment the image helper may have set.
        PPr pprop = p.getPPr();
        if (pprop == null) {
            pprop = new PPr();
            p.setPPr(pprop);
        }
        Jc align = new Jc();
        align.setVal(JcEnumeration.CENTER);
        pprop.setJc(align);

        mp.getContent().add(p);

    }

    /**
     * The filePath argument is decoded as Base64 image data, not read from disk; a malformed
     * string makes the decoder throw IllegalArgumentException, which is caught, and nothing is
     * appended.
     */
    public void addOneImageAnchorQrcode(WordprocessingMLPackage wordMLPackage, ObjectFactory factory,
            MainDocumentPart mp, String filePath, String content) {
        try {
            byte[] bytes = Base64.getDecoder().decode(filePath);
            P p = para.newImageAnchor(wordMLPackage, bytes, "", "", 2001, 2002, content);
            mp.getContent().add(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the image file from disk and appends it as an anchored image paragraph; a missing or
     * unreadable file ends in a caught IOException and nothing is appended.
     */
    public void addOneImageAnchor(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp,
            String filePath, String content) {
        try {
            File image = new File(filePath);
            // Rebuilding the File from its parent and name gives the same path; a bare file name
            // has a null parent, which the two-argument constructor accepts and resolves as the
            // name alone.
            byte[] bytes = FileUtils.readFileToByteArray(new File(image.getParentFile(), image.getName()));

            P p = para.newImageAnchor(wordMLPackage, bytes, "", "", 2001, 2002, content);
            mp.getContent().add(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the same size pair, landscape orientation, two columns and page-number footer as
     * setPaperSizeA42.
     */
    public void twoLandscapeFooter(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        page.setDocumentSize(wordMLPackage, factory, "16838", "11906", STPageOrientation.LANDSCAPE);
        page.setDocumentColumn(wordMLPackage, factory, "2", true, "425", "312");
        try {
            page.createFooterReference(wordMLPackage, factory, "pageno", null, JcEnumeration.CENTER);
        } catch (InvalidFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns HTML into plain text: "<p>a&nbsp;b</p><p>c</p>" becomes "<p>a b</p>\n<p>c</p>\n", then
     * "a b\nc\n" after tag removal, and "a b\nc" after trim.
     */
    public String removeHtmlMark(String htmlStr) {

        // Adding a newline after each closing paragraph tag keeps paragraphs on separate lines
        // once tags are stripped; the match is case-sensitive, so "</P>" gets no newline.
        if (htmlStr.indexOf("</p>") != -1) htmlStr = htmlStr.replaceAll("</p>", "</p>\n");

        // Only &nbsp; is decoded; other entities such as &amp; stay as written.
        htmlStr = htmlStr.replaceAll("&nbsp;", " ");

        // The pattern removes everything from "<" to the next ">", which includes a stray "<" in
        // text followed later by any ">".
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");

        return htmlStr.trim(); // 返回文本字符串
    }

    public String replaceKfformulaClass(String content) {

        // Only the exact double-quoted attribute is rewritten; single quotes or a class list
        // containing kfformula alongside other names stay unchanged.
        return content.replace("class=\"kfformula\"", "style=\"vertical-align:middle;\"");

    }

    public String extractPicture(String content, int startindex) {
        int nowindex = content.indexOf("upload/ueditor/image", startindex);
        if (nowindex > 0) {
            content = extractPicture(content, nowindex + 20);
        }
        return content;

    }

    /**
     * Builds one right-aligned paragraph from two runs, a bold size-"24" label followed by a plain
     * note, and frames it with the same dotted border object on all four sides.
     */
    public void answerBarcode(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp) {
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.appendParaRContent(p, runProperties, "条码粘贴处");
        para.setFontStyle(factory, runProperties, true, false, false, false);
        para.setFontSize(runProperties, "24");

        para.setParaJcAlign(p, JcEnumeration.RIGHT);

        runProperties = factory.createRPr();
        para.appendParaRContent(p, runProperties, "（正面朝上贴在此虚线框内）");

        // A single CTBorder instance is shared by all four sides, so changing it later would
        // change every side at once.
        CTBorder ctBorder = factory.createCTBorder();
        ctBorder.setVal(STBorder.DOTTED);
        para.setParagraghBorders(p, ctBorder, ctBorder, ctBorder, ctBorder);

        para.setParagraphIndInfo(p, "5", "5", "2", "2", "0", "0", "183", "183");

        mp.getContent().add(p);
    }

    /**
     * A one-row table with an label cell of width 936 followed by ten cells of 340, one per digit
     * to be written by hand.
     */
    public void ticketNumber(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp) {
        Tbl tbl = null;
        try {
            tbl = table.createTable(wordMLPackage, 1, 11, "1", JcEnumeration.LEFT,
                    new int[] { 936, 340, 340, 340, 340, 340, 340, 340, 340, 340, 340 });
        } catch (Exception e) {
            e.printStackTrace();
        }

        table.setTrHeight(table.getTc(tbl, 0), "454");

        RPr runProperties = factory.createRPr();
        Tc tc = table.getTc(tbl, 0, 0);
        table.setTcContent(tc, runProperties, "准考证号");
        para.setFontFamily(runProperties, "黑体", "黑体");
        para.setFontSize(runProperties, "18");

        mp.getContent().add(tbl);
    }

    /**
     * A single row of three cells: the left cell holds a bold label plus a 黑体 instruction, the
     * narrow middle cell has all borders set to NONE so it acts as a gap, and the right cell holds
     * the numbered notes. Each text goes through addTcContent with its own RPr so the styles do
     * not leak between runs.
     */
    public void absentMarkAndNote(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp) {
        Tbl tbl = null;
        try {
            tbl = table.createTable(wordMLPackage, 1, 3, "1", JcEnumeration.LEFT, new int[] { 1360, 500, 4580 });
        } catch (Exception e) {
            e.printStackTrace();
        }

        RPr runProperties = factory.createRPr();
        para.setFontStyle(factory, runProperties, true, false, false, false);
        para.setFontSize(runProperties, "16");

        Tc tc = table.getTc(tbl, 0, 0);
        table.addTcContent(tc, runProperties, "缺考标记");

        runProperties = factory.createRPr();
        para.setFontFamily(runProperties, "黑体", "黑体");
        para.setFontSize(runProperties, "16");
        table.addTcContent(tc, runProperties, "考生禁止填涂缺考标记！只能由监考老师负责用黑色字迹的签字笔填涂。");

        // The row is given height "1610" so both blocks of notes fit in one row.
        table.setTrHeight(table.getTc(tbl, 0), "1610");
        CTBorder ctBorder = factory.createCTBorder();
        ctBorder.setVal(STBorder.NONE);
        ctBorder.setFrame(false);
        table.setTcBorders(table.getTc(tbl, 0, 1), ctBorder, ctBorder, ctBorder, ctBorder);

        runProperties = factory.createRPr();
        para.setFontStyle(factory, runProperties, true, false, false, false);
        para.setFontSize(runProperties, "16");
        tc = table.getTc(tbl, 0, 2);
        table.addTcContent(tc, runProperties, "注意事项");

        runProperties = factory.createRPr();
        para.setFontFamily(runProperties, "黑体", "黑体");
        para.setFontSize(runProperties, "16");
        table.addTcContent(tc, runProperties,
                "1、答题前，考生先将自己的姓名、准考证号码填写清楚。\n2、请将准考证条码粘贴在右侧的[条码粘贴处]的方框内\n"
                        + "3、选择题必须使用2B铅笔填涂；非选择题必须用0.5毫米黑色字迹的签字笔填写，字体工整\n"
                        + "4、请按题号顺序在各题的答题区内作答，超出范围的答案无效，在草纸、试卷上作答无效。\n"
                        + "5、保持卡面清洁，不要折叠、不要弄破、弄皱，不准使用涂改液、刮纸刀。\n" + "6、填涂样例   正确  [■]  错误  [--][√] [×]");

        mp.getContent().add(tbl);
    }

    /**
     * Appends a 黑体 paragraph with size "24" and default alignment.
     */
    public void quesHeading(ObjectFactory factory, MainDocumentPart mp, String content) {
        P p = factory.createP();

        RPr runProperties = factory.createRPr();
        para.setParaRContent(p, runProperties, content);
        para.setFontFamily(runProperties, "黑体", "黑体");
        para.setFontSize(runProperties, "24");//12

        mp.getContent().add(p);
    }

    /**
     * Lays choices out in groups of 15 questions, each group using two table rows: one row for
     * numbers and one for the option letters. rows is the ceiling of colsnum/15: colsnum 17 gives
     * 2 groups, so 4 table rows and 15 columns, with question 16 at row 2, column 0 and its
     * options at row 3. selectnum must hold at least colsnum entries; colsnum 0 builds a table
     * with no rows and fills nothing.
     */
    public void choiceQuesTable(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp,
            int colsnum, int[] selectnum) {

        int rows = colsnum % 15 == 0 ? colsnum / 15 : colsnum / 15 + 1;

        Tbl tbl = null;
        int[] rowW = { 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500 };
        try {
            tbl = table.createTable(wordMLPackage, rows * 2, colsnum > 15 ? 15 : colsnum, "1", JcEnumeration.LEFT,
                    rowW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RPr runProperties = factory.createRPr();
        int seqrow = 0;
        for (int i = 0; i < colsnum; i++) {

            // 每组占两行：题号行和选项行
            if (i != 0 && i % 15 == 0) {
                seqrow += 2;
            }
            Tc tc = table.getTc(tbl, seqrow, i % 15);
            table.setTcContent(tc, runProperties, i + 1 + "");

            tc = table.getTc(tbl, seqrow + 1, i % 15);
            StringBuffer selectitems = new StringBuffer();
            for (int k = 0; k < selectnum[i]; k++) {
                // Each option is written as "[A]" plus a newline, so options stack vertically in
                // the cell.
                selectitems.append("[").append(arrLetter[k]).append("]").append("\n");
            }
            table.setTcContent(tc, runProperties, selectitems.toString());
        }

        mp.getContent().add(tbl);
    }

    /**
     * Packs five questions into each cell and three cells into each row, so one row holds 15
     * questions. Column count is min(ceil(quesnum/5), 3) and rows is ceil(quesnum/15); for quesnum
     * 17 that is 3 columns and 2 rows.
     */
    public void choiceQuesTableDense(WordprocessingMLPackage wordMLPackage, ObjectFactory factory,
            MainDocumentPart mp, int quesnum, int[] selectnum) {

        int rows = quesnum % 15 == 0 ? quesnum / 15 : quesnum / 15 + 1;

        Tbl tbl = null;
        try {
            tbl = table.createTable(wordMLPackage, rows, (quesnum + 4) / 5 > 3 ? 3 : (quesnum + 4) / 5, "1", JcEnumeration.LEFT,
                    new int[] { 3500, 3500, 3500 });
        } catch (Exception e) {
            e.printStackTrace();
        }

        RPr runProperties = factory.createRPr();

        table.setTblAllVAlign(tbl, STVerticalJc.TOP);
        int seqrow = 0;
        int cell = 0;
        StringBuffer selectitems = new StringBuffer();
        for (int i = 0; i < quesnum; i++) {

            // Text is written to the current cell each time five questions have been collected.
            // This check runs before the row change below, so at i = 15 the third cell of row 0 is
            // written first and only then does the loop move to row 1, cell 0.
            if (i != 0 && i % 5 == 0) {
                Tc tc = table.getTc(tbl, seqrow, cell);
                table.setTcContent(tc, runProperties, selectitems.toString());
                selectitems = new StringBuffer();
                cell++;
            }

            if (i != 0 && i % 15 == 0) {
                seqrow++;
                cell = 0;
            }

            selectitems.append(i + 1).append("、");
            for (int k = 0; k < selectnum[i]; k++) {
                selectitems.append(" [").append(arrLetter[k]).append("] ");

            }
            selectitems.append("\n");
        }

        // The questions left after the loop, such as 16 and 17 in the example, are written here
        // into the last cell reached.
        Tc tc = table.getTc(tbl, seqrow, cell);
        table.setTcContent(tc, runProperties, selectitems.toString());

        mp.getContent().add(tbl);
    }

    /**
     * Builds a single-column table with rowsnum rows that are filled only when basemap is
     * non-null, each numbered upward from firstques. Entries that are missing, null or "single"
     * get a short blank, any other value gets nine blank lines, and values longer than 20
     * characters are also split on "#" into image paths placed under the text, such as
     * "a.png#b.png" if it were long enough.
     */
    public void nonChoiceQuesTable(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp,
            int rowsnum, int firstques, String[] basemap) {

        Tbl tbl = null;
        try {
            tbl = table.createTable(wordMLPackage, rowsnum, 1, "1", JcEnumeration.LEFT, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RPr runProperties = factory.createRPr();
        for (int i = 0; i < rowsnum; i++) {
            if (null != basemap) {
                Tc tc = table.getTc(tbl, i, 0);
                table.setTcContent(tc, runProperties, (firstques++) + "、");
                if (i < basemap.length && null != basemap[i] && !basemap[i].equals("single")) {
                    table.addTcContent(tc, runProperties,
                            " \n \n \n \n \n \n \n \n \n ");
                } else {
                    table.addTcContent(tc, runProperties, " \n ");
                }
                if (i < basemap.length && null != basemap[i] && basemap[i].length() > 20) {
                    P p = factory.createP();
                    try {
                        para.addMoreImageToPara(wordMLPackage, factory, p, basemap[i].split("#"),
                                null,
                                factory.createRPr(),
                                "pingimg", 1, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tc.getContent().add(p);
                }
            }
        }

        mp.getContent().add(tbl);
    }

    /**
     * Portrait, one column, with a centred "pageno" footer; setPaperSizeA42 passes the same width
     * and height but landscape and two columns.
     */
    public void setPaperSizeA4(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // <w:cols w:space="425" w:num="1"/>
        page.setDocumentSize(wordMLPackage, factory, "16838", "11906", STPageOrientation.PORTRAIT);
        page.setDocumentColumn(wordMLPackage, factory, "1", true, "425", "312");

        try {
            page.createFooterReference(wordMLPackage, factory, "pageno", null, JcEnumeration.CENTER);
        } catch (InvalidFormatException e) {

            e.printStackTrace();
        }
    }

    public void setPaperSizeA42(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // 设置页面大小
        page.setDocumentSize(wordMLPackage, factory, "16838", "11906", STPageOrientation.LANDSCAPE);
        page.setDocumentColumn(wordMLPackage, factory, "2", true, "425", "312");
        try {
            page.createFooterReference(wordMLPackage, factory, "pageno", null, JcEnumeration.CENTER);
        } catch (InvalidFormatException e) {

            e.printStackTrace();
        }
    }

    /**
     * The B4, 16K, 8K and A3 variants set size and columns only and create no footer, unlike the
     * A4 ones.
     */
    public void setPaperSizeB42(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // 设置页面大小
        page.setDocumentSize(wordMLPackage, factory, "20639", "14572", STPageOrientation.LANDSCAPE);
        page.setDocumentColumn(wordMLPackage, factory, "2", true, "425", "312");
    }

    public void setPaperSizeB4(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // 设置页面大小
        page.setDocumentSize(wordMLPackage, factory, "20639", "14572", STPageOrientation.PORTRAIT);

        // <w:cols w:space="425" w:num="1"/>
        page.setDocumentColumn(wordMLPackage, factory, "1", true, "425", "312");
    }

    public void setPaperSize16K(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // 设置页面大小
        page.setDocumentSize(wordMLPackage, factory, "10433", "14742", STPageOrientation.PORTRAIT);

        // <w:cols w:space="425" w:num="1"/>
        page.setDocumentColumn(wordMLPackage, factory, "1", true, "425", "312");
    }

    public void setPaperSize8K(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // 设置页面大小
        page.setDocumentSize(wordMLPackage, factory, "20866", "14742", STPageOrientation.LANDSCAPE);
        page.setDocumentColumn(wordMLPackage, factory, "2", true, "425", "312");
    }

    /**
     * Portrait with two columns; setPaperSizeA32 uses the same size in landscape, and
     * setPaperSizeA33 uses landscape with three columns.
     */
    public void setPaperSizeA3(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // 设置页面大小
        page.setDocumentSize(wordMLPackage, factory, "23812", "16838", STPageOrientation.PORTRAIT);

        page.setDocumentColumn(wordMLPackage, factory, "2", true, "425", "312");
    }

    public void setPaperSizeA32(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // 设置页面大小
        page.setDocumentSize(wordMLPackage, factory, "23812", "16838", STPageOrientation.LANDSCAPE);
        page.setDocumentColumn(wordMLPackage, factory, "2", true, "425", "312");
    }

    public void setPaperSizeA33(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // 设置页面大小
        page.setDocumentSize(wordMLPackage, factory, "23812", "16838", STPageOrientation.LANDSCAPE);
        page.setDocumentColumn(wordMLPackage, factory, "3", true, "425", "312");
    }

    /**
     * 分页符
     */
    public void addPageBreak(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        // Delegates to the page helper with a PAGE-type break; addBR below delegates its plain
        // break the same way.
        page.addPageBreak(wordMLPackage, factory, STBrType.PAGE);
    }

    public void addBR(WordprocessingMLPackage wordMLPackage, ObjectFactory factory) {
        page.addBR(wordMLPackage, factory);
    }

    /**
     * A general form of copyColumn: size question columns between a leading label column and a
     * trailing total column, each with grid width 1200. With size 3 the table has 5 columns, and
     * Num2CN.cvt(i, true) supplies the labels for columns 1 to 3.
     */
    public void setScoreTable(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mp,
            int size) {
        Tbl tbl = null;
        try {
            tbl = table.createTable(wordMLPackage, 2, size + 2, "1", JcEnumeration.CENTER, null);
            double[] percents = new double[size + 2];
            for (int i = 0; i < percents.length; i++) {
                percents[i] = 1200d;
            }
            table.setTableGridCol(wordMLPackage, factory, tbl, percents, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        table.setTrHeight(table.getTc(tbl, 1), "220");

        RPr runProperties = factory.createRPr();
        Tc tc = table.getTc(tbl, 0, 0);
        table.setTcContent(tc, runProperties, "题号");

        Num2CN num2CN = new Num2CN();
        for (int i = 1; i <= size; i++) {

            tc = table.getTc(tbl, 0, i);
            table.setTcContent(tc, runProperties, num2CN.cvt(i, true));
        }
        tc = table.getTc(tbl, 0, size + 1);
        table.setTcContent(tc, runProperties, "总分");

        tc = table.getTc(tbl, 1, 0);
        table.setTcContent(tc, runProperties, "得分");

        mp.getContent().add(tbl);

    }

    /**
     * 向试卷插入装订线
     */
    public void addLeftLineMark(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, MainDocumentPart mdp) {
        // Unlinks the styles part from the main part, adds a new header part built from the
        // Gutter.XMLCONTENT_P template, and makes it the default header of the last section. The
        // header must be attached as a target part first, because its relationship id is what the
        // header reference points to.
        try {
            // 移除 styles.xml
            Relationship styleRel = mdp.getStyleDefinitionsPart().getSourceRelationships().get(0);
            mdp.getRelationshipsPart().removeRelationship(styleRel);
            // 创建 header
            HeaderPart headerPart = new HeaderPart();
            Relationship rel = wordMLPackage.getMainDocumentPart().addTargetPart(headerPart);
            Hdr hdr = factory.createHdr();
            // The template is unmarshalled with an empty substitution map, so it is used as
            // written.
            Object o = XmlUtils.unmarshallFromTemplate(Gutter.XMLCONTENT_P, new HashMap<>());
            hdr.getContent().add(o);
            headerPart.setJaxbElement(hdr);
            // 将页眉引用加入最后一节
            List<SectionWrapper> sections = wordMLPackage.getDocumentModel().getSections();
            SectPr sectPr = sections.get(sections.size() - 1).getSectPr();
            // When the last section has no SectPr, a new one is appended to the body and also set
            // on the section wrapper, so the reference below lands in the section properties of
            // the document.
            if (sectPr == null) {
                sectPr = factory.createSectPr();
                wordMLPackage.getMainDocumentPart().addObject(sectPr);
                sections.get(sections.size() - 1).setSectPr(sectPr);
            }
            HeaderReference headerReference = factory.createHeaderReference();
            headerReference.setId(rel.getId());
            headerReference.setType(HdrFtrRef.DEFAULT);
            sectPr.getEGHdrFtrReferences().add(headerReference);
        } catch (JAXBException e) {
            e.printStackTrace();
            // Both failure kinds are printed and then turned into an exception from
            // ExceptionUtil.bEx with a message naming the step that failed.
            throw ExceptionUtil.bEx("向试卷中插入装订线失败");
        } catch (InvalidFormatException e) {
            e.printStackTrace();
            throw ExceptionUtil.bEx("向试卷中插入HeaderPart失败");
        }
    }

    /**
     * 生成带表头的表格并添加到文档
     *
     * @param wordMLPackage
     * @param factory
     * @param sz
     * @param jces
     * @param headerColumns
     * @param rowContent
     * @return
     */
    public Tbl createTableWithHeader(WordprocessingMLPackage wordMLPackage, ObjectFactory factory, String sz,
            JcEnumeration jces[], String[] headerColumns, List<List<String>> rowContent) {

        // Builds a table of 1 + rowContent.size() rows, writes headerColumns into row 0 and each
        // inner list into the next row, and appends it to the main part. jces must hold an
        // alignment per column and each row list at least colsNum values. All cells share one 黑体
        // size-"24" RPr. On any exception the error is printed and the method returns what tbl
        // holds: null if creation failed, otherwise a table that was never appended.
        Tbl tbl = null;
        Tc tc = null;
        int colsNum = headerColumns.length;
        int rowsNum = 1 + (Util.isEmpty(rowContent) ? 0 : rowContent.size());
        try {
            RPr runProperties = factory.createRPr();
            // wordMLPackage, rowsNum, colsNum, sz, jces, tblWidths
            tbl = this.table.createTable(wordMLPackage, rowsNum, colsNum, sz, null, null);

            para.setFontFamily(runProperties, "黑体", "黑体");
            para.setFontSize(runProperties, "24");// 12
            // 生成表头
            for (int i = 0; i < colsNum; i++) {
                tc = this.table.getTc(tbl, 0, i);
                this.table.setTcContent(tc, runProperties, headerColumns[i]);
                this.table.setTcJcAlign(tc, jces[i]);
            }
            if (!Util.isEmpty(rowContent)) {
                for (int i = 0; i < rowContent.size(); i++) {
                    List<String> contents = rowContent.get(i);
                    for (int j = 0; j < colsNum; j++) {
                        tc = this.table.getTc(tbl, i + 1, j);
                        this.table.setTcContent(tc, runProperties, contents.get(j));
                        this.table.setTcJcAlign(tc, jces[j]);
                    }
                }
            }
            wordMLPackage.getMainDocumentPart().getContent().add(tbl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned Tbl is the same object already added to the document, so later changes by
        // the caller appear in the output.
        return tbl;
    }

}
