package net.weltato.wrong.dto;

import com.we.core.db.page.Page;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 错题分页，另带同条件的错题总数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WrongBookPageVo extends Page {
    /** 错题总数 */
    private int count;
}
