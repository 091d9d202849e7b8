/*
 * A completion state label and the students in that state, both held as strings.
 */
package com.we.base.release.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 完成状态及该状态的学生
 */
@Data
public class ReleaseStateListDto implements Serializable {
    private String state;
    private List<String> students;
}
