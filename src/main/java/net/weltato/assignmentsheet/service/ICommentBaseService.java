/*
 * Comment storage that adds two listings of CommentDto to the inherited IDtoBaseService writes:
 * one paged and one unpaged, each keyed by an untyped query object.
 */
package net.weltato.assignmentsheet.service;

import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.assignmentsheet.dto.CommentDto;

/**
 * add, update and delete come from IDtoBaseService.
 */
public interface ICommentBaseService extends IDtoBaseService<CommentDto> {

    Page<CommentDto> listPage(Object object, Page page);

    List<CommentDto> listAll(Object object);

}
