/*
 * Wraps a cookie so it can pass through Java serialization. writeObject writes name, value,
 * comment, domain, expiry date, path, version and the secure flag in a fixed order. readObject
 * reads them back in that same order into a new BasicClientCookie. Because the wrapped cookie
 * field is transient, it is null after deserialization, so getCookie returns the rebuilt cookie
 * instead.
 */
package com.welrotia.android.api.loopj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * A wrapper for serializing {@link Cookie} objects into an
 * {@link ObjectInputStream}/{@link ObjectOutputStream}.
 *
 * Does not serialize the comment URL and ports parameters.
 * Also does NOT serialize the "discard" property
 */
public class SerializableCookie implements Serializable {

    private static final long serialVersionUID = 6374381828722046732L;

    /**
     * Transient, so it is serialized only through writeObject and is null on a deserialized
     * instance; writeObject therefore works only on an instance built with the constructor.
     */
    private final transient Cookie cookie;

    private transient BasicClientCookie clientCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public final Cookie getCookie() {
        // clientCookie is set only by readObject, so a freshly constructed wrapper returns the
        // passed cookie and a deserialized one returns the rebuilt copy.
        return clientCookie != null ? clientCookie : cookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getExpiryDate());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.isSecure());
    }

    /**
     * Reads must follow the exact order and types of writeObject; reordering either method shifts
     * every field, for example reading the comment as the domain.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new BasicClientCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setExpiryDate((Date) in.readObject());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
    }
}
