/*
 * Plain holder of one diagnostic line: its id, the parent it nests under, time, level and text,
 * with getters and setters and a toString that leaves out the time.
 */
package com.norrinix;

/** One line of InitChecker's diagnostics (a checked component), stored by RuntimeBaseInfoManager. */
public class LogItem {
    /**
     * All five values are strings, time included, and each setter stores whatever it is given.
     */
    private String id, parentId, time, level, info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** "i" info, "w" warning, "e" error. */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "LogItem{id=" + id + ", parentId=" + parentId + ", level=" + level + ", info=" + info + '}';
    }
}
