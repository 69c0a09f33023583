/*
 * Holds one chat user's profile on top of the SDK's UserInfo fields and keeps the local copy in
 * step with server calls. Setters and copyFrom fill the fields from another ContactInfo. The note,
 * friend, blacklist and no-disturb getters load their values from UserCache on first read, using
 * null or -1 to mean not yet loaded. Update methods call UserApi and write the local field only
 * when the response code allows it, then always hand the code to the caller's callback through
 * CallbackUtil. The static string table is decoded once at class load and feeds log messages, the
 * birthday date pattern and toString.
 */
package app.user;

import android.text.TextUtils;

import json.JsonUtil;
import setting.AppKeyProvider;
import cache.UserCache;
import cn.jmessage.biz.b;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;
import api.UserApi;
import util.AvatarUtil;
import util.CallbackUtil;
import util.CollectionUtil;
import conversation.ChatConversation;
import config.ConfigHelper;
import log.Logger;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactInfo extends UserInfo implements ChatConversation, Cloneable {

    /**
     * Writes only the local field, with no server call; setNoDisturb goes through the server and
     * reaches this through NoDisturbCallback.
     */
    final public void storeNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;

    }

    /**
     * Filled once by the static block; entries are picked by index for log tags, log messages, the
     * birthday date pattern and toString separators.
     */
    static final private String[] mStr;

    // 字符串表在类加载时逐个解密
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded once, here, so later reads of mStr are plain array lookups.
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }
        mStr = decoded;
    }

    // 按字符位置循环使用5个异或密钥
    static private String decode(String encoded) {
        // Each char is XORed with one of five keys picked by index % 5, so index 7 uses the key
        // for case 2, which is 14, and index 10 starts the cycle again with 90.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // The result is interned, so equal decoded entries share one String instance.
        return new String(chars).intern();
    }

    final public void setExtrasJson(String json) {
        // A null argument leaves the current extras map in place; otherwise the map is replaced by
        // a ConcurrentHashMap parsed from the JSON.
        if (null != json) {
            extras = JsonUtil.fromJson(json, ConcurrentHashMap.class);
        }
    }

    final public void setUserName(String userName) {
        this.userName = userName;
    }

    final public void setAppKey(String appkey) {
        this.appkey = appkey;
    }

    final public void setUserID(long userID) {
        this.userID = userID;
    }

    final public void setBirthdayText(String birthday) {
        this.birthday = birthday;
    }

    final public String getBirthdayText() {
        return this.birthday;
    }

    final public String getGenderText() {
        return this.gender;
    }

    final public String getExtrasJson() {
        return JsonUtil.toJson(extras);
    }

    final public void setGenderText(String genderText) {
        this.gender = genderText;
    }

    final public void setMTime(int mTime) {
        this.mTime = mTime;
    }

    final public void setAvatarMediaID(String avatarMediaID) {
        this.avatarMediaID = avatarMediaID;
    }

    final public void setStar(int star) {
        this.star = star;
    }

    /**
     * Local write only, like storeNoDisturb; -1 in this field makes getBlacklist load the value
     * from UserCache.
     */
    final public void storeBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    final public String getShowName(boolean needNoteName) {
        // Goes through getNotename, so the first call may refresh UserCache to load the note name.
        String notename = getNotename();

        // Falls back through note name (only when asked for), nickname, user name and the numeric
        // id. For example, an empty note name, a null nickname and userName "bob" give "bob"; if
        // all three are empty and userID is 42 the result is "42".
        if (needNoteName && !TextUtils.isEmpty(notename)) {
            return notename;
        } else if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            if(!TextUtils.isEmpty(userName)) {
                return userName;
            } else {
                return String.valueOf(userID);
            }
        }
    }

    final public void setFriend(boolean isFriend) {
        // Only 1 or 0 is stored here; -1 stays free as the not-yet-loaded marker that isFriend
        // checks.
        this.isFriend = isFriend ? 1 : 0;
    }

    /**
     * b1 copies the blacklist value, b2 the no-disturb value, and b3 the note name, note text and
     * friend flag. Each of those reads goes through the source's lazy getters, so it can refresh
     * UserCache.
     */
    final public void copyFrom(ContactInfo source, boolean b1, boolean b2, boolean b3) {
        setUserName(source.getUserName());
        setUserID(source.getUserID());
        this.setBirthdayText(source.getBirthdayText());
        long birthdayTime = source.getBirthday();
        // getBirthday returns 0 for an empty or unparsable text, so a zero skips this step and the
        // text copied above stays unchanged.
        if (birthdayTime != 0) {
            this.setBirthday(birthdayTime);
        }
        this.setGenderText(source.getGenderText());

        try {
            // The gender text is parsed as an int code. A null or non-numeric text such as "male"
            // throws NumberFormatException, and gender falls back to unknown.
            setGender(Gender.get(Integer.parseInt(source.getGenderText())));
        } catch (NumberFormatException e) {
            Logger.warn(mStr[22], mStr[24]);
            setGender(Gender.unknown);
        }

        setAddress(source.getAddress());
        setAvatarMediaID(source.getAvatar());
        setNickname(source.getNickname());
        setRegion(source.getRegion());
        setSignature(source.getSignature());
        setStar(source.getStar());
        setMTime(source.getmTime());
        setUserExtras(source.getExtras());

        if (b1) {
            this.storeBlacklist(source.getBlacklist());
        }
        if (b2) {
            this.storeNoDisturb(source.getNoDisturb());
        }
        if (b3) {
            setNotename(source.getNotename());
            setNoteText(source.getNoteText());
            setFriend(source.isFriend());
        }
    }

    /*
     * 设置用户消息免打扰
     */
    @Override
    public void setNoDisturb(int i, BasicCallback basiccallback) {
        final int no_disturb = i;
        // Only 1 turns no-disturb on; any other value takes the off path, and NoDisturbCallback
        // then stores 0.
        if (1 == i) {
            UserApi.setNoDisturbOn(userID, ConfigHelper.currentAppKey(), new NoDisturbCallback(no_disturb, basiccallback));
        } else {
            UserApi.setNoDisturbOff(userID, ConfigHelper.currentAppKey(), new NoDisturbCallback(no_disturb, basiccallback));
        }
    }

    @Override
    public void setUserExtras(String key, String value) {
        if (null != extras && null == value) {
            //删除该key值
            extras.remove(key);
        } else if (null != extras) {
            extras.put(key, value);
            if (!CollectionUtil.isNonEmpty(extras)) {
                Logger.info(mStr[22], mStr[21]);
                extras.remove(key);
            }
        }
    }

    @Override
    public void setUserExtras(Map<String, String> extras) {
        // An empty map is logged and ignored, so the current extras are kept rather than cleared.
        if (!CollectionUtil.isNonEmpty(extras)) {
            Logger.info(mStr[22], mStr[25]);
            return;
        }

        // The copy is taken before clear because the argument may be this.extras itself; clearing
        // it first would lose every entry.
        final Map<String, String> tempMap = new HashMap<String, String>(extras);
        this.extras.clear();
        this.extras.putAll(tempMap);
    }

    // 公开api，appkey为空时记录日志并另行获取
    @Override
    public String getAppKey() {
        // A null or whitespace-only appkey is logged and replaced by AppKeyProvider's value for
        // this call only; the field itself is not updated.
        if (null == appkey || TextUtils.isEmpty(appkey.trim())) {
            Logger.error(mStr[22], mStr[23]);
            return AppKeyProvider.get();
        } else {
            return appkey;
        }
    }

    @Override
    public long getBirthday() {
        if (!TextUtils.isEmpty(birthday)) {
            // Birthday is stored as text in the pattern held in entry 20 of the string table; this
            // converts it to epoch milliseconds, with 0 for empty or unparsable text.
            SimpleDateFormat sdf = new SimpleDateFormat(mStr[20]);
            try {
                Date date = sdf.parse(birthday);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void setBirthday(long birthday) {
        // The inverse of getBirthday: milliseconds are formatted with the same pattern, so a round
        // trip keeps only the precision that pattern holds.
        SimpleDateFormat sdf = new SimpleDateFormat(mStr[20]);
        this.birthday = sdf.format(new Date(birthday));
    }

    @Override
    public void updateNoteName(String name, final BasicCallback callback) {
        // Invalid input never reaches the server: the callback gets code 871305 at once and the
        // local note name is not changed.
        if (!CollectionUtil.isValidNoteName(name)) {
            CallbackUtil.dispatch(callback, 871305, mStr[1]);
            return;
        }

        final String noteName = name;

        // Only the note name is sent, with null for the note text. The local field changes only on
        // response code 0, but the caller always gets the server's code and message.
        UserApi.updateNote(noteName, null, userID, CallbackUtil.nextRequestId(), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    applyNotename(ContactInfo.this, noteName);
                }
                CallbackUtil.dispatch(callback, responseCode, responseMessage);
            }
        });
    }

    @Override
    public void updateNoteText(String text, final BasicCallback callback) {
        // Same flow as updateNoteName, with code 871306 for invalid text and null sent in place of
        // the note name.
        if (!CollectionUtil.isValidNoteText(text)) {
            CallbackUtil.dispatch(callback, 871306, mStr[0]);
            return;
        }

        final String noteText = text;

        UserApi.updateNote(null, noteText, userID, CallbackUtil.nextRequestId(), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    applyNoteText(ContactInfo.this, noteText);
                }
                CallbackUtil.dispatch(callback, responseCode, responseMessage);
            }
        });
    }

    @Override
    public String getDisplayName() {
        return getShowName(true);
    }

    @Override
    public File getAvatarFile() {
        return AvatarUtil.getAvatarFile(this.avatarMediaID);
    }

    @Override
    public void getAvatarFileAsync(DownloadAvatarCallback listener) {
        AvatarUtil.getAvatarFileAsync(this.avatarMediaID, listener);
    }

    @Override
    public void getAvatarBitmap(GetAvatarBitmapCallback listener) {
        AvatarUtil.getAvatarBitmap(this.avatarMediaID, listener);
    }

    @Override
    public File getBigAvatarFile() {
        return AvatarUtil.getBigAvatarFile(this.avatarMediaID);
    }

    @Override
    public void getBigAvatarBitmap(GetAvatarBitmapCallback listener) {
        AvatarUtil.getBigAvatarBitmap(this.avatarMediaID, listener);
    }

    /**
     * -1 means not loaded: the first call refreshes UserCache and stores the loaded value, and
     * later calls reuse the field.
     */
    @Override
    public boolean isFriend() {
        if (-1 == isFriend) {
            UserCache.refresh();
            isFriend = UserCache.loadFriend(userID);
        }
        return (1 == isFriend);
    }

    @Override
    public String getNotename() {
        // null means not loaded, so an empty note name loaded once is not loaded again.
        if (null == notename) {
            UserCache.refresh();
            notename = UserCache.loadNotename(userID);
        }

        return notename;
    }

    @Override
    public int getBlacklist() {
        if (-1 == blacklist) {
            UserCache.refresh();
            blacklist = UserCache.loadBlacklist(userID);
        }

        return blacklist;
    }

    @Override
    public int getNoDisturb() {
        if (-1 == noDisturb) {
            UserCache.refresh();
            noDisturb = UserCache.loadNoDisturb(userID);
        }

        return noDisturb;
    }

    @Override
    public String getNoteText() {
        if (null == noteText) {
            UserCache.refresh();
            noteText = UserCache.loadNoteText(userID);
        }

        return noteText;
    }

    @Override
    public void removeFromFriendList(final BasicCallback callback) {

        UserApi.removeFriend(userID, CallbackUtil.nextRequestId(), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // On success the note fields are set to empty strings rather than null, so
                // getNotename and getNoteText return them without reloading from UserCache.
                if (0 == responseCode) {
                    clearFriend(ContactInfo.this);
                    assignNotename(ContactInfo.this, "");
                    assignNoteText(ContactInfo.this, "");
                }
                CallbackUtil.dispatch(callback, responseCode, responseMessage);
            }
        });
    }

    /***** INNER CLASS *****/

    public final class NoDisturbCallback extends BasicCallback {

        /**
         * The value passed to setNoDisturb, which decides both what is stored locally and the sign
         * of the unread count passed on.
         */
        private int targetNoDisturb;
        private BasicCallback callback;

        public NoDisturbCallback(int target, BasicCallback callback) {
            this.targetNoDisturb = target;
            this.callback = callback;
        }

        @Override
        public final void gotResult(int responseCode, String responseMessage) {
            // Uses the raw userName and appkey fields, not getAppKey, so a blank appkey is passed
            // as it is, without the AppKeyProvider fallback.
            Conversation conv = JMessageClient.getSingleConversation(userNameOf(ContactInfo.this), appKeyOf(ContactInfo.this));

            if (1 == targetNoDisturb) {
                // Besides code 0, code 831001 also stores no-disturb as on locally.
                if (0 == responseCode || 831001 == responseCode) {
                    storeNoDisturb(1);
                }

                if (0 == responseCode && null != conv) {
                    // Only on code 0 with an existing conversation is the negated unread count
                    // passed to b.b; the off branch passes the positive count.
                    b.b(-conv.getUnReadMsgCnt());
                }

            } else {
                // Besides code 0, code 832001 also stores no-disturb as off locally.
                if (0 == responseCode || 832001 == responseCode) {
                    storeNoDisturb(0);
                }

                if (0 == responseCode && null != conv) {
                    b.b(conv.getUnReadMsgCnt());
                }
            }

            CallbackUtil.dispatch(callback, responseCode, responseMessage);
        }
    }

    /**
     * These static helpers read or write fields directly, skipping the lazy getters, and each
     * assigning helper returns the value it assigned.
     */
    static public String userNameOf(ContactInfo contactInfo) {
        return contactInfo.userName;
    }

    static public String appKeyOf(ContactInfo contactInfo) {
        return contactInfo.appkey;
    }

    static public String assignNoteText(ContactInfo contactInfo, String noteText) {
        return contactInfo.noteText = noteText;
    }

    static public String assignNotename(ContactInfo contactInfo, String notename) {
        return contactInfo.notename = notename;
    }

    static public String applyNotename(ContactInfo contactInfo, String notename) {
        return contactInfo.notename = notename;
    }

    static public String applyNoteText(ContactInfo contactInfo, String noteText) {
        return contactInfo.noteText = noteText;
    }

    static public int clearFriend(ContactInfo contactInfo) {
        return contactInfo.isFriend = 0;
    }


    @Override
    public Object clone() {
        ContactInfo contactInfo = null;
        try {
            // A shallow copy: the clone shares the same extras map object with the original. If
            // cloning throws, the error is logged and null is returned.
            contactInfo = (ContactInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error(mStr[22], mStr[26]);
            e.printStackTrace();
        }
        return contactInfo;
    }

    @Override
    public String toString() {
        // Appends raw field values without the lazy getters, so unloaded fields show as -1 or
        // null; the text between the values comes from the string table.
        return new StringBuilder(mStr[8])
                .append(userID).append(mStr[4])
                .append(userName).append('\'').append(mStr[12])
                .append(nickname).append('\'').append(mStr[19])
                .append(notename).append('\'').append(mStr[17])
                .append(noteText).append('\'').append(mStr[6])
                .append(star).append(mStr[14])
                .append(blacklist).append(mStr[9])
                .append(noDisturb).append(mStr[10])
                .append(avatarMediaID).append('\'').append(mStr[18])
                .append(birthday).append('\'').append(mStr[16])
                .append(signature).append('\'').append(mStr[11])
                .append(gender).append('\'').append(mStr[13])
                .append(region).append('\'').append(mStr[3])
                .append(address).append('\'').append(mStr[5])
                .append(appkey).append('\'').append(mStr[15])
                .append(isFriend).append('\'').append(mStr[7])
                .append(mTime).append('\'').append(mStr[2])
                .append(extras)
                .append('\'').append('}').toString();
    }
}
