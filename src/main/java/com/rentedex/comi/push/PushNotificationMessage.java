/*
 * Holds the data of one push notification (sender, target, title and content, per-vendor channel
 * and image fields, source type and call flag) as a mutable bean that Android can pass through a
 * Parcel. Callers fill it with setters, or CREATOR rebuilds it from a parcel. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, because a parcel carries
 * values only, not field names. The nested PushSourceType travels as its ordinal and is turned
 * back by ofValue, with UNKNOWN as the fallback. New instances start with show-detail on and the
 * call flag at -1.
 */
package com.rentedex.comi.push;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationMessage implements Parcelable {
    private String pushId;
    private long receivedTime;       //推送消息接收时间戳。
    private String objectName; //消息类型。
    private String senderId;     //发送人的 id。
    private String senderName;   //发送人的 name。
    private Uri senderPortrait;   //发送人的头像。
    private String targetId;     //目标会话 id。
    private String targetUserName;
    private String toId;
    private String pushTitle;    //推送消息标题。
    private String pushContent;  //推送消息的内容。
    private String pushData;     //自定义推送内容。
    private String extra;        //附加信息。
    private String intent;
    private boolean disablePushTitle; //是否屏蔽标题。
    /**
     * Read and written through getPushFlag and setPushFlag, not through accessors named after the
     * field, and stored as a String rather than a boolean.
     */
    private String isFromPush;   //是否来自 push。
    /**
     * May be null; a null value is written to the parcel as -1 and read back as UNKNOWN, so it
     * does not survive a round trip as null.
     */
    private PushSourceType sourceType; //消息来源类型
    private String notificationId; // 消息标识
    /**
     * Both constructors set this to true, so a message shows details unless setShowDetail(false)
     * is called or a parcel carries 0.
     */
    private boolean isShowDetail; // 是否是显示详情的推送
    private String channelIdMi, channelIdHW, channelIdOPPO, channelIdFCM;//推送渠道,以区分从哪个厂商接收到的通知
    private String collapseKeyFCM; //Firebase 的推送折叠字段
    private String imageUrlFCM, imageUrlHW, imageUrlMi; // 不同厂商的推送个性化设置，如带图片的通知
    private String busChannel; //消息通道
    private String pid;
    private int voip = -1; //VOIP 音视频呼叫标识, -1 初始值

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBusChannel() {
        return busChannel;
    }

    public void setBusChannel(String busChannel) {
        this.busChannel = busChannel;
    }

    public String getChannelIdMi() {
        return channelIdMi;
    }

    public void setChannelIdMi(String channelIdMi) {
        this.channelIdMi = channelIdMi;
    }

    public String getChannelIdHW() {
        return channelIdHW;
    }

    public void setChannelIdHW(String channelIdHW) {
        this.channelIdHW = channelIdHW;
    }

    public String getChannelIdOPPO() {
        return channelIdOPPO;
    }

    public void setChannelIdOPPO(String channelIdOPPO) {
        this.channelIdOPPO = channelIdOPPO;
    }

    /**
     * 是否显示详情，默认显示推送详情
     *
     * @return 返回是否显示。
     */
    public boolean isShowDetail() {
        return isShowDetail;
    }

    /**
     * 设置是否显示详情
     *
     * @param showDetail 是否显示。
     */
    public void setShowDetail(boolean showDetail) {
        isShowDetail = showDetail;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderPortrait(Uri senderPortrait) {
        this.senderPortrait = senderPortrait;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Stores into isFromPush; the flag's meaning is left to callers, as the class only keeps the
     * string.
     */
    public void setPushFlag(String isFromPush) {
        this.isFromPush = isFromPush;
    }

    public void setSourceType(PushSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getPushId() {
        return pushId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getToId() {
        return toId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public Uri getSenderPortrait() {
        return senderPortrait;
    }

    /**
     * Returns the title with leading and trailing whitespace removed, for example "  Hello "
     * becomes "Hello", while the stored field, the parcel and toString keep the raw text; null
     * stays null.
     */
    public String getPushTitle() {
        if (pushTitle != null) {
            return pushTitle.trim();
        }
        return null;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public String getExtra() {
        return extra;
    }

    public String getPushFlag() {
        return isFromPush;
    }

    public PushSourceType getSourceType() {
        return sourceType;
    }

    public boolean isDisablePushTitle() {
        return disablePushTitle;
    }

    public void setDisablePushTitle(boolean disablePushTitle) {
        this.disablePushTitle = disablePushTitle;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getCollapseKeyFCM() {
        return collapseKeyFCM;
    }

    public void setCollapseKeyFCM(String collapseKeyFCM) {
        this.collapseKeyFCM = collapseKeyFCM;
    }

    public String getImageUrlFCM() {
        return imageUrlFCM;
    }

    public void setImageUrlFCM(String imageUrlFCM) {
        this.imageUrlFCM = imageUrlFCM;
    }

    public String getChannelIdFCM() {
        return channelIdFCM;
    }

    public void setChannelIdFCM(String channelIdFCM) {
        this.channelIdFCM = channelIdFCM;
    }

    public String getImageUrlHW() {
        return imageUrlHW;
    }

    public void setImageUrlHW(String imageUrlHW) {
        this.imageUrlHW = imageUrlHW;
    }

    public String getImageUrlMi() {
        return imageUrlMi;
    }

    public void setImageUrlMi(String imageUrlMi) {
        this.imageUrlMi = imageUrlMi;
    }

    public int getVoip() {
        return voip;
    }

    public void setVoip(int voip) {
        this.voip = voip;
    }

    public PushNotificationMessage() {
        isShowDetail = true;
    }

    /**
     * Reads every value in exactly the order writeToParcel writes it; moving or adding a field on
     * one side only shifts every later read onto the wrong value.
     */
    protected PushNotificationMessage(Parcel in) {
        isShowDetail = true;
        pushId = in.readString();
        receivedTime = in.readLong();
        objectName = in.readString();
        senderId = in.readString();
        senderName = in.readString();
        // Uses Uri's class loader so the parcel can recreate the Uri object; a null portrait
        // written by writeParcelable comes back as null.
        senderPortrait = in.readParcelable(Uri.class.getClassLoader());
        targetId = in.readString();
        targetUserName = in.readString();
        toId = in.readString();
        pushTitle = in.readString();
        pushContent = in.readString();
        pushData = in.readString();
        extra = in.readString();
        // Any non-zero byte means true, matching the 1 or 0 written for this flag.
        disablePushTitle = in.readByte() != 0;
        isFromPush = in.readString();
        // Turns the stored ordinal back into an enum value, for example 2 gives LOCAL_MESSAGE and
        // -1 gives UNKNOWN.
        sourceType = PushSourceType.ofValue(in.readInt());
        notificationId = in.readString();
        // The value read from the parcel replaces the default true set at the start of this
        // constructor.
        isShowDetail = in.readByte() != 0;
        // channelIdHW comes before channelIdMi here and in writeToParcel, which differs from the
        // field declaration order; the parcel order is the one that must be kept.
        channelIdHW = in.readString();
        channelIdMi = in.readString();
        channelIdOPPO = in.readString();
        collapseKeyFCM = in.readString();
        imageUrlFCM = in.readString();
        channelIdFCM = in.readString();
        imageUrlHW = in.readString();
        imageUrlMi = in.readString();
        busChannel = in.readString();
        pid = in.readString();
        intent = in.readString();
        // Read last because it is written last; a -1 written by a default instance comes back as
        // -1.
        voip = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero tells Parcelable that the written data holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeLong(receivedTime);
        dest.writeString(objectName);
        dest.writeString(senderId);
        dest.writeString(senderName);
        dest.writeParcelable(senderPortrait, flags);
        dest.writeString(targetId);
        dest.writeString(targetUserName);
        dest.writeString(toId);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeString(pushData);
        dest.writeString(extra);
        // Booleans go out as a single byte, 1 or 0, because the constructor reads them with
        // readByte.
        dest.writeByte((byte) (disablePushTitle ? 1 : 0));
        dest.writeString(isFromPush);
        // -1 marks a missing source type; it is not the ordinal of any constant, so ofValue maps
        // it to UNKNOWN.
        dest.writeInt(sourceType == null ? -1 : sourceType.ordinal());
        dest.writeString(notificationId);
        dest.writeByte((byte) (isShowDetail ? 1 : 0));
        dest.writeString(channelIdHW);
        dest.writeString(channelIdMi);
        dest.writeString(channelIdOPPO);
        dest.writeString(collapseKeyFCM);
        dest.writeString(imageUrlFCM);
        dest.writeString(channelIdFCM);
        dest.writeString(imageUrlHW);
        dest.writeString(imageUrlMi);
        dest.writeString(busChannel);
        dest.writeString(pid);
        dest.writeString(intent);
        // voip is written last, after intent, and the constructor reads it in the same last
        // position.
        dest.writeInt(voip);
    }

    /**
     * Android looks up this public static CREATOR field to unparcel the class; it only delegates
     * to the Parcel constructor.
     */
    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            // Returns an array of the requested size with every slot null, which Parcel fills when
            // reading arrays of this type.
            return new PushNotificationMessage[size];
        }
    };

    @Override
    public String toString() {
        // Prints the raw pushTitle, not the trimmed getter value; fields appear in a different
        // order than in the parcel, and voip is labelled isVoip.
        return "PushNotificationMessage{" +
                "pushId='" + pushId + '\'' +
                ", receivedTime=" + receivedTime +
                ", objectName='" + objectName + '\'' +
                ", senderId='" + senderId + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderPortrait=" + senderPortrait +
                ", targetId='" + targetId + '\'' +
                ", targetUserName='" + targetUserName + '\'' +
                ", toId='" + toId + '\'' +
                ", pushTitle='" + pushTitle + '\'' +
                ", pushContent='" + pushContent + '\'' +
                ", pushData='" + pushData + '\'' +
                ", extra='" + extra + '\'' +
                ", disablePushTitle=" + disablePushTitle +
                ", isFromPush='" + isFromPush + '\'' +
                ", sourceType=" + sourceType +
                ", intent='" + intent + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", isShowDetail=" + isShowDetail +
                ", channelIdMi='" + channelIdMi + '\'' +
                ", channelIdHW='" + channelIdHW + '\'' +
                ", channelIdOPPO='" + channelIdOPPO + '\'' +
                ", channelIdFCM='" + channelIdFCM + '\'' +
                ", collapseKeyFCM='" + collapseKeyFCM + '\'' +
                ", imageUrlFCM='" + imageUrlFCM + '\'' +
                ", imageUrlHW='" + imageUrlHW + '\'' +
                ", imageUrlMi='" + imageUrlMi + '\'' +
                ", busChannel='" + busChannel + '\'' +
                ", isVoip='" + voip + '\'' +
                ", pid='" + pid + '\'' +
                '}';
    }

    /**
     * The order of these constants sets the int each one is written as in a parcel, so writer and
     * reader must share the same order; reordering them changes which type a given number reads
     * back as.
     */
    public enum PushSourceType {
        FROM_OFFLINE_MESSAGE,
        FROM_ADMIN,
        LOCAL_MESSAGE,
        UNKNOWN;

        /**
         * Compares the value with each of the first three ordinals in turn; any other int, such as
         * -1, 3 or 7, falls through to UNKNOWN, so ofValue never returns null.
         */
        public static PushSourceType ofValue(int value) {
            if (value == FROM_OFFLINE_MESSAGE.ordinal()) {
                return FROM_OFFLINE_MESSAGE;
            } else if (value == FROM_ADMIN.ordinal()) {
                return FROM_ADMIN;
            } else if (value == LOCAL_MESSAGE.ordinal()) {
                return LOCAL_MESSAGE;
            } else return UNKNOWN;
        }
    }
}
