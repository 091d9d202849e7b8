package net.weltato.wrong.service;

import java.util.List;

import net.weltato.wrong.dto.WrongBookDto;

/**
 * 新增错题后补写错题知识点
 */
public interface IWrongKnowledgeAsyncService {

    /**
     * 按错题所属题目的知识点，为每道错题写入知识点（异步）
     */
    void batchAddByWrongBookList(List<WrongBookDto> wrongs);
}
