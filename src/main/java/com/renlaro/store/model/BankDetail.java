/*
 * Models a store's bank account both for reading and for sending. Gson maps each @Expose field to
 * its JSON key. The setters fill in the account and request values before the object goes out as a
 * body, and the few getters read back a listed account. The object also travels between screens as
 * a Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so a new field must be added to both at the same place, or every later field is read into
 * the wrong slot.
 */
package com.renlaro.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A store's bank account. The same object is listed in bank_detail and sent as the request body
 * of the bank-account calls, so it carries the request keys (store id, token, password...) too.
 * Passed to the add screen as a Parcel.
 */
public class BankDetail implements Parcelable {

    /**
     * Server id of a listed account, read through getId; bankDetailId is a separate key that is
     * set only through its setter.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("bank_detail_id")
    private String bankDetailId;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("store_id")
    private String storeId;
    /**
     * Request values: the store id and its server token, sent in the same body as the account
     * fields.
     */
    @Expose
    @SerializedName("server_token")
    private String serverToken;
    @Expose
    @SerializedName("type")
    private int type;
    /**
     * Set for a request body; writeToParcel copies it along with every other field.
     */
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("social_id")
    private String socialId;
    @Expose
    @SerializedName("account_holder_name")
    private String accountHolderName;
    @Expose
    @SerializedName("account_holder_type")
    private String accountHolderType;
    @Expose
    @SerializedName("account_number")
    private String accountNumber;
    @Expose
    @SerializedName("routing_number")
    private String routingNumber;
    @Expose
    @SerializedName("personal_id_number")
    private String personalIdNumber;
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("document")
    private String document;
    @Expose
    @SerializedName("business_name")
    private String businessName;
    /**
     * Mapped from is_selected and changed through setSelected; the list uses it to mark one
     * account.
     */
    @Expose
    @SerializedName("is_selected")
    private boolean selected;

    /**
     * Empty constructor for Gson and for building a request body field by field with the setters.
     */
    public BankDetail() {
    }

    /**
     * Reads seventeen values in the order writeToParcel writes them: fifteen strings and one int,
     * with type as the sixth value, then the selected byte.
     */
    protected BankDetail(Parcel in) {
        id = in.readString();
        bankDetailId = in.readString();
        userId = in.readString();
        storeId = in.readString();
        serverToken = in.readString();
        type = in.readInt();
        password = in.readString();
        socialId = in.readString();
        accountHolderName = in.readString();
        accountHolderType = in.readString();
        accountNumber = in.readString();
        routingNumber = in.readString();
        personalIdNumber = in.readString();
        dob = in.readString();
        document = in.readString();
        businessName = in.readString();
        // The flag is stored in the Parcel as a byte, 1 for true and 0 for false; any nonzero byte
        // reads as true.
        selected = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild a BankDetail, or an array of them, from a Parcel.
     */
    public static final Creator<BankDetail> CREATOR = new Creator<BankDetail>() {
        @Override
        public BankDetail createFromParcel(Parcel in) {
            return new BankDetail(in);
        }

        @Override
        public BankDetail[] newArray(int size) {
            return new BankDetail[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setBankDetailId(String bankDetailId) {
        this.bankDetailId = bankDetailId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountHolderType(String accountHolderType) {
        this.accountHolderType = accountHolderType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public String getPersonalIdNumber() {
        return personalIdNumber;
    }

    public void setPersonalIdNumber(String personalIdNumber) {
        this.personalIdNumber = personalIdNumber;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bankDetailId);
        dest.writeString(userId);
        dest.writeString(storeId);
        dest.writeString(serverToken);
        dest.writeInt(type);
        dest.writeString(password);
        dest.writeString(socialId);
        dest.writeString(accountHolderName);
        dest.writeString(accountHolderType);
        dest.writeString(accountNumber);
        dest.writeString(routingNumber);
        dest.writeString(personalIdNumber);
        dest.writeString(dob);
        dest.writeString(document);
        dest.writeString(businessName);
        // Written last, matching the final readByte in the Parcel constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
