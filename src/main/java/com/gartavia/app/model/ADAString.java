/*
 * Wraps one string as an ADA entity so that string lists in other entities, such as checklist
 * items and package names, can be persisted as rows.
 */
package com.gartavia.app.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

/**
 * The Class ADAString.
 */
@Table
public class ADAString extends Entity {
    /** The content. */
    @TableField(datatype = 7)
    private String content;

    public ADAString() {
        this.content = "";
    }

    public ADAString(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

	@Override
	public String toString() {
		return "ADAString{" +
				"content='" + content + '\'' +
				"} " + super.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ADAString adaString = (ADAString) o;

		// Compares content alone, ignoring ID and status, so contains() in Answer and Filter
		// matches entries by their text.
		return content.equals(adaString.content);

	}

	@Override
	public int hashCode() {
		return content.hashCode();
	}
}
