/*
 * Extends a share record with the full name of the person who shared it.
 */
package net.weltato.work.dto;

import com.we.base.share.dto.ShareDto;

import lombok.Data;

/**
 * 共享的作业，带共享人姓名
 */
@Data
public class WorkShareDto extends ShareDto {

    private String fullName;
}
