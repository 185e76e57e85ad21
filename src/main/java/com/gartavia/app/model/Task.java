/*
 * Models one step of a quest, with its kind, question, media, answer choices and the user's
 * Answer; ADA stores it, Gson fills it and it is parcelled. Choice lists exist twice, as plain
 * strings in radio and check and as ADAString wrappers in radioAda and checkAda, which are the
 * stored columns named radio and check. Each getter builds its list from the other form when its
 * own is null; once both exist they are no longer kept in sync. A rating of 0 reads as 5.
 */
package com.gartavia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Task")
public class Task extends Entity implements Parcelable {
    @TableField(datatype = 7)
    private String  title;
    @TableField(datatype = 2)
    private int     rating;
    @TableField(datatype = 1)
    private boolean share;

    /**
     * Constant names for task kinds; type itself is a free String and setType accepts any value.
     */
    public static final String TASK_TYPE_TEXT        = "text";
    public static final String TASK_TYPE_HTML        = "htmlContainer";
    public static final String TASK_TYPE_TAKE_PICTURE = "takePicture";
    public static final String TASK_TYPE_SCAN_QR     = "scanQR";
    public static final String TASK_TYPE_ACTION      = "actionTask";
    public static final String TASK_TYPE_CHECK       = "check";
    public static final String TASK_TYPE_RATING      = "rating";
    public static final String TASK_TYPE_RADIO       = "radio";
    private static final int DEFAULT_RATING = 5;
    private static final String TAG = Task.class.getSimpleName();

    /**
     * Gson reads the JSON key _id here; ADA keeps it in the unique column id_task, apart from the
     * inherited numeric ID.
     */
    @SerializedName("_id")
    @TableField(name = "id_task", datatype = 7, unique = true)
    private String                id;
    @TableField(datatype = 7)
    private String                question;
    @TableField(datatype = 7)
    private String                type;
    @TableField(datatype = 7)
    private String                picture;
    @TableField(datatype = 7)
    private String                video;
    @TableField(datatype = 7)
    private String                videoLocal;
    /**
     * Not a column; the string form that the parcel carries and that getRadio fills from radioAda.
     */
    private List<String>          radio;
    /**
     * Stored under the column name radio, so the database keeps the ADAString form of the choices.
     */
    @TableField(datatype = 10, name = "radio")
    private List<ADAString>       radioAda;
    @TableField(datatype = 10, name = "check")
    private List<ADAString>       checkAda;
    /**
     * Plain-string counterpart of checkAda, not stored as a column.
     */
    private List<String>          check;
    @TableField(datatype = 1)
    private boolean               completed;
    @TableField(datatype = 10)
    private Answer                answer;
    @TableField(datatype = 1)
    private boolean               optional;
    @TableField(datatype = 1)
    private boolean               sendAT;
    @TableField(datatype = 7)
    private String                pictureLocal;
    @TableField(datatype = 7)
    private String                buttonText;
    @TableField(datatype = 7)
    private String                containerUrl;

    public String getContainerUrl() {
        return containerUrl;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setContainerUrl(final String containerUrl) {
        this.containerUrl = containerUrl;
    }

    /**
     * A rating of 0 counts as unset: the first read replaces it with DEFAULT_RATING (5) and keeps
     * it, so 0 is never returned.
     */
    public int getRating() {

        if (rating == 0) {
            rating = DEFAULT_RATING;
        }

        return rating;
    }

    public void setOptional(final boolean optional) {
        this.optional = optional;
    }

    public void setRating(final int rating) {
        this.rating = rating;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(final boolean share) {
        this.share = share;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Built only when radioAda is null and radio is set; radio ["A","B"] yields two ADAString
     * wrappers. After that, a later setRadio does not change this list.
     */
    public List<ADAString> getRadioAda() {
        if ((radioAda == null) && (radio != null)) {
            radioAda = new ArrayList<>();
            for (final String string : radio) {
                radioAda.add(new ADAString(string));
            }
        }
        return radioAda;
    }

    public void setRadioAda(final List<ADAString> radioAda) {
        this.radioAda = radioAda;
    }

    /**
     * Same one-time conversion as getRadioAda, wrapping each string of check in an ADAString.
     */
    public List<ADAString> getCheckAda() {
        if ((checkAda == null) && (check != null)) {
            checkAda = new ArrayList<>();
            for (final String string : check) {
                checkAda.add(new ADAString(string));
            }
        }
        return checkAda;
    }

    public boolean isSendAT() {
        return sendAT;
    }

    public void setSendAT(final boolean sendAT) {
        this.sendAT = sendAT;
    }

    /**
     * Each new task starts with an empty Answer; the choice lists stay null until set or
     * converted.
     */
    public Task() {
        this.answer = new Answer();
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(final Answer answer) {
        this.answer = answer;
    }

    public void setCheckAda(final List<ADAString> checkAda) {
        this.checkAda = checkAda;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(final String question) {
        this.question = question;
    }

    public void setCompleted(final boolean isCompleted) {
        this.completed = isCompleted;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(final String picture) {
        this.picture = picture;
    }

    /**
     * Reverse of getRadioAda: when only radioAda is filled, it is unwrapped once through
     * getContent; later changes to radioAda are not copied.
     */
    public List<String> getRadio() {
        if ((radioAda != null) && (radio == null)) {
            radio = new ArrayList<>();
            for (final ADAString adaString : radioAda) {
                radio.add(adaString.getContent());
            }
        }
        return radio;
    }

    public void setRadio(final List<String> radio) {
        this.radio = radio;
    }

    /**
     * Same one-time unwrapping as getRadio, from checkAda into check.
     */
    public List<String> getCheck() {
        if ((checkAda != null) && (check == null)) {
            check = new ArrayList<>();
            for (final ADAString adaString : checkAda) {
                check.add(adaString.getContent());
            }
        }
        return check;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(final String video) {
        this.video = video;
    }

    public String getVideoLocal() {
        return videoLocal;
    }

    public void setVideoLocal(final String videoLocal) {
        this.videoLocal = videoLocal;
    }

    public void setCheck(final List<String> check) {
        this.check = check;
    }

    /**
     * Sets the ID field inherited from Entity, which writeToParcel carries as its last value.
     */
    public void setInternalID(final Long ID) {
        this.ID = ID;
    }

    @Override public String toString() {
        return "Task{" +
                "ID=" + ID +
                ", id=" + id +
                ", question='" + question + '\'' +
                ", type='" + type + '\'' +
                ", picture='" + picture + '\'' +
                ", radio=" + radio +
                ", check=" + check +
                ", completed=" + completed +
                ", answer=" + answer +
                '}';
    }

    public void setPictureLocal(final String pictureLocal) {
        this.pictureLocal = pictureLocal;
    }

    public String getPictureLocal() {
        return pictureLocal;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(final String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every write must match the Parcel constructor in order and type. optional, radioAda and
     * checkAda are not written (radio and check are, read from them when only they are filled), so
     * optional comes back false and the ADA lists are rebuilt lazily from radio and check.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(question);
        dest.writeString(type);
        dest.writeString(picture);
        dest.writeString(video);
        dest.writeString(videoLocal);
        dest.writeList(getRadio());
        // The raw field is written, not getRating, so an unread 0 stays 0 and is only defaulted
        // after the round trip.
        dest.writeInt(rating);
        dest.writeList(getCheck());
        // Booleans go as one byte, 1 or 0, and the constructor turns any nonzero byte back into
        // true.
        dest.writeByte(completed ? (byte)1 : (byte)0);
        dest.writeParcelable(answer, flags);
        dest.writeString(pictureLocal);
        dest.writeString(title);
        dest.writeByte(share ? (byte)1 : (byte)0);
        dest.writeByte(sendAT ? (byte)1 : (byte)0);
        dest.writeString(buttonText);
        dest.writeString(containerUrl);
        // writeValue tags the value with its type, so a null ID comes back as null and the
        // constructor can cast it to Long.
        dest.writeValue(ID);
    }

    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(final Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(final int size) {
            return new Task[size];
        }
    };

    /**
     * Must read every value in exactly the order writeToParcel writes it, or every later field
     * gets misread.
     */
    private Task(final Parcel in) {
        id = in.readString();
        question = in.readString();
        type = in.readString();
        picture = in.readString();
        video = in.readString();
        videoLocal = in.readString();
        // The lists are created before readList fills them, so radio and check are never null
        // after unparcelling, and getRadioAda and getCheckAda then build ADA lists from them.
        radio = new ArrayList<>();
        in.readList(radio, String.class.getClassLoader());
        rating = in.readInt();
        check = new ArrayList<>();
        in.readList(check, String.class.getClassLoader());
        completed = in.readByte() != 0;
        // Returns whatever Answer was written, so an answer written as null comes back null here,
        // unlike the empty Answer of the public constructor.
        answer = in.readParcelable(Answer.class.getClassLoader());
        pictureLocal = in.readString();
        title = in.readString();
        share = in.readByte() != 0;
        sendAT = in.readByte() != 0;
        buttonText = in.readString();
        containerUrl = in.readString();
        ID = (Long)in.readValue(Long.class.getClassLoader());
    }
}
