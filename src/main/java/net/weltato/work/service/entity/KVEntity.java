package net.weltato.work.service.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A key with its value, e.g. a question file's key and its relative path.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class KVEntity implements Serializable {

    private String key;

    private String value;
}
