/*
 * Transactional Spring service for comments with paged and full listing. listPage has the base
 * class fill the caller's Page. listAll sorts comments by creation time and fills in each one's
 * creator name and role from UserCacheService.
 */
package net.weltato.assignmentsheet.service;

import com.we.biz.user.dto.UserInfoDto;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;
import com.we.service.UserCacheService;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.dao.CommentBaseDao;
import net.weltato.assignmentsheet.dto.CommentDto;
import net.weltato.assignmentsheet.entity.CommentEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * ICommentBaseService的实现类
 * 
 * <p>
 * Title: CommentBaseService
 * </p>
 * 
 * <p>
 * Description:评论基本信息操作接口
 * </p>
 * 
 */
@Service
@Transactional
public class CommentBaseService extends DtoBaseService<CommentBaseDao, CommentEntity, CommentDto>implements ICommentBaseService
{
	@Autowired
	private UserCacheService userCacheService;

	@Autowired
	private CommentBaseDao commentBaseDao;

	/**
	 * The base list call fills the Page passed in, so the same object is returned rather than a
	 * new one.
	 */
	@Override
	public Page<CommentDto> listPage(Object object, Page page) {
		super.list(object, page);
		return page;
	}

	@Override
	public List<CommentDto> listAll(Object object) {
		// Comparator.comparing sorts ascending, so the oldest comment comes first.
		List<CommentDto> commentDtos = super.listAll(object).stream().sorted(Comparator.comparing(CommentDto::getCreateTime)).collect(Collectors.toList());
		commentDtos.forEach(p -> {
			// There is one cache lookup per comment, so a list of 50 comments triggers 50
			// getUserInfo calls.
			UserInfoDto userDetailDto = userCacheService.getUserInfo(p.getCreaterId());
			p.setCreaterName(userDetailDto.getFullName());
			// Only the first role's name is kept. An empty or missing role list leaves roleName
			// null.
			p.setRoleName(Util.isEmpty(userDetailDto.getRoleList()) ? null
					: userDetailDto.getRoleList().get(0).getName());
		});
		return commentDtos;
	}

}
