// Stand-in for the file server client library (com.weltato.fileserver): facts of a media file.
package com.weltato.fileserver.util;

import lombok.Data;

import java.io.Serializable;

/**
 * Facts of a media file; a duration of 0 means unknown.
 */
@Data
public class MediaInfo implements Serializable {

    private double durationSecond;
}
