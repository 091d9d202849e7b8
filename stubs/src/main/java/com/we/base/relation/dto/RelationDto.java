// Stand-in for the user centre (outside service): a relation between two objects; here teacher/user (master) to class (slave).
package com.we.base.relation.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class RelationDto implements Serializable {
    private long masterId;
    private long slaveId;
}
