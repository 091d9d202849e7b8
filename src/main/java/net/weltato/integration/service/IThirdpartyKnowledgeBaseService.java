package net.weltato.integration.service;

import com.we.base.subject.dto.SubjectDto;

import java.util.List;

import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;

/**
 * 第三方知识点
 */
public interface IThirdpartyKnowledgeBaseService {

    /**
     * 学段下有第三方知识点的学科
     */
    List<SubjectDto> getHasKnowledgeSubject(Long termId);

    /**
     * 名称包含关键字的知识点
     */
    List<ThirdpartyKnowledgeDto> getKnowledgeByKeyWords(ThirdKnowledgeSelectParam param);

    /**
     * 从根到给定知识点（thirdpartyId）的路径，第一个为根
     */
    List<ThirdpartyKnowledgeDto> getParentKnowledgeList(ThirdKnowledgeSelectParam param);

    /**
     * 知识点树：parentId（为空时 "0"）下的知识点，各自带全部子孙
     */
    List<ThirdpartyKnowledgeDto> getThirdKnowledge(ThirdKnowledgeSelectParam param);

    /**
     * 按主键 id（字符串形式）查询
     */
    List<ThirdpartyKnowledgeDto> listByIds(List<String> ids);

    /**
     * 按第三方知识点编码查询
     */
    List<ThirdpartyKnowledgeDto> listByThirdIds(List<String> thirdIds, Integer thirdpartyType);
}
