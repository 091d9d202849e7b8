// Stand-in for the file server client library (com.weltato.fileserver): data of the wrong book
// documents (standard wrong book, analysis report) the file server lays out.
package com.weltato.fileserver.dt;

import lombok.Data;

import java.io.Serializable;

/**
 * A generated wrong book document.
 */
@Data
public class WrongDocResult implements Serializable {

    /** url of the pdf (the docx lies beside it) */
    private String wrongBookPdfFriendlyUrl;
}
