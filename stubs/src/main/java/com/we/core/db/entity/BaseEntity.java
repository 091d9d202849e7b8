// Stand-in for the maker's framework library (com.we.core): the columns every table shares.
package com.we.core.db.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

@Data
public class BaseEntity implements Serializable {
    @Id
    @GeneratedValue(generator = "JDBC")
    private long id;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
