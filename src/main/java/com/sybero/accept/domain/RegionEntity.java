package com.sybero.accept.domain;

import java.io.Serializable;

/** A province, city or district in the region lists. */
public class RegionEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The same shape serves all three levels, so the level is not recorded in the entity.
	 */
	private String id;
	private String name;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
