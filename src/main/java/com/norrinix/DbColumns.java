/*
 * Shared database column-name constants for the id and modify_d columns.
 */
package com.norrinix;

public class DbColumns {

    /**
     * id列
     */
    public static final String ID_COLUMN = "id";

    public static final String MODIFY_DATE_COLUMN = "modify_d";

}
