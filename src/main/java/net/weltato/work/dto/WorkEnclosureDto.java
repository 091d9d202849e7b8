/*
 * Extends a work record with its attachment list; accessors come from @Data.
 */
package net.weltato.work.dto;

import com.we.base.enclosure.dto.EnclosureDto;

import java.util.List;

import lombok.Data;

/**
 * 作业详情，带作业附件
 */
@Data
public class WorkEnclosureDto extends WorkDto {

    private List<EnclosureDto> workEnclosure;
}
