/*
 * Immutable group record that moves between components as a Parcel. The Parcel constructor and
 * writeToParcel must handle fields in exactly the same order and with the same encodings, since a
 * Parcel holds no field names. Parcels are turned back into objects through CREATOR, and equality
 * and hashing use only uid.
 */
package com.melvodor.nakamap.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvodor.nakamap.sdk.LobiGroupDataCreator;

public class LobiGroupData implements Parcelable {

    /**
     * Parcels are rebuilt through this creator.
     */
    public static final Parcelable.Creator<LobiGroupData> CREATOR = new LobiGroupDataCreator();

    /**
     * Permission and state flags; in a Parcel each is one byte, 1 for true and 0 for false.
     */
    public final boolean canAddMembers;
    public final boolean canInvite;
    public final boolean canJoin;
    public final boolean canKick;
    public final boolean canPart;
    public final boolean canPeek;
    public final boolean canRemove;
    public final boolean canShout;
    public final boolean canUpdateDescription;
    public final boolean canUpdateIcon;
    public final boolean canUpdateName;
    public final boolean canUpdateWallpaper;
    public final long createdDate;
    public final String description;
    public final String iconUrl;
    public final boolean isNotice;
    public final boolean isOfficial;
    public final boolean isOnline;
    public final boolean isPublic;
    public final long lastChatDate;
    public final String name;
    public final int onlineUsers;
    public final boolean pushEnabled;
    public final int totalUsers;
    public final String type;
    public final String uid;

    public final String exId;

    /**
     * Reads in the order writeToParcel writes; any byte read as a value above zero counts as true.
     */
    public LobiGroupData(Parcel source) {
        canAddMembers = source.readByte() > 0;
        canInvite = source.readByte() > 0;
        canJoin = source.readByte() > 0;
        canKick = source.readByte() > 0;
        canPart = source.readByte() > 0;
        canPeek = source.readByte() > 0;
        canRemove = source.readByte() > 0;
        canShout = source.readByte() > 0;
        canUpdateDescription = source.readByte() > 0;
        canUpdateIcon = source.readByte() > 0;
        canUpdateName = source.readByte() > 0;
        canUpdateWallpaper = source.readByte() > 0;
        // Both dates are raw long values carried through unchanged.
        createdDate = source.readLong();
        description = source.readString();
        iconUrl = source.readString();
        isNotice = source.readByte() > 0;
        isOfficial = source.readByte() > 0;
        isOnline = source.readByte() > 0;
        isPublic = source.readByte() > 0;
        lastChatDate = source.readLong();
        name = source.readString();
        onlineUsers = source.readInt();
        pushEnabled = source.readByte() > 0;
        totalUsers = source.readInt();
        type = source.readString();
        uid = source.readString();

        // Read last because it is written last; any new field must be added at the same position
        // in both methods.
        exId = source.readString();
    }

    /**
     * Zero: the Parcel contains no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two records match when their uids match, whatever their other fields; TextUtils.equals
     * treats two null uids as equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LobiGroupData && TextUtils.equals(uid, ((LobiGroupData) o).uid);
    }

    /**
     * Matches equals: equal uids give equal hashes. It needs a non-null uid.
     */
    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    /**
     * Debug dump of every field, split across lines.
     */
    @Override
    public String toString() {
        return String.format("[LobiGroupData: " +
                "canAddMembers=%s; canInvite=%s; canJoin=%s;\n " +
                "canKick=%s; canPart=%s; canPeek=%s; canRemove=%s;\n " +
                "canShout=%s; canUpdateDescription=%s; canUpdateIcon=%s;\n " +
                "canUpdateName=%s; canUpdateWallpaper=%s; createdDate=%s;\n " +
                "description=%s; iconURL=%s; isNotice=%s; isOfficial=%s;\n " +
                "isOnline=%s; isPublic=%s; lastChatDate=%s; name=%s;\n " +
                "onlineUsers=%s; pushEnabled=%s; totalUsers=%s; type=%s;\n " +
                "uid=%s; exId=%s;]",
                canAddMembers, canInvite, canJoin,
                canKick, canPart, canPeek,
                canRemove, canShout, canUpdateDescription,
                canUpdateIcon, canUpdateName, canUpdateWallpaper,
                createdDate, description, iconUrl,
                isNotice, isOfficial, isOnline,
                isPublic, lastChatDate, name,
                onlineUsers, pushEnabled, totalUsers,
                type, uid, exId
        );
    }

    /**
     * Booleans go in as single bytes so the constructor can read them back with readByte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canAddMembers ? 1 : 0));
        dest.writeByte((byte) (canInvite ? 1 : 0));
        dest.writeByte((byte) (canJoin ? 1 : 0));
        dest.writeByte((byte) (canKick ? 1 : 0));
        dest.writeByte((byte) (canPart ? 1 : 0));
        dest.writeByte((byte) (canPeek ? 1 : 0));
        dest.writeByte((byte) (canRemove ? 1 : 0));
        dest.writeByte((byte) (canShout ? 1 : 0));
        dest.writeByte((byte) (canUpdateDescription ? 1 : 0));
        dest.writeByte((byte) (canUpdateIcon ? 1 : 0));
        dest.writeByte((byte) (canUpdateName ? 1 : 0));
        dest.writeByte((byte) (canUpdateWallpaper ? 1 : 0));
        dest.writeLong(createdDate);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeByte((byte) (isNotice ? 1 : 0));
        dest.writeByte((byte) (isOfficial ? 1 : 0));
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeLong(lastChatDate);
        dest.writeString(name);
        dest.writeInt(onlineUsers);
        dest.writeByte((byte) (pushEnabled ? 1 : 0));
        dest.writeInt(totalUsers);
        dest.writeString(type);
        dest.writeString(uid);
        // Must stay last to match the read order.
        dest.writeString(exId);
    }

}
