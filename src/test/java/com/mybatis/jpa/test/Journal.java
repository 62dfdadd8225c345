/*
 * Test entity whose @CatTableFlag names its month field. The two-argument constructor fills month
 * and content and leaves id null.
 */
package com.mybatis.jpa.test;

import com.mybatis.jpa.annotation.CatTableFlag;

import javax.persistence.Id;

@CatTableFlag("month")
public class Journal {
	@Id
	private Integer id;
	private String month;
	private String content;

	/**
	 * This is declared explicitly because Java drops the implicit no-argument constructor once any
	 * other constructor exists.
	 */
	public Journal() {
	}

	public Journal(String month, String content) {
		this.month = month;
		this.content = content;
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getMonth() { return month; }
	public void setMonth(String month) { this.month = month; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
