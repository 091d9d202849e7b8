/*
 * Turns the ratio of two counts into a percentage string.
 */
package net.weltato.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ExamUtils {
	
	/**
	 * Rounds num1/num2 half-up to decimalPlace places before multiplying by 100. So (1, 3, 2)
	 * gives "33.00%", while (1, 3, 4) gives "33.33%".
	 */
	public static String getPercent(long num1,long num2,int decimalPlace) {
		//计算比值
		double resultD=(double)num1/(double)num2;
		//转为BigDecimal格式
		BigDecimal bg = new BigDecimal(resultD).setScale(decimalPlace, RoundingMode.HALF_UP);
		DecimalFormat decimalFormat=  new DecimalFormat("0.00");
		String rateStr=  decimalFormat.format(bg.doubleValue()*100).concat("%");
		return rateStr;
	}

}
