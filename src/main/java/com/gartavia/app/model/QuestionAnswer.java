/*
 * ada persists this class under the table name QuestionAnswer. The no-argument constructor lets
 * the ORM create an instance before filling its fields, while the two-argument constructor builds
 * an entry directly. Unlike Cash, Geo and Merchant it is not Parcelable, so it cannot be put into
 * a Parcel or Bundle as is.
 */
package com.gartavia.app.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

/**
 * One help FAQ entry, as /api/help/faq sends it and as stored locally.
 */
@Table(name = "QuestionAnswer")
public class QuestionAnswer extends Entity {

    @TableField(datatype = 7)
    private String question;

    @TableField(datatype = 7)
    private String answer;

    public QuestionAnswer() {
        // Default Constructor
    }

    public QuestionAnswer(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public String toString() {
        return "QuestionAnswer{" + "question='" + question + '\'' + ", answer='" + answer + '\'' + '}';
    }
}
