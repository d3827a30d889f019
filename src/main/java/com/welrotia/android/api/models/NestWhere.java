/*
 * A location with an id and a name; both getters return an empty string in place of null.
 */
package com.welrotia.android.api.models;

public class NestWhere {
    public String nest_where_id;

    public String where;

    public String getTitle() {
        return where == null ? "" : where;
    }

    public String getUuid() {
        return nest_where_id == null ? "" : nest_where_id;
    }
}
