/*
 * Column-name constants for level records, extending those inherited from DbColumns.
 */
package com.norrinix;

public class LevelDetail extends DbColumns {
    public static final String LEVEL = "level";
    public static final String PARENT_ID = "parent_id";
    public static final String DETAIL = "detail";
}
