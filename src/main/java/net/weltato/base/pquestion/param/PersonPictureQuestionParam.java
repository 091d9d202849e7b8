/*
 * One question cut from a large picture: its id, the small image path, its order, and its position
 * text in the picture.
 */
package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 从大图中切出的一道题
 */
@Data
public class PersonPictureQuestionParam implements Serializable {
    private long id;
    /** 小图路径 */
    private String imagePath;
    /** 顺序 */
    private int orderNumber;
    /** 在大图中的位置 */
    private String position;
}
