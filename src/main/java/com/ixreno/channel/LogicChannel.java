package com.ixreno.channel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打开的逻辑通道：通道号、选择应用的应答和用于传输 APDU 的 TransCmdService
 */
public class LogicChannel implements Parcelable {

    private final int channel;
    private final String selectResponse;
    private final TransCmdService trans;

    public LogicChannel(int channel, String selectResponse, TransCmdService trans) {
        this.channel = channel;
        this.selectResponse = selectResponse;
        this.trans = trans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channel);
        dest.writeString(selectResponse);
        dest.writeStrongBinder(trans.asBinder());
    }

    public static final Creator<LogicChannel> CREATOR = new Creator<LogicChannel>() {
        @Override
        public LogicChannel createFromParcel(Parcel in) {
            return new LogicChannel(in.readInt(), in.readString(),
                    TransCmdService.TransCmdServiceStub.asInterface(in.readStrongBinder()));
        }

        @Override
        public LogicChannel[] newArray(int size) {
            return new LogicChannel[size];
        }
    };
}
