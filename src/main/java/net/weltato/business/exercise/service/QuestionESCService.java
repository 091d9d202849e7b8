/*
 * Rewrites the stored HTML of each AI-work question, replacing escaped double quotes with single
 * quotes. cleanAIQuestionESC loads all question keys for the AI work module and fetches their
 * details thirty at a time. For each present stem, answer, analysis and parsing, it resolves the
 * file URL and reads the content. Changed content is posted back to the same URL.
 */
package net.weltato.business.exercise.service;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.util.HttpUtil;
import com.weltato.fileserver.util.ZhlResourceCenterWrap;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.core.common.util.Util;

import java.util.List;
import java.util.stream.Collectors;

import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.dto.QuestionUnionPrimaryKey;
import net.weltato.integration.exception.SaveContentToFileException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QuestionESCService {
	
	/**
	 * Three backslashes followed by a double quote. It ends with place2, so it must be replaced
	 * first; otherwise the shorter match would leave two backslashes and a single quote.
	 */
	private   static final String place1="\\\\\\\"";
	private   static final String place2="\\\"";
	private   static final String target="'";
	
	@Autowired
	ExerciseCommonBizService exerciseCommonBizService;
	
	@Autowired
	FilePathService filePathService;
	
	
	
	public Object cleanAIQuestionESC() {
		List<QuestionUnionPrimaryKey>  questionList=exerciseCommonBizService.queryAllQuestionForTargetWork(ModuleTypeEnum.AI_WORK.intKey());
		if (Util.isEmpty(questionList)) {
			return  true;
		}
		int pageSize=30,currentPage=1;
		List<QuestionUnionPrimaryKey> temp=null;
		List<QuestionDetailDto> questionDetailDtos;
		// Pages through the keys in memory. With 65 keys, pages 1 to 3 cover indexes 0-29, 30-59
		// and 60-64. Page 4 ends the loop because 90 is not below 65.
		while((currentPage-1)*pageSize<questionList.size()){
			temp=questionList.stream().skip((currentPage-1)*pageSize).limit(pageSize).collect(Collectors.toList());
			questionDetailDtos=exerciseCommonBizService.listQuestionList(temp);
			for (QuestionDetailDto questionDetailDto : questionDetailDtos) {
				cleanQuestionESC(questionDetailDto);
			}
			currentPage++;
		}
		return true;
	}
	
	
	
	private void cleanQuestionESC(QuestionDetailDto questionDetailDto) {
		// Skips a missing detail. Each non-empty part is cleaned on its own and may be rewritten
		// independently.
		if (Util.isEmpty(questionDetailDto)) {//下面方法会操作文件
			return;
		}
		
		if (!Util.isEmpty(questionDetailDto.getStem())) {
			cleanHtmlESC( questionDetailDto.getStem().getRelativePath());
		}
		if (!Util.isEmpty(questionDetailDto.getAnswer())) {
			cleanHtmlESC( questionDetailDto.getAnswer().getRelativePath());
	    }
		
		if (!Util.isEmpty(questionDetailDto.getAnalysis())) {
			cleanHtmlESC( questionDetailDto.getAnalysis().getRelativePath());
		}
		
		if (!Util.isEmpty(questionDetailDto.getParsing())) {
			cleanHtmlESC( questionDetailDto.getParsing().getRelativePath());
		}
	}
	
	private void cleanHtmlESC(String relativePath) {
		
		String finalPath=filePathService.GetFriendlyURLString(relativePath);
		String content=ZhlResourceCenterWrap.getHTMLFileConetnt(finalPath);
		boolean changeFlag = false;
		if (content.contains(place1)) {
			content=content.replace(place1, target);
			changeFlag=true;
		}
		if (content.contains(place2)) {
			content=content.replace(place2, target);
			changeFlag=true;
		}
		
		// Posts only when a replacement happened. An empty post result throws, which aborts the
		// whole batch, while files already posted stay rewritten.
		if (changeFlag) {
			String postResult = HttpUtil.PostHttpWebRequest(finalPath, content);
			if (Util.isEmpty(postResult)) {
				throw new SaveContentToFileException();
			}
		}
	}
	
}
