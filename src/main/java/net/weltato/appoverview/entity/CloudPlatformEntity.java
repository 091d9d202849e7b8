/*
 * Maps one row of the pq_cloud_platform table, identified by a school and a term, with several
 * JSON text columns and a processing timestamp. Plain getters and setters expose each column.
 * equals, hashCode and toString are built from the same ten fields. equals and hashCode also fold
 * in the base entity's own comparison and hash, so the two stay consistent with each other.
 */
package net.weltato.appoverview.entity;

import com.we.core.db.entity.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "pq_cloud_platform")
public class CloudPlatformEntity extends BaseEntity{

	/**
	 * 学校ID
	 */
	@Column
	private long schoolId;
	/**
	 * 
	 * 学段ID
	 */
	@Column
	private int termId;
	
	/**
	 * The JSON columns are kept as raw strings, and nothing in this class parses or validates
	 * their content.
	 */
	@Column
	private String userActiveJson;
	
	@Column
	private String subjectAppJson;
	
	@Column
	private String teachJson;
	
	@Column
	private String dataCenterJson;
	
	@Column
	private String learnJson;
	
	@Column
	private String classActiveJson;
	
	@Column
	private String wrongJson;
	
	/**
	 * Unlike the two id fields this can be null, and two null timestamps count as equal in equals.
	 */
	@Column
	private Date dataHandleTime;

	public long getSchoolId(){
		return this.schoolId;
	}

	public int getTermId(){
		return this.termId;
	}

	public String getUserActiveJson(){
		return this.userActiveJson;
	}

	public String getSubjectAppJson(){
		return this.subjectAppJson;
	}

	public String getTeachJson(){
		return this.teachJson;
	}

	public String getDataCenterJson(){
		return this.dataCenterJson;
	}

	public String getLearnJson(){
		return this.learnJson;
	}

	public String getClassActiveJson(){
		return this.classActiveJson;
	}

	public String getWrongJson(){
		return this.wrongJson;
	}

	public Date getDataHandleTime(){
		return this.dataHandleTime;
	}
	public void setSchoolId(long schoolId){
		this.schoolId = schoolId;
	}

	public void setTermId(int termId){
		this.termId = termId;
	}

	public void setUserActiveJson(String userActiveJson){
		this.userActiveJson = userActiveJson;
	}

	public void setSubjectAppJson(String subjectAppJson){
		this.subjectAppJson = subjectAppJson;
	}

	public void setTeachJson(String teachJson){
		this.teachJson = teachJson;
	}

	public void setDataCenterJson(String dataCenterJson){
		this.dataCenterJson = dataCenterJson;
	}

	public void setLearnJson(String learnJson){
		this.learnJson = learnJson;
	}

	public void setClassActiveJson(String classActiveJson){
		this.classActiveJson = classActiveJson;
	}

	public void setWrongJson(String wrongJson){
		this.wrongJson = wrongJson;
	}

	public void setDataHandleTime(Date dataHandleTime){
		this.dataHandleTime = dataHandleTime;
	}

	@Override
	public String toString() {
		// Prints only this class's fields, not those of BaseEntity, and includes each JSON string
		// in full, so the output can be very long.
		return "CloudPlatformEntity(schoolId=" + this.getSchoolId() + ", termId=" + this.getTermId() + ", userActiveJson=" + this.getUserActiveJson() + ", subjectAppJson=" + this.getSubjectAppJson() + ", teachJson=" + this.getTeachJson() + ", dataCenterJson=" + this.getDataCenterJson() + ", learnJson=" + this.getLearnJson() + ", classActiveJson=" + this.getClassActiveJson() + ", wrongJson=" + this.getWrongJson() + ", dataHandleTime=" + this.getDataHandleTime() + ")";
	}

	@Override
	public boolean equals(Object o) {
		// Identity short-circuit before any field comparison.
		if (o == this) return true;
		if (!(o instanceof CloudPlatformEntity)) return false;
		final CloudPlatformEntity other = (CloudPlatformEntity) o;
		// canEqual lets a subclass that overrides it refuse equality, which keeps the check
		// symmetric when only one side is a subclass.
		if (!other.canEqual((Object) this)) return false;
		// The base entity's comparison must also pass, so two objects with identical columns but
		// different base fields are unequal.
		if (!super.equals(o)) return false;
		if (this.getSchoolId() != other.getSchoolId()) return false;
		if (this.getTermId() != other.getTermId()) return false;
		final Object this$userActiveJson = this.getUserActiveJson();
		final Object other$userActiveJson = other.getUserActiveJson();
		// Null-safe comparison: both null counts as equal and exactly one null as unequal; the
		// same pattern repeats for each field below.
		if (this$userActiveJson == null ? other$userActiveJson != null : !this$userActiveJson.equals(other$userActiveJson)) return false;
		final Object this$subjectAppJson = this.getSubjectAppJson();
		final Object other$subjectAppJson = other.getSubjectAppJson();
		if (this$subjectAppJson == null ? other$subjectAppJson != null : !this$subjectAppJson.equals(other$subjectAppJson)) return false;
		final Object this$teachJson = this.getTeachJson();
		final Object other$teachJson = other.getTeachJson();
		if (this$teachJson == null ? other$teachJson != null : !this$teachJson.equals(other$teachJson)) return false;
		final Object this$dataCenterJson = this.getDataCenterJson();
		final Object other$dataCenterJson = other.getDataCenterJson();
		if (this$dataCenterJson == null ? other$dataCenterJson != null : !this$dataCenterJson.equals(other$dataCenterJson)) return false;
		final Object this$learnJson = this.getLearnJson();
		final Object other$learnJson = other.getLearnJson();
		if (this$learnJson == null ? other$learnJson != null : !this$learnJson.equals(other$learnJson)) return false;
		final Object this$classActiveJson = this.getClassActiveJson();
		final Object other$classActiveJson = other.getClassActiveJson();
		if (this$classActiveJson == null ? other$classActiveJson != null : !this$classActiveJson.equals(other$classActiveJson)) return false;
		final Object this$wrongJson = this.getWrongJson();
		final Object other$wrongJson = other.getWrongJson();
		if (this$wrongJson == null ? other$wrongJson != null : !this$wrongJson.equals(other$wrongJson)) return false;
		final Object this$dataHandleTime = this.getDataHandleTime();
		final Object other$dataHandleTime = other.getDataHandleTime();
		if (this$dataHandleTime == null ? other$dataHandleTime != null : !this$dataHandleTime.equals(other$dataHandleTime)) return false;
		return true;
	}

	/**
	 * A subclass that adds fields should override this to accept only its own type.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof CloudPlatformEntity;
	}

	@Override
	public int hashCode() {
		// Starts from 1 and multiplies by 59 before each field is added, so every field shifts the
		// running result, including a null one that contributes 0.
		final int PRIME = 59;
		int result = 1;
		// Includes the base entity's hash so that it agrees with equals, which also consults the
		// base class.
		result = result * PRIME + super.hashCode();
		final long $schoolId = this.getSchoolId();
		// Folds the 64-bit id into 32 bits by XORing its high half into its low half; for example
		// 4294967299 has high part 1 and low part 3, and gives 1 ^ 3 = 2 after the cast.
		result = result * PRIME + (int) ($schoolId >>> 32 ^ $schoolId);
		result = result * PRIME + this.getTermId();
		final Object $userActiveJson = this.getUserActiveJson();
		// Any field change, these strings included, changes the hash, so an entity used in a
		// hash-based set or as a map key must not be modified while stored there.
		result = result * PRIME + ($userActiveJson == null ? 0 : $userActiveJson.hashCode());
		final Object $subjectAppJson = this.getSubjectAppJson();
		result = result * PRIME + ($subjectAppJson == null ? 0 : $subjectAppJson.hashCode());
		final Object $teachJson = this.getTeachJson();
		result = result * PRIME + ($teachJson == null ? 0 : $teachJson.hashCode());
		final Object $dataCenterJson = this.getDataCenterJson();
		result = result * PRIME + ($dataCenterJson == null ? 0 : $dataCenterJson.hashCode());
		final Object $learnJson = this.getLearnJson();
		result = result * PRIME + ($learnJson == null ? 0 : $learnJson.hashCode());
		final Object $classActiveJson = this.getClassActiveJson();
		result = result * PRIME + ($classActiveJson == null ? 0 : $classActiveJson.hashCode());
		final Object $wrongJson = this.getWrongJson();
		result = result * PRIME + ($wrongJson == null ? 0 : $wrongJson.hashCode());
		final Object $dataHandleTime = this.getDataHandleTime();
		result = result * PRIME + ($dataHandleTime == null ? 0 : $dataHandleTime.hashCode());
		return result;
	}

}
