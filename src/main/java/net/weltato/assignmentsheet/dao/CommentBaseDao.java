/*
 * MyBatis mapper for CommentEntity that adds an unpaged listAll filtered by a CommentSelectParam.
 */
package net.weltato.assignmentsheet.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.assignmentsheet.dto.CommentDto;
import net.weltato.assignmentsheet.entity.CommentEntity;
import net.weltato.assignmentsheet.param.CommentSelectParam;

/**
 * CommentBaseDao操作接口
 * 
 * <p>
 * Title: CommentBaseDao
 * </p>
 * 
 */
public interface CommentBaseDao extends BaseMapper<CommentEntity> {
	/**
	 * With a single un-annotated argument, MyBatis lets the mapped SQL refer to the param's
	 * properties directly.
	 */
	List<CommentDto> listAll(CommentSelectParam commentSelectParam);
}
