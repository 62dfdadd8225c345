/*
 * Builds PersistentMeta from small nested classes and checks the table name, entity name, column
 * list and primary column. MemberInfo brings @Table, @Entity, @Column, an inherited @Id and
 * several fields that must stay out of the columns. UserInfo has no annotations, so its names fall
 * back to the class and field names in snake case.
 */
package com.mybatis.jpa;

import static org.junit.Assert.assertEquals;

import com.mybatis.jpa.meta.PersistentMeta;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.junit.Test;

/**
 * 实体元数据的命名与列规则
 */
public class PersistentMetaTest {
	static class Base {
		@Id
		Integer id;
	}

	@Entity(name = "Member")
	@Table(name = "t_member")
	static class MemberInfo extends Base {
		/**
		 * Static, so the expected column list leaves it out.
		 */
		static int count;
		@Column(name = "nick")
		String nickName;
		String createdBy;
		@Transient
		String note;
		/**
		 * Association field, which is also absent from the expected column list.
		 */
		@OneToMany(mappedBy = "id")
		List<MemberInfo> friends;
	}

	static class UserInfo {
		String userName;
	}

	@Test
	public void namesAndColumnsFollowTheAnnotationsElseUnderscores() {
		PersistentMeta member = new PersistentMeta(MemberInfo.class);
		assertEquals("t_member", member.getTableName());
		assertEquals("Member", member.getEntityName());
		// The class's own fields come before the inherited id, and createdBy becomes created_by.
		assertEquals("nick,created_by,id", member.getColumnNames());
		assertEquals("id", member.getPrimaryColumnMeta().getColumnName());
		PersistentMeta user = new PersistentMeta(UserInfo.class);
		assertEquals("user_info", user.getTableName());
		assertEquals("UserInfo", user.getEntityName());
		assertEquals("user_name", user.getColumnMetaMap().get("userName").getColumnName());
	}
}
