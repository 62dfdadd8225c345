/*
 * Child row of Master in the nested-select test. masterId holds the parent id that Master.children
 * is mapped by, and describe checks it against each master's id.
 */
package com.mybatis.jpa.test;

import javax.persistence.Id;

public class Child {
	@Id
	private Integer id;
	private Integer masterId;
	private String name;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getMasterId() { return masterId; }
	public void setMasterId(Integer masterId) { this.masterId = masterId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
