/*
 * Defines a Binder IPC contract with a single synchronous call, basicTypes, that carries an int, a
 * long, a boolean, a float, a double and a String. On the calling side, Proxy writes the arguments
 * into a Parcel and sends them with transact. On the receiving side, Stub.onTransact reads them
 * back and hands them to the subclass's basicTypes. asInterface returns the Stub itself when the
 * binder lives in the same process, and wraps it in a Proxy otherwise. The write order in Proxy
 * must match the read order in onTransact.
 */
package com.melriza.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterface extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat,
                    double aDouble, String aString) throws RemoteException;

    abstract class Stub extends Binder implements IMyAidlInterface {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the same value; a mismatch makes
         * enforceInterface throw SecurityException.
         */
        private static final String DESCRIPTOR = "com.melriza.ipc.IMyAidlInterface";

        /**
         * Both ends compare against this code; a second method would take FIRST_CALL_TRANSACTION +
         * 1.
         */
        static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder within
            // the same process finds it and asInterface can skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; otherwise it returns the local Stub for direct Java calls, or a
         * Proxy for a binder from another process.
         */
        public static IMyAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof IMyAidlInterface)) {
                return ((IMyAidlInterface) localInterface);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_basicTypes:
                    // The token sits first in the parcel, so it has to be checked before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _anInt;
                    // Reads follow the Proxy's write order exactly; swapping any two would misread
                    // every later field.
                    _anInt = data.readInt();
                    long _aLong;
                    _aLong = data.readLong();
                    boolean _aBoolean;
                    // The boolean travels as an int: true is written as 1 and read back as 0 != 1,
                    // which is true, and any nonzero value reads as true.
                    _aBoolean = (0 != data.readInt());
                    float _aFloat;
                    _aFloat = data.readFloat();
                    double _aDouble;
                    _aDouble = data.readDouble();
                    String _aString;
                    _aString = data.readString();
                    this.basicTypes(_anInt, _aLong, _aBoolean,
                            _aFloat, _aDouble, _aString);
                    // Marks success in the reply; Proxy.readException consumes this marker.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }


        private static class Proxy implements IMyAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, so they go back even
                // if transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags 0 make this a blocking call that returns only after the remote
                    // onTransact has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // Rethrows an exception that the remote side reported in the reply; on success
                    // it returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
