/*
 * Builds string cache keys under the paper_cache: prefix for generated paper PDFs, either from the
 * download form's fixed fields or from every non-empty property of a BaseParam.
 */
package net.weltato.work.service.util;

import com.we.base.common.param.BaseParam;
import com.we.core.common.util.Util;

import net.weltato.work.form.examination.WorkExaminactionPaperDownloadParam;

import org.springframework.cglib.beans.BeanMap;

/**
 *	试卷pdf缓存 
 */
public class PaperCacheUtil {
	
	private static final String PREFIX = "paper_cache:";
	
	private static final String SEP = "_";
	
	/**
	 * 获得缓存的key
	 * @param form
	 * @return
	 */
	public static String getWorkPaperPathKey(WorkExaminactionPaperDownloadParam form) {
		// Example: workId 5, paperTypeId 2, layout A4, module 3 and mark true give
		// 'paper_cache:5_2_A4_3_true'; paperTypeId and paperLayoutCode must be non-null.
		return PREFIX
				 .concat(String.valueOf(form.getWorkId()))
				 .concat(SEP).concat(form.getPaperTypeId().toString())
				 .concat(SEP).concat(form.getPaperLayoutCode())
				 .concat(SEP).concat(String.valueOf(form.getPaperModuleId()))
				 .concat(SEP).concat(String.valueOf(form.isSubjectAnswerAreaMark()));
	}
	
	/**
	 * 获得缓存的key
	 * @param param
	 * @return
	 */
	public static String getWorkPaperPathKey(BaseParam param) {
		BeanMap map = BeanMap.create(param);
		StringBuffer sb = new StringBuffer(PREFIX);
        for (Object key : map.keySet()) {
        	Object result = map.get(key);
        	// Empty properties are skipped; every other property adds 'name_value_', which leaves
        	// a trailing separator at the end of the key.
        	if(Util.isEmpty(result)){
        		continue;
        	}
            sb.append(key.toString()).append(SEP).append(map.get(key)).append(SEP);
        }
	
		return sb.toString();
	}
}
