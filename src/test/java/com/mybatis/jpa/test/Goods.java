/*
 * Test entity that marks each String field with a different annotation from
 * com.mybatis.jpa.annotation, with id as the plain @Id field. The class comment says the tests
 * store one value in all these columns, so a query built from any single field's annotation can be
 * checked against the same rows.
 */
package com.mybatis.jpa.test;

import com.mybatis.jpa.annotation.Between;
import com.mybatis.jpa.annotation.DataPermisson;
import com.mybatis.jpa.annotation.IN;
import com.mybatis.jpa.annotation.LLike;
import com.mybatis.jpa.annotation.Like;
import com.mybatis.jpa.annotation.NEQ;
import com.mybatis.jpa.annotation.RLike;

import javax.persistence.Id;

/**
 * 每个条件注解一列，测试中这些列存同一个值
 */
public class Goods {
	@Id
	private Integer id;
	/**
	 * Each field from likeName to betweenName carries exactly one annotation and nothing else, so
	 * any difference between their results comes from the annotation alone.
	 */
	@Like
	private String likeName;
	@LLike
	private String leftName;
	@RLike
	private String rightName;
	@NEQ
	private String neqName;
	@IN
	private String inName;
	@Between
	private String betweenName;
	/**
	 * This is the only annotation here given a value, "owner", which matches the field's own name.
	 */
	@DataPermisson("owner")
	private String owner;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getLikeName() { return likeName; }
	public void setLikeName(String likeName) { this.likeName = likeName; }
	public String getLeftName() { return leftName; }
	public void setLeftName(String leftName) { this.leftName = leftName; }
	public String getRightName() { return rightName; }
	public void setRightName(String rightName) { this.rightName = rightName; }
	public String getNeqName() { return neqName; }
	public void setNeqName(String neqName) { this.neqName = neqName; }
	public String getInName() { return inName; }
	public void setInName(String inName) { this.inName = inName; }
	public String getBetweenName() { return betweenName; }
	public void setBetweenName(String betweenName) { this.betweenName = betweenName; }
	public String getOwner() { return owner; }
	public void setOwner(String owner) { this.owner = owner; }
}
