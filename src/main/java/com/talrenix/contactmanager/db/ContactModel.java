/*
 * Holds one contact both as a contacts-table row and as a list item. ContactDao maps the stored
 * fields and leaves selected, position and viewType as in-memory UI state. The class also travels
 * between components as a Parcelable, with fields read back in the exact order they were written.
 * getKey gives a stable identifier both before and after the contact has a row id.
 */
package com.talrenix.contactmanager.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrenix.contactmanager.model.Label;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A stored contact: its number and name, the app it came from (packageName), labels, and status 0 while it is
 * a new number not yet saved. viewType 1 marks a list row that holds an ad instead of a contact.
 */
public class ContactModel implements Parcelable {
    /**
     * Null until ContactDao stores the contact and sets the generated row id.
     */
    private Integer id;
    private String contactId;
    private String number;
    private String name;
    private String packageName;
    private String avatarUri;
    private ArrayList<Label> labels;
    private String labelId;
    private String profile;
    private String subtitle;
    private long time;
    private int status;
    /**
     * Not persisted; ContactDao.fromCursor always starts it as false.
     */
    private boolean selected;
    /**
     * Neither stored nor parcelled, so it is 0 after a database read or an unparcel.
     */
    private int position;
    private int viewType;

    /**
     * id stays null here, so a contact built this way is inserted as a new row.
     */
    public ContactModel(String contactId, String number, String name, String packageName, String avatarUri,
                        ArrayList<Label> labels, String labelId, String profile, String subtitle, long time,
                        int status, boolean selected) {
        this.contactId = contactId;
        this.number = number;
        this.name = name;
        this.packageName = packageName;
        this.avatarUri = avatarUri;
        this.labels = labels;
        this.labelId = labelId;
        this.profile = profile;
        this.subtitle = subtitle;
        this.time = time;
        this.status = status;
        this.selected = selected;
    }

    /**
     * Note the argument order name, number, which is the reverse of the main constructor's number,
     * name. Status starts at 0.
     */
    public ContactModel(String name, String number) {
        this(null, number, name, null, null, null, null, null, null, 0L, 0, false);
    }

    /**
     * Uses empty strings, not nulls, for the name and number.
     */
    public ContactModel() {
        this("", "");
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getContactId() { return contactId; }
    public String getNumber() { return number; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackageName() { return packageName; }
    public String getAvatarUri() { return avatarUri; }
    public ArrayList<Label> getLabels() { return labels; }
    public void setLabels(ArrayList<Label> labels) { this.labels = labels; }
    public String getLabelId() { return labelId; }
    public String getProfile() { return profile; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public long getTime() { return time; }
    public int getStatus() { return status; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }

    /** A key that tells contacts apart: the row id once stored. */
    public int getKey() {
        // Before storage, the key is a hash of contactId, number and name, so two unsaved contacts
        // with equal values share a key. After storage, it is the row id itself.
        return id != null ? id : Objects.hash(contactId, number, name);
    }

    /**
     * Fields must be read in exactly the order writeToParcel wrote them; position is not part of
     * the parcel.
     */
    protected ContactModel(Parcel in) {
        // readValue pairs with writeValue, so a null id survives the round trip.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        contactId = in.readString();
        number = in.readString();
        name = in.readString();
        packageName = in.readString();
        avatarUri = in.readString();
        // A null labels list written by writeTypedList comes back as null, not as an empty list.
        labels = in.createTypedArrayList(Label.CREATOR);
        labelId = in.readString();
        profile = in.readString();
        subtitle = in.readString();
        time = in.readLong();
        status = in.readInt();
        selected = in.readInt() != 0;
        viewType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(contactId);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(avatarUri);
        dest.writeTypedList(labels);
        dest.writeString(labelId);
        dest.writeString(profile);
        dest.writeString(subtitle);
        dest.writeLong(time);
        dest.writeInt(status);
        // The boolean travels as an int, 1 or 0, read back with != 0.
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR to rebuild ContactModel objects and arrays from a
     * Parcel.
     */
    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel in) {
            return new ContactModel(in);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
