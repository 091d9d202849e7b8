/*
 * Builds a sample exam-paper Word document with docx4j and writes it to a .docx file. main gets a
 * package from Docx4jDocument and the main document part from that package. It appends heading and
 * note paragraphs styled through Docx4jParagraph, two tables built through Docx4jTable, and
 * paragraphs that mix images with text. Each block is added to mp in the order it should appear.
 * Page size, orientation, columns and footer are set through Docx4jPage once the body is complete,
 * and saving is the last step.
 */
package net.weltato.work.service.util;

import java.io.File;
import java.math.BigInteger;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STBorder;
import org.docx4j.wml.STPageOrientation;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tc;

public class Docx4jTest {


	public static void main(String[] args) throws Exception {


		Docx4jDocument document = new Docx4jDocument();
		WordprocessingMLPackage wordMLPackage = document.createWordprocessingMLPackage();
		// mp is the body that every paragraph and table is appended to. factory is the shared WML
		// object factory from Context, and it creates every P and RPr used below.
		MainDocumentPart mp = wordMLPackage.getMainDocumentPart();
		ObjectFactory factory = Context.getWmlObjectFactory();


		// content, p and runProperties are reused across blocks. Every paragraph block assigns a
		// new P and a new RPr before styling, so no paragraph's formatting object carries over
		// into the next one.
		String content = null;
		P p = null;
		RPr runProperties = null;

		Docx4jParagraph para = new Docx4jParagraph();
		content = "绝密★启用前";
		p = factory.createP();
		runProperties = factory.createRPr();
		para.setParaRContent(p, runProperties, content);
		para.setFontFamily(runProperties, "黑体", "黑体");
		para.setFontStyle(factory, runProperties, true, false, false, false);
		mp.getContent().add(p);

		// Title paragraphs all follow one order: create P and RPr, set the run text, set font
		// family, set the style flags (first true, the rest false), set the size string and centre
		// alignment, then append to mp.
		content = "2014-2015学年度XXX学校3月月考试卷";
		p = factory.createP();
		runProperties = factory.createRPr();
		para.setParaRContent(p, runProperties, content);
		para.setFontFamily(runProperties, "黑体", "黑体");
		para.setFontStyle(factory, runProperties, true, false, false, false);
		para.setFontSize(runProperties, "30");
		para.setParaJcAlign(p, org.docx4j.wml.JcEnumeration.CENTER);
		mp.getContent().add(p);

		content = "试卷副标题";
		p = factory.createP();
		runProperties = factory.createRPr();
		para.setParaRContent(p, runProperties, content);
		para.setFontFamily(runProperties, "黑体", "黑体");
		para.setFontStyle(factory, runProperties, true, false, false, false);
		para.setFontSize(runProperties, "36");
		para.setParaJcAlign(p, org.docx4j.wml.JcEnumeration.CENTER);
		mp.getContent().add(p);

		content = "考试范围：xxx；考试时间：100分钟；命题人：xxx";
		p = factory.createP();
		runProperties = factory.createRPr();
		para.setParaRContent(p, runProperties, content);
		para.setParaJcAlign(p, org.docx4j.wml.JcEnumeration.CENTER);
		mp.getContent().add(p);


		Docx4jTable table = new Docx4jTable();
		// Score table with 2 rows, 6 columns and "1" as the third argument. It passes null where
		// the second table passes an int array with one value per column.
		Tbl tbl = table.createTable(wordMLPackage, 2, 6, "1", org.docx4j.wml.JcEnumeration.CENTER,null);
		table.setTrHeight(table.getTc(tbl, 1), "520");
		table.setTableWidth(tbl, "6000");

		// A single RPr is created here and passed to every cell of this table, so all its cells
		// share the same object.
		runProperties = factory.createRPr();

		Tc tc = null;
		tc = table.getTc(tbl, 0, 0);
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
		table.setTcContent(tc, runProperties, "总分");

		// In row 1 only column 0 gets text; the other five cells of that row are given no content
		// here.
		tc = table.getTc(tbl, 1, 0);
		table.setTcContent(tc, runProperties, "得分");

		mp.getContent().add(tbl);

		content = 	"注意事项："
				+ "\n" + "1．答题前填写好自己的姓名、班级、考号等信息"
				+ "\n" + "2．请将答案正确填写在答题卡上";
		p = factory.createP();
		runProperties = factory.createRPr();
		para.setParaRContent(p, runProperties, content);
		mp.getContent().add(p);

		content = "第I卷（选择题）";
		p = factory.createP();
		runProperties = factory.createRPr();
		para.setParaRContent(p, runProperties, content);
		para.setFontStyle(factory, runProperties, true, false, false, false);
		para.setFontSize(runProperties, "24");
		para.setParaJcAlign(p, org.docx4j.wml.JcEnumeration.CENTER);
		mp.getContent().add(p);

		content = "请点击修改第I卷的文字说明";
		p = factory.createP();
		runProperties = factory.createRPr();
		para.setParaRContent(p, runProperties, content);
		mp.getContent().add(p);


		// Section table with 2 rows and 3 columns, left aligned, with a per-column int array of
		// 1000, 1000 and 4020. Rows 0 and 1 then get different height strings.
		tbl = table.createTable(wordMLPackage, 2, 3, "12", org.docx4j.wml.JcEnumeration.LEFT,new int[]{1000,1000,4020});
		table.setTrHeight(table.getTc(tbl, 0), "274");
		table.setTrHeight(table.getTc(tbl, 1), "549");

		runProperties = factory.createRPr();
		tc = table.getTc(tbl, 0, 0);
		table.setTcContent(tc, runProperties, "评卷人");

		tc = table.getTc(tbl, 0, 1);
		table.setTcContent(tc, runProperties, "得分");


		table.mergeCellsVertically(tbl, 2, 0, 1);

		tc = table.getTc(tbl, 0, 2);

		// The section title cell gets its own RPr with both B and BCs set, instead of reusing the
		// plain RPr passed to the two cells before it.
		runProperties = factory.createRPr();
		runProperties.setB(factory.createBooleanDefaultTrue());
		runProperties.setBCs(factory.createBooleanDefaultTrue());
		table.setTcContent(tc, runProperties, "一、选择题（题型注释）");

		// Three border objects are built with value NONE, size 1 and spacing 0, while leftBorder
		// stays null. The row 0 column 2 cell receives the top and right objects, and the row 1
		// column 2 cell receives right and bottom. leftBorder and a final null fill the remaining
		// argument positions in both calls.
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

		CTBorder leftBorder = null;

		table.setTcBorders(table.getTc(tbl, 0, 2), topBorder, rightBorder, leftBorder, null);
		table.setTcBorders(table.getTc(tbl, 1, 2), leftBorder, rightBorder, bottomBorder, null);

		mp.getContent().add(tbl);

		p = factory.createP();
		// contents has one more entry than filePaths (7 against 6). Both arrays, a fresh RPr, the
		// name string and the arguments 1 and 2 go together into addMoreImageToPara.
		String[]  filePaths = {

				"D:/E/功能实现/java生成复杂word/样例模板/表达式1.png"
				,"D:/E/功能实现/java生成复杂word/样例模板/F1.png"
				,"D:/E/功能实现/java生成复杂word/样例模板/30度.png"
				,"D:/E/功能实现/java生成复杂word/样例模板/P.png"
				,"D:/E/功能实现/java生成复杂word/样例模板/PF1.png"
				,"D:/E/功能实现/java生成复杂word/样例模板/y.png"
		};
		String[]  contents = {"1．过双曲线","左焦点","，倾斜角为","的直线交双曲线右支于点","，若线段","的中点在","轴上，则此双曲线的离心率为（  ）"};

		para.addMoreImageToPara(wordMLPackage, factory, p, filePaths,contents, factory.createRPr(), "pingimg", 1, 2);
		mp.getContent().add(p);

		p = factory.createP();
		// A separate paragraph holds a single image with empty accompanying text, using the same
		// name string and the same 1 and 2 arguments.
		para.addImageToPara(wordMLPackage, factory, p, "D:/E/功能实现/java生成复杂word/样例模板/testpicture.png", "", factory.createRPr(), "pingimg", 1, 2);
		mp.getContent().add(p);

		Docx4jPage page = new Docx4jPage();

		// Page settings are applied to the package after the body is built. They cover the size
		// strings 16838 and 11906 with landscape orientation, a two-column layout with the strings
		// 425 and 312, and a centred footer.
		page.setDocumentSize(wordMLPackage, factory, "16838",  "11906",STPageOrientation.LANDSCAPE);

		page.setDocumentColumn(wordMLPackage, factory, "2", true, "425", "312");

		page.createFooterReference(wordMLPackage, factory, "pageno", null, JcEnumeration.CENTER);

		// Saving comes after every body and page setting, so all of them are included in the
		// written file.
		document.saveWordPackage(wordMLPackage,new File("D:/temp/classcreate.docx"));


	}


}
