package net.weltato.biz.pquestion;

import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.base.pquestion.dto.PsersonQuestionDetailDto;
import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonQuestionBizListParam;
import net.weltato.base.pquestion.param.PquestionPackageParam;
import net.weltato.biz.pquestion.param.PersonQuestionBizAddParam;
import net.weltato.biz.pquestion.param.PersonQuestionPropertyParam;

/**
 * 个人试题：试题连同其文件、选项、知识点、导航一起保存和读取
 */
public interface IPersonQuestionBizService {

    /**
     * 新增一道试题(及其子题)，返回新试题
     */
    PsersonQuestionDto add(PersonQuestionBizAddParam param);

    /**
     * 保存一个拆题包中的全部试题，返回大题和子题(大题在前，其子题随后)
     */
    List<PsersonQuestionDto> addBatch(PquestionPackageParam param);

    /**
     * 试题详情(不含子题)，不存在时为 null
     */
    PsersonQuestionDetailDto get(long questionId);

    /**
     * 试题详情及其子题
     */
    PsersonQuestionDetailDto getQuestionWithChild(long questionId);

    /**
     * 试题详情；子题时带上父题的题干(rootStem)
     */
    PsersonQuestionDetailDto getQuestionAndParentDetail(long questionId);

    /**
     * 分页查询大题；withChild 为 1 时带子题，newestFirst 为 1 时按创建时间倒序
     */
    Page<PsersonQuestionDetailDto> list(PersonQuestionBizListParam param, Page page, int withChild, int newestFirst);

    /**
     * 修改试题的题型等属性，返回修改的条数
     */
    int updateBatch(List<PersonQuestionPropertyParam> params);
}
