/*
 * Records one link between a local and a peer endpoint, identified by an id and a transport type,
 * with a flag for whether it is alive. Both field-setting constructors set the flag to true and
 * close clears it; the flag is parcelled but left out of equality. The transport type is kept as
 * its enum name string so it can be written to a parcel and turned back into the enum on demand.
 */
package com.braririo.lib.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class Connection implements Parcelable, Closeable {
    /**
     * Rebuilds instances through the private parcel constructor, which delegates to
     * readFromParcel.
     */
    public static final Parcelable.Creator<Connection> CREATOR = new Parcelable.Creator<Connection>() {
        public Connection createFromParcel(Parcel in) {
            return new Connection(in);
        }

        public Connection[] newArray(int size) {
            return new Connection[size];
        }
    };
    private static final String TAG = "Connection";
    /**
     * Fields start as empty strings, so the no-arg constructor gives non-null values. The other
     * constructor and parcel reads can still set nulls.
     */
    protected String mId = "";
    protected String mTypeName = "";
    protected String mMyName = "";
    protected String mMyAddress = "";
    protected String mPeerName = "";
    protected String mPeerAddress = "";
    protected boolean mAlive = false;

    public Connection() {
    }

    private Connection(Parcel in) {
        readFromParcel(in);
    }

    public Connection(String id, TransportType type, ConnectableDevice local, ConnectableDevice remote) {
        mId = id;
        mTypeName = type.name();
        // A null local or remote leaves the matching name and address as empty strings.
        if (local != null) {
            mMyName = local.getName();
            mMyAddress = local.getAddress();
            Log.d(TAG, "Connection: mMyAddress = " + mMyAddress);
        }
        if (remote != null) {
            mPeerName = remote.getName();
            mPeerAddress = remote.getAddress();
            Log.d(TAG, "Connection: mPeerAddress = " + mPeerAddress);
        }
        mAlive = true;
    }

    public Connection(String id, TransportType type, String localname, String localaddress, String remotename, String remoteaddress) {
        // type must be non-null, because name() is called here before any field is set. The string
        // arguments are stored without null checks.
        Log.v(TAG, "Constructed with id=" + id + ", type=" + type.name() + ", local=(" + localname + ", " + localaddress + "), remote=(" + remotename + ", " + remoteaddress + ")");
        mId = id;
        mTypeName = type.name();
        mMyName = localname;
        mMyAddress = localaddress;
        mPeerName = remotename;
        mPeerAddress = remoteaddress;
        mAlive = true;
    }

    public String getId() {
        return mId;
    }

    public TransportType getType() {
        // valueOf throws IllegalArgumentException when the stored name matches no constant, such
        // as the empty string left by the no-arg constructor.
        return TransportType.valueOf(mTypeName);
    }

    public String getMyName() {
        return mMyName;
    }

    public String getMyAddress() {
        return mMyAddress;
    }

    public String getPeerName() {
        return mPeerName;
    }

    public String getPeerAddress() {
        return mPeerAddress;
    }

    public boolean isAlive() {
        return mAlive;
    }

    public void setAlive(boolean alive) {
        mAlive = alive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only marks the connection dead; the IOException in the signature is never thrown here.
     */
    @Override
    public void close() throws IOException {
        mAlive = false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Connection)) return false;
        Connection c = (Connection) obj;
        // mAlive is not compared, so a closed connection equals a live one with the same id, type,
        // names and addresses. hashCode uses the same six fields.
        if (mId != null ? !mId.equals(c.mId) : c.mId != null) return false;
        if (mTypeName != null ? !mTypeName.equals(c.mTypeName) : c.mTypeName != null) return false;
        if (mMyName != null ? !mMyName.equals(c.mMyName) : c.mMyName != null) return false;
        if (mMyAddress != null ? !mMyAddress.equals(c.mMyAddress) : c.mMyAddress != null)
            return false;
        if (mPeerName != null ? !mPeerName.equals(c.mPeerName) : c.mPeerName != null) return false;
        return mPeerAddress != null ? mPeerAddress.equals(c.mPeerAddress) : c.mPeerAddress == null;
    }

    @Override
    public int hashCode() {
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mTypeName != null ? mTypeName.hashCode() : 0);
        result = 31 * result + (mMyName != null ? mMyName.hashCode() : 0);
        result = 31 * result + (mMyAddress != null ? mMyAddress.hashCode() : 0);
        result = 31 * result + (mPeerName != null ? mPeerName.hashCode() : 0);
        result = 31 * result + (mPeerAddress != null ? mPeerAddress.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in readFromParcel, and the alive flag
        // goes as one byte, 1 or 0.
        dest.writeString(mId);
        dest.writeString(mTypeName);
        dest.writeString(mMyName);
        dest.writeString(mMyAddress);
        dest.writeString(mPeerName);
        dest.writeString(mPeerAddress);
        dest.writeByte((byte) (mAlive ? 1 : 0));
    }

    /**
     * Public so an existing instance can be refilled. It overwrites every field, and any byte
     * other than 1 reads as not alive.
     */
    public void readFromParcel(Parcel parcel) {
        mId = parcel.readString();
        mTypeName = parcel.readString();
        mMyName = parcel.readString();
        mMyAddress = parcel.readString();
        mPeerName = parcel.readString();
        mPeerAddress = parcel.readString();
        mAlive = parcel.readByte() == 1;
    }

    @Override
    public String toString() {
        return "Connection{" +
                "mId='" + mId + '\'' +
                ", mTypeName='" + mTypeName + '\'' +
                ", mMyName='" + mMyName + '\'' +
                ", mMyAddress='" + mMyAddress + '\'' +
                ", mPeerName='" + mPeerName + '\'' +
                ", mPeerAddress='" + mPeerAddress + '\'' +
                ", mAlive=" + mAlive +
                '}';
    }
}
