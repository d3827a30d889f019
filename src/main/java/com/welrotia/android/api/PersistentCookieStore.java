/*
 * Keeps HTTP cookies in a map keyed only by cookie name and mirrors each change into a private
 * SharedPreferences file, so they survive restarts. The constructor rebuilds the map from a
 * comma-joined "names" entry plus one hex-encoded, Java-serialised "cookie_<name>" entry per name.
 * add converts a java.net HttpCookie to an Apache cookie, updates the map and rewrites both
 * entries; get and getCookies convert every stored cookie back regardless of URI. Because the key
 * is the name alone, same-named cookies from different domains replace each other.
 */
package com.welrotia.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welrotia.android.api.imagecache.ByteUtils;
import com.welrotia.android.api.loopj.SerializableCookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * A cookie store that serializes cookies into SharedPreferences so they persist
 * between application sessions.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String logTag = PersistentCookieStore.class.getSimpleName();

    private final ConcurrentHashMap<String, Cookie> cookies;
    private final SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences("WelrotiaCookies", Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap<>();

        // Load everything.
        String names = preferences.getString("names", null);
        if (names != null) {
            for (String name : TextUtils.split(names, ",")) {
                String serializedCookie = preferences.getString("cookie_" + name, null);
                if (serializedCookie != null) {
                    // A cookie that fails to decode comes back null and is skipped, so one
                    // unreadable entry does not stop the others from loading.
                    Cookie cookie = decodeCookie(serializedCookie);
                    if (cookie != null) {
                        cookies.put(name, cookie);
                    }
                }
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie httpCookie) {
        String name = httpCookie.getName();
        Cookie cookie = toApacheCookie(httpCookie);
        // An expired cookie is dropped from the map, so the names list written below leaves it out
        // and the next constructor run will not load it, even though its cookie_ entry is still
        // written.
        if (httpCookie.hasExpired()) {
            cookies.remove(name);
        } else {
            cookies.put(name, cookie);
        }

        // Persist the cookie.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("names", TextUtils.join(",", ((AbstractMap<String, Cookie>) cookies).keySet()));
        editor.putString("cookie_" + name, encodeCookie(new SerializableCookie(cookie)));
        // commit writes synchronously on the calling thread and returns only once the file is
        // updated.
        editor.commit();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        // The URI is ignored; every stored cookie is returned, converted afresh on each call.
        List<HttpCookie> ret = new LinkedList<>();
        for (Cookie cookie : cookies.values()) {
            ret.add(toHttpCookie(cookie));
        }
        return ret;
    }

    @Override
    public List<HttpCookie> getCookies() {
        return get(null);
    }

    @Override
    public List<URI> getURIs() {
        return Collections.emptyList();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Removing a single cookie does nothing.
        return true;
    }

    @Override
    public boolean removeAll() {
        cookies.clear();
        // Clears the whole WelrotiaCookies file, names list included, so nothing reloads on the
        // next start.
        preferences.edit().clear().commit();
        return true;
    }

    private static HttpCookie toHttpCookie(Cookie cookie) {
        HttpCookie ret = new HttpCookie(cookie.getName(), cookie.getValue());
        ret.setComment(cookie.getComment());
        ret.setDomain(cookie.getDomain());
        ret.setPath(cookie.getPath());
        ret.setVersion(cookie.getVersion());
        ret.setSecure(cookie.isSecure());
        if (cookie.getExpiryDate() != null) {
            // Max-age is the whole seconds left until expiry, truncated: an expiry 90,500 ms ahead
            // gives 90, and a past expiry gives a negative value. Without an expiry date the
            // HttpCookie keeps its default max-age of -1.
            ret.setMaxAge((cookie.getExpiryDate().getTime() - System.currentTimeMillis()) / 1000L);
        }
        return ret;
    }

    private static Cookie toApacheCookie(HttpCookie httpCookie) {
        BasicClientCookie ret = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
        ret.setComment(httpCookie.getComment());
        ret.setDomain(httpCookie.getDomain());
        ret.setPath(httpCookie.getPath());
        ret.setVersion(httpCookie.getVersion());
        ret.setSecure(httpCookie.getSecure());
        // Expiry is now plus max-age seconds: a max-age of 3600 gives one hour from this call, and
        // a max-age of -1 gives a time one second in the past.
        ret.setExpiryDate(new Date(System.currentTimeMillis() + httpCookie.getMaxAge() * 1000L));
        return ret;
    }

    private static String encodeCookie(SerializableCookie cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }
        return ByteUtils.toHex(os.toByteArray());
    }

    private static Cookie decodeCookie(String cookieString) {
        byte[] bytes = ByteUtils.fromHex(cookieString);
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(is);
            // The stored form is a SerializableCookie wrapper; any failure, including a wrong
            // class, is printed and null is returned.
            cookie = ((SerializableCookie) ois.readObject()).getCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookie;
    }
}
