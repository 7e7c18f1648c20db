/*
 * Immutable pair of a call participant's id and display name, built directly or from a Contact's
 * id and nickname.
 */
package com.braririo.android.kiwigarden.videocall;

import com.braririo.android.kiwigarden.data.model.Contact;

public class Peer {
    public final String id;
    public final String name;

    public Peer(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Peer(Contact contact) {
        this.id = contact.getId();
        this.name = contact.getNickName();
    }
}
