/*
 * Manages links between questions and files. It adds one link, finds the link for one question and
 * file type, collects the file ids behind a list of questions, and deletes links by question ids.
 */
package net.weltato.base.pquestion.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.base.pquestion.dto.PersonFileRelateDto;
import net.weltato.base.pquestion.param.PersonFileRelateAddParam;

/**
 * 个人试题与文件的关联
 */
public interface IPersonFileRelateBaseService extends IDtoBaseService<PersonFileRelateDto> {

    PersonFileRelateDto addOne(PersonFileRelateAddParam param);

    /**
     * 试题某类文件(题干/答案/解析)的关联，没有时为 null
     */
    PersonFileRelateDto getByQuestionIdAndTypeCode(Long questionId, String typeCode);

    /**
     * 试题关联的文件id
     */
    List<Long> getFileIdsByQuestionIds(List<Long> questionIds);

    Integer deleteByQuestionIds(List<Long> questionIds);
}
