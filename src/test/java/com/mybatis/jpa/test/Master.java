/*
 * Parent entity of the nested-select test. profileId is a plain column, while profile and children
 * are associations that the nested select fills and the plain page select leaves null.
 */
package com.mybatis.jpa.test;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

public class Master {
	@Id
	private Integer id;
	private String name;
	private Integer profileId;
	/**
	 * profile_id is the same column that profileId maps to, and it links to Profile's id.
	 */
	@OneToOne
	@JoinColumn(name = "profile_id")
	private Profile profile;
	/**
	 * mappedBy names Child's masterId field, so the children are the rows whose master_id equals
	 * this id.
	 */
	@OneToMany(mappedBy = "masterId")
	private List<Child> children;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getProfileId() { return profileId; }
	public void setProfileId(Integer profileId) { this.profileId = profileId; }
	public Profile getProfile() { return profile; }
	public void setProfile(Profile profile) { this.profile = profile; }
	public List<Child> getChildren() { return children; }
	public void setChildren(List<Child> children) { this.children = children; }
}
