/*
 * Maps table bi_capture_share, where each row pairs a share id with a capture id. Lombok builds
 * the accessors, and its equality also checks the fields inherited from BaseEntity.
 */
package net.weltato.identify.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Table(name = "bi_capture_share")
@Data
@EqualsAndHashCode(callSuper = true)
public class CaptureShareEntity extends BaseEntity{
    @Column
    private long shareId;
    @Column
    private long captureId;
}
