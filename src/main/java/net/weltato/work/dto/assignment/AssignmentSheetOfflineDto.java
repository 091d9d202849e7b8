/*
 * Pairs an assignment sheet with its attachments for offline work. Because of callSuper = true,
 * equals and hashCode also compare the superclass fields.
 */
package net.weltato.work.dto.assignment;

import com.we.base.enclosure.dto.EnclosureDto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import net.weltato.assignmentsheet.dto.AssignmentSheetDto;

/**
 * 离线作业的作业单及其附件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AssignmentSheetOfflineDto extends AssignmentSheetDto {

    private List<EnclosureDto> enclosureList;
}
