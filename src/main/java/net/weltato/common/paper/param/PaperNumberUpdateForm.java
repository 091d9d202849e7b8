/*
 * Names the paper to count by id only; unset arrives as 0.
 */
package net.weltato.common.paper.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 试卷使用次数加一
 */
@Data
public class PaperNumberUpdateForm implements Serializable {

    private long id;
}
