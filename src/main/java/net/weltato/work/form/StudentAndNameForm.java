/*
 * Serializable per-student row used inside ScopeRate; size holds that student's count as an int.
 */
package net.weltato.work.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生及其错题讲解次数
 */
@Data
public class StudentAndNameForm implements Serializable {

    private long userId;

    private String name;

    private String avatar;

    private int size;
}
