// Stand-in for the user centre (outside service): the objects (here classes) whose relations are
// listed; the stand-in reads only objectIdList.
package com.we.base.relation.param.unilateral;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ObjectIdListExtendParam implements Serializable {
    private List<Long> objectIdList;
    private int objectType;
    private int mode;
    private int productType;
    private String extend1;
    private String extend2;
    private long extend3;
    private long extend4;

    public ObjectIdListExtendParam(List<Long> objectIdList, int objectType, int mode, int productType,
                                   String extend1, String extend2, long extend3, long extend4) {
        this.objectIdList = objectIdList;
        this.objectType = objectType;
        this.mode = mode;
        this.productType = productType;
        this.extend1 = extend1;
        this.extend2 = extend2;
        this.extend3 = extend3;
        this.extend4 = extend4;
    }
}
