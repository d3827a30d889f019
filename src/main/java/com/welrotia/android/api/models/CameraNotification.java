/*
 * Serializable holder for a notification's target, described by type, name and value strings.
 */
package com.welrotia.android.api.models;

import java.io.Serializable;

public class CameraNotification implements Serializable {
    private static final long serialVersionUID = 1l;

    /**
     * Because the class is not static, each instance keeps a reference to an enclosing
     * CameraNotification.
     */
    public class NotificationTarget implements Serializable {
        private static final long serialVersionUID = 1l;
        public String type;
        public String name;
        public String value;
    }

    public NotificationTarget target;
}
