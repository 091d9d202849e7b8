/*
 * Storage for question files: the inherited generic operations plus adding from a param, which
 * returns the saved DTO, updating from a param, and deleting a list of ids at once.
 */
package net.weltato.base.pquestion.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.base.pquestion.dto.PersonFileDto;
import net.weltato.base.pquestion.param.PersonFileAddParam;
import net.weltato.base.pquestion.param.PersonFileUpdateParam;

/**
 * 个人试题的文件
 */
public interface IPersonFileBaseService extends IDtoBaseService<PersonFileDto> {

    PersonFileDto addOne(PersonFileAddParam param);

    int updateOne(PersonFileUpdateParam param);

    int delete(List<Long> idList);
}
