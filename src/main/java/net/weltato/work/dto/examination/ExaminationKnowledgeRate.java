/*
 * Holds a knowledge point's code and name with its question count and a rate stored as a double.
 */
package net.weltato.work.dto.examination;

import java.io.Serializable;

import lombok.Data;

/**
 * 知识点的题数及得分率（或占比）
 */
@Data
public class ExaminationKnowledgeRate implements Serializable {

    private String knowldgeCode;

    private String name;

    private int number;

    private double rate;
}
