/*
 * Difficulty to use for a user's next exercise under one navigation code, along with that
 * navigation's name.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户在某导航下的练习难度
 */
@Data
public class UserNavigationDiffDto implements Serializable {
    private String navigationCode;
    /** 导航名称 */
    private String name;
    /** 下次练习难度 */
    private float diff;
}
