// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.params;

import lombok.Data;

import java.io.Serializable;

/**
 * Report request of a pushed work (second interface), by the flow number the push returned.
 */
@Data
public class ReportWork2Param implements Serializable {

    private String flownumber;
}
