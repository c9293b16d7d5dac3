/*
 * Serializable record of a user's name, password, language and admin flag. The constructors fill
 * successively more fields, and the copy constructor duplicates all four.
 */
package zenreRix.common.objects;

import java.io.Serializable;

public class CloudUser implements Serializable {

	public String name;
	public String password;
	public String language;
	public boolean isAdmin = false;
	
	public CloudUser(){
		super();
	}
	
	public CloudUser(String name, String password){
		super();
		this.name = name;
		this.password = password;
		// The two-argument constructor defaults the language to "EN", while the no-argument one
		// leaves it null and isAdmin false.
		this.language = "EN";
	}
	
	public CloudUser(String name, String password, String language){
		super();
		this.name = name;
		this.password = password;
		this.language = language;
	}
	
	public CloudUser(String name, String password, String language, boolean isAdmin){
		super();
		this.name = name;
		this.password = password;
		this.language = language;
		this.isAdmin = isAdmin;
	}
	
	/**
	 * Clone constructor
	 * @param user
	 */
	public CloudUser(CloudUser user){
		super();
		this.name = user.name;
		this.password = user.password;
		this.language = user.language;
		this.isAdmin = user.isAdmin;
	}
	
	public String toString(){
		// Joins all four fields with " | ", e.g. "bob | pw | EN | false".
		return name+" | "+password+" | "+language+" | "+isAdmin;
	}
}
