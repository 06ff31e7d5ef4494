/*
 * Defines the cross-process contract for the ad-block service as a Binder interface that follows
 * the standard AIDL Stub/Proxy layout. Stub is the service side: its constructor registers the
 * interface descriptor, and onTransact decodes each transaction code, calls the matching method
 * and writes the result into the reply parcel. Proxy is the client side: each method writes the
 * descriptor token and its arguments into a parcel, sends it with transact and reads the reply.
 * Both sides must write and read arguments in the same order and agree on the four transaction
 * codes.
 */
package com.norvara.browser.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AdBlockService对外的调用接口
 *
 */
public interface IAdBlockService extends IInterface {

    /**
     * 广告拦截网址
     *
     * @param data 需要过滤的URL
     * @return result 返回过滤后的URL
     * @throws RemoteException Process crash
     */
    String filterUrl(final String data) throws RemoteException;

    /**
     * 广告拦截杀进程
     * @throws RemoteException Process crash
     */
    void restartProcess() throws RemoteException;

    /**
     * 添加广告拦截的feature
     * @throws RemoteException Process crash
     */
    boolean addRule(final String context, final String host) throws RemoteException;

    /**
     * 添加广告过滤文件
     * @throws RemoteException Process crash
     */
    void reloadFilterFile(final String filename) throws RemoteException;


    /**
     * AdBlockService实现类的Binder类
     */
    abstract class Stub extends Binder implements IAdBlockService {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when a client
            // binds from the same process.
            this.attachInterface(this, "com.norvara.browser.service.IAdBlockService");
        }

        /**
         * Returns the stub itself when the binder lives in the caller's process, so calls become
         * plain Java calls; otherwise it wraps the remote binder in a Proxy. A null binder yields
         * null.
         */
        public static IAdBlockService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.norvara.browser.service.IAdBlockService");
            if (((iin != null) && (iin instanceof IAdBlockService))) {
                return ((IAdBlockService) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's interface query with the descriptor string that
                    // clients check against.
                    reply.writeString("com.norvara.browser.service.IAdBlockService");
                    return true;
                }
                case TRANSACTION_addRule: {
                    // Fails the call when the parcel's leading token differs from the descriptor,
                    // which keeps the reads below aligned with what Proxy wrote.
                    data.enforceInterface("com.norvara.browser.service.IAdBlockService");
                    // Reads context and then host, the same order in which Proxy.addRule writes
                    // them.
                    final String context = data.readString();
                    final String host = data.readString();
                    final boolean result = this.addRule(context, host);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_filterUrl: {
                    data.enforceInterface("com.norvara.browser.service.IAdBlockService");
                    final String res = data.readString();
                    final String result = this.filterUrl(res);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_reloadFilterFile: {
                    data.enforceInterface("com.norvara.browser.service.IAdBlockService");
                    final String fileName = data.readString();
                    this.reloadFilterFile(fileName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restartProcess: {
                    data.enforceInterface("com.norvara.browser.service.IAdBlockService");
                    this.restartProcess();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Stub and Proxy share these constants, so changing one value breaks clients that were
         * built against the old value.
         */
        static final int TRANSACTION_addRule = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_filterUrl = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_reloadFilterFile = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_restartProcess = (IBinder.FIRST_CALL_TRANSACTION + 3);

        private static class Proxy implements IAdBlockService {

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public boolean addRule(final String context, final String host) throws RemoteException {
                // 远程调用失败时返回 true
                boolean add = true;
                // Unlike the other proxy methods, this one catches every Throwable, so it never
                // throws despite its signature.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvara.browser.service.IAdBlockService");
                    data.writeString(context);
                    data.writeString(host);
                    mRemote.transact(Stub.TRANSACTION_addRule, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply before the result is
                    // read.
                    reply.readException();
                    add = reply.readInt() != 0;
                } catch (Throwable e) {
                } finally {
                    // Both parcels come from the pool via obtain and are returned in finally on
                    // every path.
                    reply.recycle();
                    data.recycle();
                }
                return add;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String filterUrl(final String url) throws RemoteException {
                // Exceptions from transact or readException propagate to the caller; the parcels
                // are still recycled in finally.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.norvara.browser.service.IAdBlockService");
                    data.writeString(url);
                    mRemote.transact(Stub.TRANSACTION_filterUrl, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void reloadFilterFile(final String fileName) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvara.browser.service.IAdBlockService");
                    data.writeString(fileName);
                    mRemote.transact(Stub.TRANSACTION_reloadFilterFile, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void restartProcess() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvara.browser.service.IAdBlockService");
                    // Sent as a two-way call with flags 0, so the caller blocks until the
                    // transaction completes.
                    mRemote.transact(Stub.TRANSACTION_restartProcess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Remote binder that every call is sent through; asBinder also returns it.
             */
            private IBinder mRemote;
        }

    }


}
