/*
 * Score helpers: a losing-score rate and a sum computed in decimal arithmetic.
 */
package net.weltato.work.service.util;

import com.we.base.utils.rate.RateUtil;

public class ScoreUtil {
	
	public static double getLosingScoreRate(double totalScore,double gainScore)
	{
		// Example: total 10 and gain 7 pass 0.3 to RateUtil.getHundredRate.
		return RateUtil.getHundredRate((totalScore-gainScore)/totalScore*1.0);
	}

	/**
	 * The sum of the two scores in decimal arithmetic (0.1 + 0.2 gives 0.3).
	 */
	public static double getDoubleResult(double param1, double param2)
	{
		return new java.math.BigDecimal(Double.toString(param1)).add(new java.math.BigDecimal(Double.toString(param2))).doubleValue();
	}

}
