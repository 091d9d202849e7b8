/*
 * Holds display names for a relation record (teacher, student, user, class, subject, term) plus a
 * student avatar. The constructor looks up the user's detail through a user service fetched from
 * the Spring context and fills only studentName; the other fields are set through the setters
 * Lombok generates.
 */
package net.weltato.work.service.entity;

import com.we.base.user.dto.UserDetailDto;
import com.we.biz.user.service.IUserDetailService;
import com.we.core.common.util.Util;

import lombok.Data;

import net.weltato.report.excel.SpringContextHolder;

import org.springframework.stereotype.Service;

/**
 * 复用关联表的Entry
 *
 */
@Data
public class CommonRelationName {

    /**
     * Runs as a field initializer before the constructor body, so the Spring context must already
     * be available whenever an instance is created.
     */
    private IUserDetailService userDetailService = SpringContextHolder.getBean(IUserDetailService.class);

    /**
     * 老师名称
     */
    private String teacherName ;

    /**
     * 学生名称
     */
    private String studentName ;

    /**
     * 用户名称
     */
    private String userName;

    /**
     * 学生头像
     */
    private String studentAvatar ;

    /**
     * 班级名称
     */
    private String className ;

    /**
     * 学科名称
     */
    private String subjectName ;

    /**
     * 学期名称
     */
    private String termName ;

    public CommonRelationName(long userId, long schoolId, long classId, long termId, long subjectId) {

        // Ids of zero or below skip the lookup and leave studentName null.
        if(userId > 0) {

            UserDetailDto userDetailDto = userDetailService.getUserDetailDto(userId);

            // An empty or missing detail result also leaves studentName unset, not an empty
            // string.
            if(!Util.isEmpty(userDetailDto)) {

                studentName = userDetailDto.getFullName();
            }
        }

        if(schoolId > 0) {

            UserDetailDto userDetailDto = userDetailService.getUserDetailDto(userId);

            if(!Util.isEmpty(userDetailDto)) {

                studentName = userDetailDto.getFullName();
            }
        }
    }
}
