/*
 * Models a user label. Its id, name and colour are fixed at construction, and only the selected
 * flag changes. It is parcelled field by field, and ContactDao also stores it as JSON.
 */
package com.talrenix.contactmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A label the user gives contacts: its id, name and colour ("#rrggbb"); selected marks it as chosen in a list. */
public class Label implements Parcelable {
    private final int id;
    private final String name;
    private final String color;
    /**
     * Starts false and is not saved by LabelDao or by ContactDao's JSON, only carried in a Parcel.
     */
    private boolean selected;

    public Label(int id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getColor() { return color; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    protected Label(Parcel in) {
        // Java evaluates the arguments left to right, so id, name and colour are read in the order
        // writeToParcel wrote them; selected is read last.
        this(in.readInt(), in.readString(), in.readString());
        selected = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
