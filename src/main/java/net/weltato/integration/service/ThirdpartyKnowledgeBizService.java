/*
 * Passes knowledge-tree requests straight to the base service without adding logic, so the result
 * is that service's subtree under the given parent code, or under the root when none is given.
 */
package net.weltato.integration.service;

import java.util.List;

import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 第三方知识点业务
 */
@Service
public class ThirdpartyKnowledgeBizService implements IThirdpartyKnowledgeBizService {

    @Autowired
    private IThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;

    @Override
    public List<ThirdpartyKnowledgeDto> getThirdKnowledge(ThirdKnowledgeSelectParam param) {
        return thirdpartyKnowledgeBaseService.getThirdKnowledge(param);
    }
}
