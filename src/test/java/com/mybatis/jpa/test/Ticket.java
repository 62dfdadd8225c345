/*
 * Entity behind TicketMapper, which is marked @MultiTenancyCheck. The two-argument constructor
 * fills providerId and name and leaves id null.
 */
package com.mybatis.jpa.test;

import javax.persistence.Id;

public class Ticket {
	@Id
	private Integer id;
	private String providerId;
	private String name;

	public Ticket() {
	}

	public Ticket(String providerId, String name) {
		this.providerId = providerId;
		this.name = name;
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getProviderId() { return providerId; }
	public void setProviderId(String providerId) { this.providerId = providerId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
