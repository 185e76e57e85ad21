package com.gartavia.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.mime.TypedFile;

/**
 * The Class Answer.
 */
@Table(name = "Answer")
public class Answer extends Entity implements Parcelable {

	private static final String TAG = Answer.class.getSimpleName();

	/** text. */
	@TableField(datatype = 7)
	private String text;

	/** htmlContainer. */
	@TableField(datatype = 7)
	private String htmlContainer;

	/** takePicture. */
	@TableField(datatype = 7)
	private String takePicture;

	/** check. */
	@TableField(datatype = 10, name = "check")
	private List<ADAString> checkAda;
	private ArrayList<String> check;

	/** radio. */
	@TableField(datatype = 7)
	private String radio;

	/** rating. */
	@TableField(datatype = 2)
	private Integer rating;

	/**
	 * Instantiates a new Answer.
	 */
	public Answer() {
	}

	public String getHtmlContainer() {
		return htmlContainer;
	}

	public void setHtmlContainer(String htmlContainer) {
		this.htmlContainer = htmlContainer;
	}

	public Integer getRating() {
		return rating;
	}

	public void setRating(Integer rating) {
		this.rating = rating;
	}

	public String getTakePicture() {
		return takePicture;
	}

	public void setTakePicture(String takePicture) {
		this.takePicture = takePicture;
	}

    /**
     * takePicture must be non-null, because new File(null) throws. Returns null when no file
     * exists at that path.
     */
    public TypedFile getPicture() {
        TypedFile result = null;
        File file = new File(takePicture);
        if (file.exists()) {
            result = new TypedFile("application/octet-stream", file);
        }
        return result;
    }

	/** actionTask. */
	@TableField(datatype = 1)
	private Boolean actionTask;

	/**
	 * @return true when answer have action task
	 */
	public Boolean isActionTask() {
		return actionTask;
	}

	/**
	 * Set true when answer have action task
	 */
	public void setActionTask(Boolean actionTask) {
		this.actionTask = actionTask;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Get the checklist.
	 *
	 * @return the checklist
	 */
	public ArrayList<String> getCheck() {
		return check;
	}

	public void setCheck(ArrayList<String> check) {
		this.check = check;
	}

	/** scanQR. */
	@TableField(datatype = 7)
	private String scanQR;

	/**
	 * Get the scanQR
	 *
	 * @return the scanQR
	 */
	public String getScanQR() {
		return scanQR;
	}

	/**
	 * Set the scanQR
	 *
	 * @param scanQR
	 *            the new scanQR
	 */
	public void setScanQR(String scanQR) {
		this.scanQR = scanQR;
	}

	/**
	 * Get the radio
	 *
	 * @return the radio
	 */
	public String getRadio() {
		return radio;
	}

	/**
	 * Set the radio
	 *
	 * @param radio
	 *            the new radio
	 */
	public void setRadio(String radio) {
		this.radio = radio;
	}

	/**
	 * Get the checklist.
	 *
	 * @return the checklist
	 */
	public List<ADAString> getCheckAda() {
		Crashlytics.log(Log.DEBUG, TAG, "[Answer - getCheckAda] - (line 75): " + checkAda);
		Crashlytics.log(Log.DEBUG, TAG, "[Answer - getCheckAda] - (line 76): " + check);
		// Keeps checkAda in step with check. Missing strings are added, entries no longer in
		// check get status 3 but stay in the list, and a status-3 entry that is in check again
		// gets status 2. If check is null, checkAda is returned as is, possibly null.
		if (check != null) {
			Crashlytics.log(Log.DEBUG, TAG, "[Answer - getCheckAda] - (line 78): dentro del if");
			if (checkAda == null) {
				checkAda = new ArrayList<>();
			}
			// Loop and buscar nuevas respuestas y agregarlas a la lista.
			for (String newCheck : check) {
				Crashlytics.log(Log.DEBUG, TAG, "[Answer - getCheckAda] - (line 81): dentro del for: " + newCheck);
				// Works because ADAString compares by content, so each string is added at most
				// once across repeated calls.
				if (!checkAda.contains(new ADAString(newCheck))) {
					checkAda.add(new ADAString(newCheck));
				}
			}
			// Loop y buscar las respuestas que ya no existen en la lista de entrada y se marca para borrar.
			for (ADAString oldCheck : checkAda) {
				if (!check.contains(oldCheck.getContent())) {
					oldCheck.setStatus(3);
				} else if (oldCheck.getStatus() == 3) {
					oldCheck.setStatus(2);
				}
			}
		}
		return checkAda;
	}

	/**
	 * Rebuilds check from the list, including entries that carry status 3. A null list throws.
	 */
	public void setCheckAda(List<ADAString> checklist) {
		this.checkAda = checklist;
		check = new ArrayList<>();
		for (ADAString adaString : checklist) {
			check.add(adaString.getContent());
		}
	}

	@Override
	public String toString() {
		return "Answer{" +
				"text='" + text + '\'' +
				", takePicture='" + takePicture + '\'' +
				", checkAda=" + checkAda +
				", check=" + check +
				", radio='" + radio + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in Answer(Parcel). rating and actionTask must be
	 * non-null, since unboxing null throws. htmlContainer, check and checkAda are not written, so
	 * the rebuilt copy has them null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(takePicture);
		dest.writeString(radio);
		dest.writeInt(rating);
		dest.writeByte((byte) (actionTask ? 1 : 0));
		dest.writeString(scanQR);
		// Written with writeValue so that a null ID survives the round trip.
		dest.writeValue(ID);
	}

	public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
		@Override
		public Answer createFromParcel(Parcel in) {
			return new Answer(in);
		}

		@Override
		public Answer[] newArray(int size) {
			return new Answer[size];
		}
	};

	private Answer(Parcel in) {
		text = in.readString();
		takePicture = in.readString();
		radio = in.readString();
		rating = in.readInt();
		actionTask = in.readByte() != 0;
		scanQR = in.readString();
		ID = (Long) in.readValue(Long.class.getClassLoader());
	}
}
