package com.torletor.basetools.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One referral sale under referral/<userId> in the Realtime Database: the plan amount and the
 * date of the sale. Parcelable so the earnings sheet can take the list in its arguments.
 */
public class EarningRecord implements Parcelable {
    private Long amount;
    private String date;

    public EarningRecord() {
    }

    protected EarningRecord(Parcel in) {
        amount = (Long) in.readValue(Long.class.getClassLoader());
        date = in.readString();
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(amount);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EarningRecord> CREATOR = new Creator<EarningRecord>() {
        @Override
        public EarningRecord createFromParcel(Parcel in) {
            return new EarningRecord(in);
        }

        @Override
        public EarningRecord[] newArray(int size) {
            return new EarningRecord[size];
        }
    };
}
