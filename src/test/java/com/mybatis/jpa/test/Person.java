/*
 * General test entity with an id, three plain columns, a @Version field and a remark field. The
 * two-argument constructor sets only name and age.
 */
package com.mybatis.jpa.test;

import javax.persistence.Id;
import javax.persistence.Transient;
import javax.persistence.Version;

public class Person {
	@Id
	private Integer id;
	private String name;
	private Integer age;
	private String city;
	@Version
	private Integer version;
	@Transient
	private transient String remark;

	public Person() {
	}

	/**
	 * Leaves id, city, version and remark null.
	 */
	public Person(String name, Integer age) {
		this.name = name;
		this.age = age;
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getAge() { return age; }
	public void setAge(Integer age) { this.age = age; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public Integer getVersion() { return version; }
	public void setVersion(Integer version) { this.version = version; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
}
