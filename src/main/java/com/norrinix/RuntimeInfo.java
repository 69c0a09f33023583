package com.norrinix;

/** A row of the runtime_info table: one ad request (its time, position id, id and detail). */
public class RuntimeInfo {
    public String requestTime;
    public String posId;
    public String requestId;
    public String detail;
}
