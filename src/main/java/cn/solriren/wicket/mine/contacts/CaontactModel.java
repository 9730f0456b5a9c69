/*
 * Process-wide holder for the contact list and an iscreate flag; getInstance creates the single
 * instance on the first call and returns that same one afterwards.
 */
package cn.solriren.wicket.mine.contacts;

import Service.response.ContactListResponse;

import java.util.ArrayList;

public class CaontactModel {
	
	public boolean iscreate = false;
	public ArrayList<ContactListResponse.ContactPersons> contacts = new ArrayList<ContactListResponse.ContactPersons>();
	
	private static CaontactModel instance = null;
	private CaontactModel(){
		
	}
	public static CaontactModel getInstance(){
		if (instance == null){
			instance = new CaontactModel();
		}
		return instance;
	}
}
