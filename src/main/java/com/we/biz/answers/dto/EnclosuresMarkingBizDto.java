package com.we.biz.answers.dto;

import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.dto.EnclosureMarkingDto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作答附件及其批注
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EnclosuresMarkingBizDto extends EnclosureDto {
    /** 批注附件 */
    private List<EnclosureMarkingDto> markingEncloures;
}
