/*
 * Defines the six-call binder interface that BleSeService implements and the server-side stub that
 * decodes incoming transactions. Each transaction code selects a case in onTransact. That case
 * checks the interface token, reads arguments in order, calls the matching abstract method and
 * writes a no-exception header followed by the result. Clients must use the same descriptor
 * string, the same code numbering and the same argument and result layout.
 */
package com.ixreno.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BleService extends IInterface {

    /**
     * init SE
     */
    int init();

    /**
     * open channel, they are blocking methods
     *
     * @param selectApdu the AID to select
     */
    LogicChannel openLogicChannel(byte[] selectApdu);

    /**
     * close channel, they are blocking methods
     *
     * @param channel the target channel to be closed
     */
    int closeLogicChannel(int channel);

    /**
     * get <BleSE, BT> status
     *
     * @return "0101" when the SE is ready, "0100" when it is not, "0000" without a connected device
     */
    String getBleSeStatus();

    /**
     * get bleSE Info
     */
    String getBtcInfo();

    /**
     * get bleSE Info
     */
    String getCplcInfo();

    abstract class BleServiceStub extends Binder implements BleService {

        /**
         * Every caller must write this token. enforceInterface rejects transactions carrying a
         * different one, and the INTERFACE_TRANSACTION case returns it.
         */
        private static final String DESCRIPTOR = "com.unionpay.blepayservice.IBLEService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public BleServiceStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes not matched here fall through to Binder's default handling, which covers the
         * system-defined transactions.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_init: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.init();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_openLogicalChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    LogicChannel _result = this.openLogicChannel(_arg0);
                    reply.writeNoException();
                    // A leading int marks presence: 0 means null, 1 means a LogicChannel follows.
                    // The flag 1 passed to writeToParcel is
                    // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_closeLogicChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _result = this.closeLogicChannel(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_bleSEStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getBleSeStatus();
                    reply.writeNoException();
                    // The status string is written as is. The client reads one string back.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getBTCInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getBtcInfo();
                    reply.writeNoException();
                    // May write null, which getBtcInfo returns when no controller is present.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCPLCInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getCplcInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION. For example, getCPLCInfo is
         * FIRST_CALL_TRANSACTION + 5, and a client numbering the calls in a different order would
         * invoke the wrong method.
         */
        static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_openLogicalChannel = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_closeLogicChannel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_bleSEStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getBTCInfo = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getCPLCInfo = (IBinder.FIRST_CALL_TRANSACTION + 5);
    }

}
