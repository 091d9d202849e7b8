/*
 * Input for linking a question to a navigation node and a textbook code.
 */
package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 新增个人试题与导航的关联
 */
@Data
@NoArgsConstructor
public class PersonNavigationRelateAddParam implements Serializable {
    /** 试题id */
    private long questionId;
    /** 导航编码 */
    private String tfcode;
    /** 教材编码 */
    private String bookCode;
    private long createrId;

    /**
     * Sets only question id, tfcode and book code. createrId stays 0 until its setter is called.
     * The Lombok no-arg constructor is still available.
     */
    public PersonNavigationRelateAddParam(long questionId, String tfcode, String bookCode) {
        this.questionId = questionId;
        this.tfcode = tfcode;
        this.bookCode = bookCode;
    }
}
