package net.weltato.business.exercise.entity;

import lombok.Data;

import javax.persistence.Column;

@Data
public class YearMonth {
    @Column
    private int month;
    @Column
    private long year;
}
