/*
 * Mutable holder for a token, an alias and a secret; each is null until its setter is called, and
 * setters overwrite without checks.
 */
package com.evvevik.model;

public class Credentials {
	
	private String token = null;
	private String alias = null;
	private String secret = null;
	
	public Credentials() {
		
	}
	
	public void setAlias(String alias) {
		
		this.alias = alias;
	}
	
	public String getToken() { return this.token; }
	
	public void setToken(String token) { this.token = token; }
	
	public String getSecret() { return this.secret; }
	
	public void setSecret(String secret) { this.secret = secret; }
}
