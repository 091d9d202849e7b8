// Stand-in for the file server client library (com.weltato.fileserver): data of the wrong book
// documents (standard wrong book, analysis report) the file server lays out.
package com.weltato.fileserver.dt;

import lombok.Data;

import java.io.Serializable;

/**
 * One wrong question of a standard wrong book.
 */
@Data
public class StandardWrongDto implements Serializable {
}
