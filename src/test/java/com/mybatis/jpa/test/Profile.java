/*
 * One-to-one target of Master.profile. Master's profile_id join column holds this id, and bio is
 * the text that describe prints.
 */
package com.mybatis.jpa.test;

import javax.persistence.Id;

public class Profile {
	@Id
	private Integer id;
	private String bio;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getBio() { return bio; }
	public void setBio(String bio) { this.bio = bio; }
}
