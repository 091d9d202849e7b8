package net.weltato.work.service;

import java.util.List;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.work.dto.QuestionCommonDetailDto;

/**
 * 题目的服务
 */

public interface IQuestionBizService {
     /**
      * 获得相应的内容，这里需要注意的是，虽然这里参数是一个questionId， 但是方法的描述是题目
      * */
     public QuestionCommonDetailDto getQuestionCommonDetailDto(long questionId, int subjectId) ;
     //得到带子题的内容
     public QuestionCommonDetailDto getQuestionCommonWithChild(long questionId, int subjectId) ;
     /***
      * 根据相关的题目得到相应的主题的对象
      * **/
     public List<QuestionCommonDetailDto> getQuestionCommonDetailDtos(List<QuestionRelateDto> questionRelateDtos) ;

     /***
      * 获得试题的以及父题的信息
      * **/
     public QuestionCommonDetailDto getQuestionAndParentDetail(long questionId, int subjectId);
    /***
     * 获得试题的基本信息
     * **/
    public QuestionCommonDetailDto getQuestionBaseCommonDto(long questionId, int subjectId);
}
