package com.gartavia.app.model;

import java.util.ArrayList;

public class InviteResponse {

	/** The invalidEmails. */
	private ArrayList<String> invalidEmails;

	/**
	 * Get the invalidEmails
	 *
	 * @return the invalidEmails
	 */
	public ArrayList<String> getInvalidEmails() {
		// Never returns null. A null field is replaced with a stored empty list, so additions
		// persist.
		if (invalidEmails == null) {
			invalidEmails = new ArrayList<>();
		}
		return invalidEmails;
	}

	/**
	 * Set the invalidEmails
	 *
	 * @param invalidEmails
	 *            the new invalidEmails
	 */
	public void setInvalidEmails(ArrayList<String> invalidEmails) {
		this.invalidEmails = invalidEmails;
	}

}
