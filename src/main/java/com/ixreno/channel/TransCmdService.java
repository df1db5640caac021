/*
 * Defines the per-channel binder interface used for close, isClosed and transmit. Its stub serves
 * calls by decoding transaction codes. asInterface gives callers either the in-process stub itself
 * or a proxy that marshals calls to a remote binder. Stub and proxy must agree on DESCRIPTOR, on
 * the transaction codes and on the order in which arguments and results are written.
 */
package com.ixreno.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TransCmdService extends IInterface {

    /**
     * close the channel
     */
    int close() throws RemoteException;

    /**
     * is channel  to be closed
     */
    boolean isClosed() throws RemoteException;

    /**
     * send data to SE and get the response back. They are blocking methods.
     *
     * @param apdu data
     * @return response data
     */
    byte[] transmit(byte[] apdu) throws RemoteException;

    abstract class TransCmdServiceStub extends Binder implements TransCmdService {

        /**
         * The proxy writes this token and the stub enforces it, so both must use the same string.
         */
        private static final String DESCRIPTOR = "com.unionpay.blepayservice.IBLETransCMDService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public TransCmdServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. In-process, queryLocalInterface finds the stub registered by
         * attachInterface and calls skip marshalling. Otherwise the binder is wrapped in a proxy.
         */
        public static TransCmdService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof TransCmdService))) {
                return ((TransCmdService) iin);
            }
            return new TransCmdServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case validates the token, runs the method and writes a no-exception header before
         * the result. That header is what the proxy's readException expects.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_close: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.close();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isClosed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isClosed();
                    reply.writeNoException();
                    // The boolean travels as int 1 or 0. The proxy treats any non-zero value as
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_transmit: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    byte[] _result = this.transmit(_arg0);
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION. The proxy sends these same constants, so
         * renumbering one side alone misroutes calls.
         */
        static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isClosed = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_transmit = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Each call obtains two parcels, writes the token and arguments, and blocks in transact
         * until the reply arrives. readException rethrows any exception the remote side reported.
         * The finally block recycles both parcels even when transact or a read throws.
         */
        private static class TransCmdServiceProxy implements TransCmdService {
            private IBinder remote;

            TransCmdServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the reply, unlike
                    // FLAG_ONEWAY.
                    remote.transact(TransCmdServiceStub.TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isClosed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TransCmdServiceStub.TRANSACTION_isClosed, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] transmit(byte[] command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, in the order the stub reads it with
                    // createByteArray.
                    _data.writeByteArray(command);
                    remote.transact(TransCmdServiceStub.TRANSACTION_transmit, _data, _reply, 0);
                    _reply.readException();
                    // Reads the array in the same way the stub wrote it with writeByteArray.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }

}
