/*
 * Adds reading and confirmed counts to a release record for offline work. Equality also compares
 * the inherited release fields.
 */
package net.weltato.work.dto.assignment;

import com.we.base.release.dto.ReleaseDto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 离线作业的布置信息，带阅读数、确认数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ReleaseOfflineDto extends ReleaseDto {

    private int readingCount;

    private int confirmedCount;
}
