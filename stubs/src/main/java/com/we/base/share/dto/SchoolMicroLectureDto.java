// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): teachers share
// works and resources to a range (school, area ...); others list them and quote them.
package com.we.base.share.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A micro lecture shared in a school.
 */
@Data
public class SchoolMicroLectureDto implements Serializable {

    /** file server path of the lecture */
    private String assetPath;

    /** download url of the lecture */
    private String relPath;

    /** thumbnail url */
    private String dumpPath;
}
