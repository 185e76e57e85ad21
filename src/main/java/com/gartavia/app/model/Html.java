/*
 * Holds one HTML string as an ADA entity stored in the "html" table; the no-argument constructor
 * leaves it null until setHtml is called.
 */
package com.gartavia.app.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

@Table(name = "html")
public class Html extends Entity {

    @TableField(datatype = 7)
    private String html;

    public Html(String html) {
        this.html = html;
    }

    public Html() {
        // Default Constructor
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
