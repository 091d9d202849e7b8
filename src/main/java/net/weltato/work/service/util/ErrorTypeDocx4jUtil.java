/*
 * Rebuilds a docx4j paragraph as a two-per-line checkbox list of error types. addAllErrorType
 * first empties the paragraph, then walks the names in pairs. Each name becomes a mark run
 * followed by a text run. The first name of a pair is followed by space padding, and the second
 * ends with a line break. Runs are appended to the paragraph's content list in call order, so the
 * layout depends entirely on that order.
 */
package net.weltato.work.service.util;

import com.we.core.common.util.Util;

import java.math.BigInteger;
import java.util.List;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.HpsMeasure;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.RFonts;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STHint;
import org.docx4j.wml.STTheme;
import org.docx4j.wml.Text;

public class ErrorTypeDocx4jUtil {


	private static final String T_RSIDR = "00025D79";
	private static final String SYM_RSIDRPR = "00474459";
	private static final int MAX_LENGTH = 6;

	public static void addAllErrorType(String[] errorTypes, P p,
			WordprocessingMLPackage wordMLPackage, ObjectFactory factory,String currentErrorTypeName) {

		R run = null;

		List<Object> rList = p.getContent();

		// Removes index 0 once for each original element. len is read before the loop because the
		// list shrinks with each removal.
		if (rList != null && rList.size() > 0) {
			int len = rList.size();
			for (int i = 0; i < len; i++) {
				p.getContent().remove(0);
			}

		}

		// With null or empty errorTypes the paragraph is left empty.
		if (Util.isEmpty(errorTypes)) {
			return;
		}

		// The current name is trimmed so that a value with surrounding spaces can still match a
		// type. An empty or missing one becomes "".
		currentErrorTypeName = Util.isEmpty(currentErrorTypeName) ? "" : currentErrorTypeName.trim();

		// Each iteration handles one pair. For example, 5 names give the pairs (0,1) and (2,3),
		// plus a lone name 4 that gets its padding but no line break after it.
		for (int i = 0; i < errorTypes.length; i += 2) {

			addErrorTypeR(errorTypes[i],currentErrorTypeName, p, factory);

			// Pads at two spaces per character short of MAX_LENGTH, so a 4-character name gets (6
			// - 4) × 2 = 4 spaces. A name longer than 6 gives a negative size, and addSpaceR then
			// adds a line break instead.
			addSpaceR(p, factory, MAX_LENGTH - errorTypes[i].length());

			if (i + 1 < errorTypes.length) {
				addErrorTypeR(errorTypes[i + 1],currentErrorTypeName, p, factory);
				addLineChangeR(p, factory);
			}
		}

	}

	private static void addSpaceR(P p, ObjectFactory factory, int size) {

		if (size < 0) {
			addLineChangeR(p, factory);
			return;
		}

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < size; i++) {

			sb.append("  ");

		}

		// 块1 空格
		RFonts rFonts = factory.createRFonts();
		rFonts.setHint(STHint.EAST_ASIA);

		RPr rPr = factory.createRPr();
		rPr.setRFonts(rFonts);

		R r = factory.createR();
		r.setRPr(rPr);

		Text t = factory.createText();
		// preserve keeps the padding spaces from being collapsed when Word reads the text.
		t.setSpace("preserve");
		t.setValue(sb.toString());

		r.getContent().add(t);

		p.getContent().add(r);
	}

	private static void addErrorTypeR(String errorType,String currentErrorTypeName, P p,
			ObjectFactory factory) {

			addSelectMarkSymbolR(p, factory, currentErrorTypeName.equals(errorType));
			addTextR(p, factory, errorType);
	}
	
	private static void addErrorTypeR(String errorType,boolean selectMark, P p,
			ObjectFactory factory) {

		

			addSelectMarkSymbolR(p, factory, selectMark);
			addTextR(p, factory, errorType);
	}

	private static void addSelectMarkSymbolR(P p, ObjectFactory factory, boolean select) {

		// 块1 选择符号
		RFonts rFonts = factory.createRFonts();
		rFonts.setAsciiTheme(STTheme.MINOR_EAST_ASIA);
		rFonts.setHAnsiTheme(STTheme.MINOR_EAST_ASIA);
		rFonts.setHint(STHint.EAST_ASIA);

		HpsMeasure sz = factory.createHpsMeasure();
		sz.setVal(new BigInteger("28"));

		HpsMeasure szCs = factory.createHpsMeasure();
		szCs.setVal(new BigInteger("28"));

		RPr rPr = factory.createRPr();
		rPr.setRFonts(rFonts);
		rPr.setSz(sz);
		rPr.setSzCs(szCs);

		R r = factory.createR();
		r.setRPr(rPr);
		r.setRsidR(T_RSIDR);
		r.setRsidRPr(SYM_RSIDRPR);

		// Unselected names get a plain □ text run. Selected ones get a symbol run with font
		// Wingdings 2 and char F052.
		if (!select) {

			Text t = factory.createText();
			t.setValue("□");
			r.getContent().add(t);

		} else {

			R.Sym sym = factory.createRSym();
			sym.setFont("Wingdings 2");
			sym.setChar("F052");

			r.getContent().add(sym);
		}

		p.getContent().add(r);

	}

	private static void addLineChangeR(P p, ObjectFactory factory) {

		// 换行
		R r = factory.createR();
		r.setRsidR(T_RSIDR);

		r.getContent().add(factory.createBr());

		p.getContent().add(r);
	}

	private static void addTextR(P p, ObjectFactory factory, String name) {

		// 文字
		Text t = factory.createText();
		t.setValue(name);

		R r = factory.createR();
		r.setRsidR(T_RSIDR);

		r.getContent().add(t);

		p.getContent().add(r);
	}

}
