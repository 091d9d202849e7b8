/*
 * Serializable begin and end offsets; @AllArgsConstructor takes them in field order, so new
 * VideoLogParam(30, 90) covers seconds 30 to 90.
 */
package net.weltato.work.form.microlecture;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一段视频观看区间（秒）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VideoLogParam implements Serializable {

    private int beginSchedule;

    private int endSchedule;
}
