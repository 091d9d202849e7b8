/*
 * Holds question filter fields on top of BaseParam; unset numeric IDs default to zero.
 */
package net.weltato.work.controller.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;

@Data
public class QuesSameForm extends BaseParam {

    private long createrId;
    private long termId;
    private long subjectId;
    private String typeCode;
    private String tfcode;
    private String labelCode;
}
