package net.weltato.work.service.util;

import com.we.base.utils.rate.RateUtil;

public class ScoreUtil {
	
	public static double getLosingScoreRate(double totalScore,double gainScore)
	{
		return RateUtil.getHundredRate((totalScore-gainScore)/totalScore*1.0);
	}

}
