// Stand-in for the file server client library (com.weltato.fileserver): data of the wrong book
// documents (standard wrong book, analysis report) the file server lays out.
package com.weltato.fileserver.dt;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A standard wrong book: its wrong questions.
 */
@Data
public class StandardWrongBookDto implements Serializable {

    private List<StandardWrongDto> wrongList;
}
