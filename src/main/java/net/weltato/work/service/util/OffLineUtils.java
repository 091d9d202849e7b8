/*
 * Helpers for offline homework packages. Two methods register a date converter and XStream
 * aliases, so that XML element names such as root, work or classroomQuestion are read into the
 * matching DTOs. Three string helpers scan HTML embedded in the XML. interceptImgPath collects the
 * src, href or poster path of typed img, audio, video and anchor tags, and passes each one through
 * convertSuffix. convertSuffix rewrites office, video and audio extensions to the pdf, mp4 or mp3
 * name of the converted file. getResourcesFilePath pulls the previewres arguments out of anchor
 * tags and joins them into an ids/fromflags query string.
 */
package net.weltato.work.service.util;

import com.thoughtworks.xstream.XStream;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.biz.submit.form.AnswerEnclosureCommitForm;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.weltato.business.exercise.dto.QuestionRelateDto;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.work.dto.AnswerDetailDto;
import net.weltato.work.dto.EnclosureMarkingBizDto;
import net.weltato.work.dto.ExerciseEnclosureBizDto;
import net.weltato.work.dto.InstructDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.RootClassroomDto;
import net.weltato.work.dto.RootDto;
import net.weltato.work.dto.WorkAssemlyDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.assignment.ReleaseOfflineDto;
import net.weltato.work.dto.classroom.ClassroomQuestionAnswerBizDto;
import net.weltato.work.dto.classroom.ClassroomQuestionOffLineDto;
import net.weltato.work.dto.classroom.ClassroomQuestionRepeatedlyAnswerBizDto;
import net.weltato.work.dto.classroom.ClassroomTestBizDto;
import net.weltato.work.dto.matching.MatchingExercisesResultBiz;
import net.weltato.work.dto.matching.QuestionRelateAnswerDto;

/**
 * 处理离线作业的内容
 */
public class OffLineUtils {
	/**
	 * 扩散参数名称：分享给几个班级
	 */
	public static final String SPREAD_KEY = "spread_number";
	/**
	 * 默认扩散参数为1
	 */
	public static final int spread_number = 1;  //默认是1
	
	/**
	 * PDF转换有效文件格式
	 */
	public static final String PDF_FILE = ".doc,.docx,.ppt,.pptx,.xls,.xlsx";
	/**
	 * PDF文件后缀
	 */
	public static final String PDF_SUFFIX = ".pdf";
	
	
	/**
	 * MP4转换有效文件格式
	 */
	public static final String MP4_FILE = ".wmv,.avi,.flv,.mov,.m4v";
	/**
	 * MP4文件后缀
	 */
	public static final String MP4_SUFFIX = ".mp4";
	
	
	/**
	 * MP3转换有效文件格式
	 */
	public static final String MP3_FILE = ".wav,.wma,.m4a,.mp2,.m4a,.amr";
	/**
	 * MP3文件后缀
	 */
	public static final String MP3_SUFFIX = ".mp3";
	
	
	/**
	 * 匹配图片路径正则
	 */
	public static final Pattern IMAGE_PATTERN = Pattern
			.compile("(src|href|poster)\\s*=\\s*(\"|'|&quot;|&apos;){1}(.*?)(\"|'|&quot;|&apos;|>|\\s+){1}");
	
	/******************************************************
	 * xstream 数据结构别名 班级作业
	 ************************************************************/
	/**
	 * 班级作业题目基本数据结构
	 * @param xtream
	 */
	public static void xStreamUploadAliasClassroomEntity(XStream xtream){
	
		// Date fields in the classroom XML are read through DateConverter, and each alias below
		// ties an element name to the class XStream builds for it.
		xtream.registerConverter(new DateConverter());
		
		// xStreamUploadAliasEntity maps this same name to RootDto, so the method applied to an
		// XStream instance decides what a root element becomes.
		xtream.alias("root", RootClassroomDto.class);
		xtream.alias("classroomTest", ClassroomTestBizDto.class);
		xtream.alias("classroomQuestion", ClassroomQuestionOffLineDto.class);
		xtream.alias("classroomQuestionAnswer", ClassroomQuestionAnswerBizDto.class);
		xtream.alias("classroomQuestionRepeatedlyAnswer", ClassroomQuestionRepeatedlyAnswerBizDto.class);
		xtream.alias("enclosure", EnclosureDto.class);

	}
	
	
	

	/******************************************************
	 * xstream 数据结构别名
	 ************************************************************/
	/**
	 * 封装
	 * 
	 * @param xstream
	 */
	public static void xStreamUploadAliasEntity(XStream xstream) {
		
		// Dates in the work XML go through the same DateConverter as in the classroom variant.
		xstream.registerConverter(new DateConverter());

		xstream.alias("root", RootDto.class);
		xstream.alias("workAssemly", WorkAssemlyDto.class);
		xstream.alias("work", WorkDto.class);
		xstream.alias("exercise",ExerciseEnclosureBizDto.class);
		xstream.alias("enclosure",EnclosureDto.class);
		
		xstream.alias("baseRelease",ReleaseOfflineDto.class);	//基础数据的版本号和扩散参数
		xstream.alias("releaseTask", ReleaseTaskDto.class);		//扩散班级
		
		xstream.alias("questionRelate",QuestionRelateDto.class);
		xstream.alias("questionDetail",QuestionCommonDetailDto.class);
		
		xstream.alias("option", OptionDto.class);
		xstream.alias("label", LabelDto.class);
		// stem and analysis are two element names that are both read into FileDto.
		xstream.alias("stem", FileDto.class);
		xstream.alias("analysis", FileDto.class);
		
		xstream.alias("enclosureMarkingBiz", EnclosureMarkingBizDto.class);
		xstream.alias("enclosureMarking", EnclosureMarkingDto.class);
		
		xstream.alias("answerDetail", AnswerDetailDto.class);

		/* 实体对象记得添加,否则解析不出数据 */
		xstream.alias("studentAnswerPage", AnswerEnclosureCommitForm.class);
		
		//指导意见
		xstream.alias("instruct", InstructDto.class);
		
		
		//匹配题
		xstream.alias("matchingExercisesResultBiz", MatchingExercisesResultBiz.class);
		xstream.alias("responseQuestionRelateAnswer", QuestionRelateAnswerDto.class);
		
		
	}

	/**
	 * 提取XML中的图片路径、视频路径、音频路径、附件路径，并转换其后缀 <br/>
	 * 
	 * 
	 * @param xmlStr
	 * @return
	 */
	public static List<String> interceptImgPath(String xmlStr) {
		
		String img = "";
		List<String> pics = new ArrayList<>();
		// Matches a whole img, audio, video or a tag, written raw or with &lt;/&gt; entities,
		// whose type attribute is uploadImg, music, video or attachment; tags of those names with
		// any other type are ignored.
		String regEx_img = "(<|&lt;)(img|audio|video|a)[^>|&gt;].*?type\\s*=\\s*(\"|'|&quot;|&apos;)"
				+ "(uploadImg|music|video|attachment)(\"|'|&quot;|&apos;).*?(/){0,1}(>|&gt;)";
		Pattern p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(xmlStr);

		// The matched tags are joined with leading commas into one string, so IMAGE_PATTERN can
		// scan all of them in a single pass.
		while (m_image.find()) {
			img = img + "," + m_image.group();
		}

		Matcher m = IMAGE_PATTERN.matcher(img);
		String group;
		while (m.find()) {
			// Group 3 is the attribute value between the opening quote (or quote entity) and the
			// next quote, '>' or whitespace.
			group = m.group(3);

			// The query string is cut off before the suffix check, e.g. 'a/b.DOCX?v=2' becomes
			// 'a/b.DOCX' and then 'a/b.pdf'.
			if (group.contains("?")) {
				group = group.substring(0, group.indexOf("?"));
				
			}
			group = convertSuffix(group);
			pics.add(group);
		}
		// The list is empty when no typed tag matches; a tag carrying several of src, href and
		// poster adds one entry per attribute.
		return pics;

	}
	
	/**
	 * @Title: convertSuffix
	 * @描述: 转换后缀
	 * @param path
	 * @return String
	 */
	public static String convertSuffix(String path) {
		// Empty input gives an empty string, not null.
		if (Util.isEmpty(path)) {
			return "";
		}
		

		int index=path.lastIndexOf(".");
		// A path without a dot has no suffix to convert and is returned unchanged.
		if(index==-1){
			return path;
		}
		// Only the suffix is lower-cased, so 'Dir/Clip.AVI' becomes 'Dir/Clip.avi' before the
		// lookups; a suffix in none of the lists is returned in that lower-case form.
		String suffix=path.substring(index).toLowerCase();
		path=path.substring(0, index)+suffix;
		
		// Wrapping both the list and the suffix in commas makes this a whole-entry match, so
		// '.doc' cannot match inside '.docx'. Example: ',.pptx,' is found in the comma-wrapped
		// PDF_FILE, so 'x.pptx' becomes 'x.pdf'.
		if(("," + PDF_FILE + ",").contains("," + suffix + ",")){
			
			path=path.substring(0, index)+PDF_SUFFIX;
			
		}else if(("," + MP4_FILE + ",").contains("," + suffix + ",")){
			
			path=path.substring(0, index)+MP4_SUFFIX;
			
		}else if(("," + MP3_FILE + ",").contains("," + suffix + ",")){
			path=path.substring(0, index)+MP3_SUFFIX;
		}
		return path;
	}

	/**
	 * 获取html中的资源文件标识
	 * 
	 * @param content
	 * @return
	 */
	public static String getResourcesFilePath(String content) {
		String ids = "";
		String fromflags = "";
		if (Util.isEmpty(content)) {
			return ids;
		}
		// Group 7 holds the first quoted argument of previewres(...) inside an anchor tag whose id
		// attribute is matched, and group 10 holds the second; quotes may be written as entities.
		String regEx_img = "(<|&lt;)[a][^>|&gt;].*?" + "id\\s*?=\\s*?(\"|'|&quot;|&apos;)[xa_res_]" + "(.*?)(\"|'|&quot;|&apos;?)" + "\\s*?onclick=(\"|'|&quot;|&apos;?)" + "previewres\\(?" + "(\"|'|&quot;|&apos;?)" + "(.*?)(\"|'|&quot;|&apos;?)" + "[,]?" + "(\"|'|&quot;|&apos;)" + "(.*?)" + "(\"|'|&quot;|&apos;?)" + "[\\);]"
				+ ".*?" + "(/){0,1}(>|&gt;)";
		Pattern p_filePath = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		Matcher m_filePath = p_filePath.matcher(content);

		// i marks the first match, so commas go only between entries, and ids and fromflags stay
		// aligned by position.
		int i = 1;
		while (m_filePath.find()) {
			if (i == 1) {
				ids = ids + m_filePath.group(10);
				fromflags = fromflags + m_filePath.group(7);
			} else {
				ids = ids + "," + m_filePath.group(10);
				fromflags = fromflags + "," + m_filePath.group(7);
			}
			i++;
		}
		// With no match, an empty string is returned instead of a query string with empty values.
		if (Util.isEmpty(ids)) {
			return ids;
		}
		// Example: two anchors with previewres('f1','r1') and previewres('f2','r2') give
		// 'ids=r1,r2&fromflags=f1,f2'.
		return "ids=" + ids + "&fromflags=" + fromflags;

	}

}
