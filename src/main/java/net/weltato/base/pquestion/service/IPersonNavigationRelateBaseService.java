/*
 * Links between questions and navigation nodes. It adds one link from a param, lists the links of
 * one question, and deletes links for a list of question ids.
 */
package net.weltato.base.pquestion.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.base.pquestion.dto.PersonNavigationRelateDto;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;

/**
 * 个人试题与导航的关联
 */
public interface IPersonNavigationRelateBaseService extends IDtoBaseService<PersonNavigationRelateDto> {

    PersonNavigationRelateDto addOne(PersonNavigationRelateAddParam param);

    List<PersonNavigationRelateDto> listByQuestionId(long questionId);

    Integer deleteByQuestionIds(List<Long> questionIds);
}
