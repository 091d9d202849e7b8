// Stand-in for the platform instruct service (com.we.base.instruct / com.we.biz.instruct): notes
// (instructs) a teacher attaches to a released work.
package com.we.biz.instruct.service;

import com.we.base.instruct.dto.InstructDto;
import com.we.base.instruct.param.InstructListParam;

import java.util.List;

public interface IInstructBizService {

    /** all instructs matching the param, oldest first */
    List<InstructDto> listInstructAll(InstructListParam param);
}
