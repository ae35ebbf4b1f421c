/*
 * Describes one phone contact matched against an app user: the contact's name and number, the
 * user's uid, name and avatar, and flags for verification and registration. The relation between
 * the two sides is kept as the int mutual and read back as a MyFansRelationsStatus through
 * getStatus. equals and hashCode use only the contact name, number, uid and username, so two
 * entries for the same contact and user match even when mutual, avatar or the flags differ.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.MyFansRelationsStatus;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class MobileFriendsItem extends DomainObject implements Json {
    private String mobileName;
    private String mobileNumber;

    private String uid;
    private String username;
    private String avatar;

    private boolean verify;
    private int mutual;
    private boolean register;

    private MyFansRelationsStatus status;

    public MobileFriendsItem() {
    }

    // Builds a new item with the same inherited id, contact, user and flag values as item, but
    // with the given mutual; for example, mutual 3 makes getStatus return CONCERN_MUTUALLY.
    public MobileFriendsItem(MobileFriendsItem item, int mutual) {
        this.id = item.getId();
        this.mobileName = item.getMobileName();
        this.mobileNumber = item.getMobileNumber();
        this.uid = item.getUid();
        this.username = item.getUsername();
        this.avatar = item.getAvatar();
        this.verify = item.isVerify();
        this.mutual = mutual;
        this.register = item.isRegister();
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public int getMutual() {
        return mutual;
    }

    public void setMutual(int mutual) {
        this.mutual = mutual;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setStatus(MyFansRelationsStatus status) {
        this.status = status;
    }

    // Derives the result from mutual: 0 gives CONCERNED_NOT, 1 gives CONCERNED_HIM, 2 gives
    // CONCERNED_ME and 3 gives CONCERN_MUTUALLY. Any other value, such as 4 or -1, matches no case
    // and keeps the initial CONCERNED_NOT.
    public MyFansRelationsStatus getStatus() {
        MyFansRelationsStatus status = MyFansRelationsStatus.CONCERNED_NOT;
        switch (mutual) {
            case 0:
                status = MyFansRelationsStatus.CONCERNED_NOT;
                break;

            case 1:
                status = MyFansRelationsStatus.CONCERNED_HIM;
                break;

            case 2:
                status = MyFansRelationsStatus.CONCERNED_ME;
                break;
            case 3:
                status = MyFansRelationsStatus.CONCERN_MUTUALLY;
                break;
        }
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MobileFriendsItem)) return false;

        MobileFriendsItem that = (MobileFriendsItem) o;

        // mobileName and mobileNumber are compared by calling equals on this object's values, so
        // they must be non-null here or a NullPointerException is thrown. uid and username may be
        // null, and a null one matches only a null.
        return mobileName.equals(that.mobileName) && mobileNumber.equals(that.mobileNumber) &&
                (uid != null ? uid.equals(that.uid) : that.uid == null) &&
                (username != null ? username.equals(that.username) : that.username == null);

    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the multiply-by-31 scheme, so equal items
        // share a hash. A null mobileName or mobileNumber throws here as well, and a null uid or
        // username adds 0.
        int result = mobileName.hashCode();
        result = 31 * result + mobileNumber.hashCode();
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        return result;
    }
}
