package net.weltato.base.pquestion.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.base.pquestion.dto.PersonLabelRelateDto;
import net.weltato.common.question.dto.LabelDto;

/**
 * 个人试题的标签
 */
public interface IPersonLabelRelateBaseService extends IDtoBaseService<PersonLabelRelateDto> {

    /**
     * 试题的难度标签
     */
    List<LabelDto> listDIffLabel(List<Long> questionIds);
}
