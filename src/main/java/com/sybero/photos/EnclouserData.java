/*
 * Holds one image string from a photo item's image set.
 */
package com.sybero.photos;

public class EnclouserData {
	private String enclouser;
	
	public void setEnclouser(String img){
		this.enclouser = img;
	}
	public String getEnclouser(){
		return this.enclouser;
	}
}
