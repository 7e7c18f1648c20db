/*
 * Holds the two peers of a call and its direction as a CallDirection value, all changeable through
 * setters after construction. The nested Builder collects the caller, callee and direction, each
 * peer given as a Peer, an id and name, or a Contact. build passes them to the constructor.
 */
package com.braririo.android.kiwigarden.videocall;

import com.braririo.android.kiwigarden.data.model.Contact;

public class CallInfo {
    private Peer mCaller;
    private Peer mCallee;
    private int mDirection;

    public CallInfo(Peer caller, Peer callee, int direction) {
        mCaller = caller;
        mCallee = callee;
        mDirection = direction;
    }

    public void setCaller(Peer caller) {
        mCaller = caller;
    }

    public Peer getCaller() {
        return mCaller;
    }

    public void setCallee(Peer callee) {
        mCallee = callee;
    }

    public Peer getCallee() {
        return mCallee;
    }

    public void setCallDirection(int direction) {
        mDirection = direction;
    }

    public int getCallDirection() {
        return mDirection;
    }

    /**
     * Fields that are never set stay null, and an unset direction stays 0, which is
     * CallDirection.UNKNOWN.
     */
    public static class Builder {
        private Peer mCaller;
        private Peer mCallee;
        private int mDirection;

        public Builder setCaller(Peer caller) {
            mCaller = caller;
            return this;
        }

        public Builder setCaller(String id, String name) {
            mCaller = new Peer(id, name);
            return this;
        }

        /**
         * Copies the contact's id and nickname into a new Peer at this moment, so later changes to
         * the contact do not reach this Peer.
         */
        public Builder setCaller(Contact contact) {
            mCaller = new Peer(contact);
            return this;
        }

        public Builder setCallee(Peer callee) {
            mCallee = callee;
            return this;
        }

        public Builder setCallee(String id, String name) {
            mCallee = new Peer(id, name);
            return this;
        }

        public Builder setCallee(Contact contact) {
            mCallee = new Peer(contact);
            return this;
        }

        public Builder setCallDirection(int direction) {
            mDirection = direction;
            return this;
        }

        public CallInfo build() {
            return new CallInfo(mCaller, mCallee, mDirection);
        }
    }
}
