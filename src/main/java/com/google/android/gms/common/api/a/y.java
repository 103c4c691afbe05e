/*
 * Coordinates several API clients behind one connection: connect() settles a sign-in mode, hg
 * builds the delegate bcB once, and Fd starts it. Calls enter through a() and b(). a() parks them
 * in bcC until bcB exists, and i() replays that queue after a successful connection. Runners given
 * out are tracked in bcL and settled by r(), aB() and disconnect(). Connection callbacks and
 * failure listeners are held in bcA and notified on its handler thread under its aMI monitor.
 * After a cause-1 suspension the client enters a resuming state (bcD) driven by delayed messages
 * on bcG.
 */
package com.google.android.gms.common.api.a;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.bz;
import android.util.Log;

import com.google.android.gms.crypto.vw;
import com.google.android.gms.crypto.vx;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;

public final class y extends com.google.android.gms.common.api.g implements aq {
    private com.google.android.gms.common.api.d<? extends vw, vx> bbk;
    final Lock bbW;
    final Looper bbi;
    final Set<af<?>> bcL;
    private final ab bcG;
    private final com.google.android.gms.common.j bbj;
    Set<au> bcO = null;
    /**
     * Sign-in mode 1, 2 or 3, named by hh. It stays null until chosen, and once set hg rejects any
     * different value.
     */
    private Integer bcN = null;
    private final com.google.android.gms.common.internal.ae bcA;
    private final Context mContext;
    /**
     * True while resuming after a suspension. It is volatile, so a read made without holding bbW
     * still sees the latest write.
     */
    volatile boolean bcD = false;
    /**
     * Delay in milliseconds before message 1 reaches bcG while resuming: 120000 ms, which is two
     * minutes.
     */
    private long bcE = 120000;
    /**
     * Delay before message 2 reaches bcG while resuming: 5000 ms. This is shorter than bcE, so
     * message 2 is due first.
     */
    private long bcF = 5000;
    private final ArrayList<g> bcM;
    private ad bcH;
    private final ae bcP = new z(this);
    private com.google.android.gms.common.internal.s bcp;
    private Map<com.google.android.gms.common.api.a_2<?>, Integer> bcq;
    private Map<com.google.android.gms.common.api.f<?>, com.google.android.gms.common.api.e> bcI;
    private final int bbh;
    private final com.google.android.gms.common.internal.af bcQ = new aa(this);
    private ap bcB = null;
    Set<Scope> bcJ = new HashSet();
    /**
     * Calls waiting for bcB. a() fills it before connect, and b() fills it while resuming.
     */
    final Queue<c_2<?, ?>> bcC = new LinkedList();
    /**
     * Entries are held weakly, so this set keeps none of them alive. disconnect() clears each
     * entry and then empties the set.
     */
    private final Set<bz<?>> bcK = Collections.newSetFromMap(new WeakHashMap());

    public y(Context context, Lock lock, Looper looper, com.google.android.gms.common.internal.s settings,
            com.google.android.gms.common.j availability,
            com.google.android.gms.common.api.d<? extends vw, vx> clientBuilder,
            Map<com.google.android.gms.common.api.a_2<?>, Integer> map,
            List<com.google.android.gms.common.api.j> list,
            List<com.google.android.gms.common.api.k> failedListeners,
            Map<com.google.android.gms.common.api.f<?>, com.google.android.gms.common.api.e> clients, int i,
            int signInMode, ArrayList<g> components) {
        this.mContext = context;
        this.bbW = lock;
        this.bcA = new com.google.android.gms.common.internal.ae(looper, this.bcQ);
        this.bbi = looper;
        this.bcG = new ab(this, looper);
        this.bbj = availability;
        this.bbh = i;
        // A non-negative i means the mode arrives with construction. connect() then requires bcN
        // to be present instead of deriving it.
        if (this.bbh >= 0) {
            this.bcN = Integer.valueOf(signInMode);
        }
        this.bcq = map;
        this.bcI = clients;
        this.bcM = components;
        // The concurrent backing set lets aB() remove entries while it is iterating, without a
        // ConcurrentModificationException.
        this.bcL = Collections.newSetFromMap(new ConcurrentHashMap(16, 0.75f, 2));
        // Register each connection callback with the event manager
        for (com.google.android.gms.common.api.j callbacks : list) {
            android.support.v4.app.h.k(callbacks);
            // The check and the add happen under aMI, so the same callbacks object is registered
            // at most once and a duplicate only logs a warning.
            synchronized (this.bcA.aMI) {
                if (this.bcA.beW.contains(callbacks)) {
                    Log.w("GmsClientEvents", "registerConnectionCallbacks(): listener " + callbacks + " is already registered");
                } else {
                    this.bcA.beW.add(callbacks);
                }
            }
            // A callback registered while bcA already reports connected gets a message 1 posted to
            // bcA's handler right away.
            if (this.bcA.beV.isConnected()) {
                this.bcA.mHandler.sendMessage(this.bcA.mHandler.obtainMessage(1, callbacks));
            }
        }
        for (com.google.android.gms.common.api.k listener : failedListeners) {
            this.bcA.a(listener);
        }
        this.bcp = settings;
        this.bbk = clientBuilder;
    }

    @Override
    public final <A extends com.google.android.gms.common.api.e, T extends c_2<? extends com.google.android.gms.common.api.p, A>> T b(T t) {
        // A task without a baY key cannot be routed to a client, so it is rejected before the lock
        // is taken.
        android.support.v4.app.h.b(t.baY != null, "This task can not be executed (it's probably a Batch or malformed)");
        this.bbW.lock();
        try {
            // Unlike a(T), this method does not queue: it fails unless connect() has built bcB.
            if (this.bcB == null) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            T result;
            // While resuming, t joins bcC and the whole queue is drained. Each entry is tracked in
            // bcL through a(af), then given Status.bbr at once instead of reaching bcB.
            if (this.bcD) {
                this.bcC.add(t);
                while (!this.bcC.isEmpty()) {
                    af apiCallRunner = (af) this.bcC.remove();
                    a(apiCallRunner);
                    apiCallRunner.a(Status.bbr);
                }
                result = t;
            } else {
                result = this.bcB.b(t);
            }
            return result;
        } finally {
            this.bbW.unlock();
        }
    }

    @Override
    public final <A extends com.google.android.gms.common.api.e, R extends com.google.android.gms.common.api.p, T extends c_2<R, A>> T a(T t) {
        boolean configured = true;
        android.support.v4.app.h.b(t.baY != null, "This task can not be enqueued (it's probably a Batch or malformed)");
        // Only calls whose baY key has a client in bcI are accepted. For example, a key that was
        // never requested fails the check that follows.
        if (!this.bcI.containsKey(t.baY)) {
            configured = false;
        }
        android.support.v4.app.h.b(configured, "GoogleApiClient is not configured to use the API required for this call.");
        this.bbW.lock();
        try {
            T result;
            // Before connect() builds bcB, the call waits in bcC until i() replays it.
            if (this.bcB == null) {
                this.bcC.add(t);
                result = t;
            } else {
                result = this.bcB.a(t);
                return result;
            }
            return result;
        } finally {
            this.bbW.unlock();
        }
    }

    @Override
    public final Looper getLooper() {
        return this.bbi;
    }

    @Override
    public final <C extends com.google.android.gms.common.api.e> C a(com.google.android.gms.common.api.f<C> key) {
        com.google.android.gms.common.api.e client = this.bcI.get(key);
        // A key missing from bcI yields null, and this check rejects it with the message shown.
        android.support.v4.app.h.b(client, "Appropriate Api was not requested.");
        return (C) client;
    }

    @Override
    public final boolean isConnected() {
        return this.bcB != null && this.bcB.isConnected();
    }

    @Override
    public final void connect() {
        boolean valid;
        this.bbW.lock();
        try {
            // There are three paths. An explicit mode must already be set. An unset mode is
            // derived from the clients. A preset mode 2 is refused here.
            if (this.bbh >= 0) {
                if (this.bcN != null) {
                    valid = true;
                } else {
                    valid = false;
                }
                android.support.v4.app.h.a(valid, "Sign-in mode should have been set explicitly by auto-manage.");
            } else if (this.bcN == null) {
                // For example, with bbh = -1 and one client whose EE() is true, bcN becomes 1.
                this.bcN = Integer.valueOf(a(this.bcI.values(), false));
            } else if (this.bcN.intValue() == 2) {
                throw new IllegalStateException("Cannot call connect() when SignInMode is set to SIGN_IN_MODE_OPTIONAL. Call connect(SIGN_IN_MODE_OPTIONAL) instead.");
            }
            int intValue = this.bcN.intValue();
            // This second acquisition is matched by the inner finally, so the lock and unlock
            // counts balance.
            this.bbW.lock();
            if (intValue == 3 || intValue == 1 || intValue == 2) {
                valid = true;
            } else {
                valid = false;
            }
            try {
                android.support.v4.app.h.b(valid, "Illegal sign-in mode: " + intValue);
                hg(intValue);
                Fd();
            } finally {
                this.bbW.unlock();
            }
        } finally {
            this.bbW.unlock();
        }
    }

    @Override
    public final void disconnect() {
        this.bbW.lock();
        try {
            // aB keeps runners only when bcB exists and its disconnect() returns false. With no
            // bcB the argument is false, so runners lacking EK() are cancelled.
            aB(this.bcB != null ? !this.bcB.disconnect() : false);
            for (bz item : this.bcK) {
                item.clear();
            }
            this.bcK.clear();
            Iterator it = this.bcC.iterator();
            while (it.hasNext()) {
                af apiCallRunner = (af) it.next();
                apiCallRunner.a((ae) null);
                apiCallRunner.cancel();
            }
            this.bcC.clear();
            // With no bcB there is no resuming state or bcA event state to reset, so Fe() and FB()
            // are skipped.
            if (this.bcB == null) {
                return;
            }
            Fe();
            this.bcA.FB();
        } finally {
            this.bbW.unlock();
        }
    }

    /**
     * Returns 1 when any client's EE() is true, and 3 otherwise. For example, clients giving
     * false, false, true yield 1, and an empty iterable yields 3. The flag does not enter the
     * result.
     */
    public static int a(Iterable<com.google.android.gms.common.api.e> iterable, boolean optional) {
        boolean requiresSignIn = false;
        for (com.google.android.gms.common.api.e client : iterable) {
            if (client.EE()) {
                requiresSignIn = true;
            }
        }
        if (requiresSignIn) {
            return 1;
        }
        return 3;
    }

    /**
     * Fixes the mode on first use and checks it on later calls. It builds bcB only once, so calls
     * after the first only validate the mode.
     */
    private void hg(int i) {
        if (this.bcN == null) {
            this.bcN = Integer.valueOf(i);
        } else if (this.bcN.intValue() != i) {
            throw new IllegalStateException("Cannot use sign-in mode: " + hh(i) + ". Mode was already set to " + hh(this.bcN.intValue()));
        }
        if (this.bcB == null) {
            boolean requiresSignIn = false;
            for (com.google.android.gms.common.api.e client : this.bcI.values()) {
                if (client.EE()) {
                    requiresSignIn = true;
                }
            }
            // Mode 1 with no EE() client throws. Mode 2 with at least one EE() client builds h.
            // Every other case falls through to ah: mode 1, mode 3, and mode 2 without such a
            // client.
            switch (this.bcN.intValue()) {
                case 1:
                    if (!requiresSignIn) {
                        throw new IllegalStateException("SIGN_IN_MODE_REQUIRED cannot be used on a GoogleApiClient that does not contain any authenticated APIs. Use connect() instead.");
                    }
                    break;
                case 2:
                    if (requiresSignIn) {
                        this.bcB = new h(this.mContext, this, this.bbW, this.bbi, this.bbj, this.bcI, this.bcp, this.bcq, this.bbk, this.bcM);
                        return;
                    }
                    break;
            }
            this.bcB = new ah(this.mContext, this, this.bbW, this.bbi, this.bbj, this.bcI, this.bcp, this.bcq, this.bbk, this.bcM, this);
        }
    }

    private static String hh(int i) {
        switch (i) {
            case 1:
                return "SIGN_IN_MODE_REQUIRED";
            case 2:
                return "SIGN_IN_MODE_OPTIONAL";
            case 3:
                return "SIGN_IN_MODE_NONE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Needs bcB, which hg builds. Setting beZ first lets the notification loops, which stop once
     * beZ is false, deliver events for this attempt.
     */
    final void Fd() {
        this.bcA.beZ = true;
        this.bcB.connect();
    }

    @Override
    public final void r(int i, boolean resetRunners) {
        // Only cause 1, without a runner reset and not already resuming, starts resuming. bcH is
        // created once and reused until Fe() unregisters it.
        if (i == 1 && !resetRunners && !this.bcD) {
            this.bcD = true;
            if (this.bcH == null) {
                this.bcH = al.a(this.mContext.getApplicationContext(), new ad(this), this.bbj);
            }
            // Both timers run together. Message 2 is due after 5000 ms and message 1 after 120000
            // ms.
            this.bcG.sendMessageDelayed(this.bcG.obtainMessage(1), this.bcE);
            this.bcG.sendMessageDelayed(this.bcG.obtainMessage(2), this.bcF);
        }
        // Every runner still tracked is failed with status code 8. When resetRunners is true, EP()
        // runs on each runner first.
        for (af runner : this.bcL) {
            if (resetRunners) {
                runner.EP();
            }
            runner.b(new Status(8, "The connection to Google Play services was lost"));
        }
        this.bcL.clear();
        // Notify the registered connection callbacks of the suspension
        android.support.v4.app.h.a(Looper.myLooper() == this.bcA.mHandler.getLooper(),
                "onUnintentionalDisconnection must only be called on the Handler thread");
        this.bcA.mHandler.removeMessages(1);
        synchronized (this.bcA.aMI) {
            this.bcA.bfb = true;
            ArrayList list = new ArrayList<>(this.bcA.beW);
            int generation = this.bcA.bfa.get();
            for (com.google.android.gms.common.api.j callbacks : (ArrayList<com.google.android.gms.common.api.j>) list) {
                // The list is a copy, so callbacks may unregister themselves during the loop. The
                // loop stops early if beZ is cleared or the bfa generation changes mid-pass.
                if (!this.bcA.beZ || this.bcA.bfa.get() != generation) {
                    break;
                }
                if (this.bcA.beW.contains(callbacks)) {
                    callbacks.onConnectionSuspended(i);
                }
            }
            this.bcA.beX.clear();
            this.bcA.bfb = false;
        }
        this.bcA.FB();
        // Cause 2 reconnects at once through Fd().
        if (i == 2) {
            Fd();
        }
    }

    @Override
    public final void i(Bundle bundle) {
        // Queued calls are replayed through b(). b() throws when bcB is null, so this path relies
        // on bcB already existing.
        while (!this.bcC.isEmpty()) {
            b(this.bcC.remove());
        }
        // Notify the registered connection callbacks of the successful connection
        android.support.v4.app.h.a(Looper.myLooper() == this.bcA.mHandler.getLooper(),
                "onConnectionSuccess must only be called on the Handler thread");
        synchronized (this.bcA.aMI) {
            // bfb marks a notification pass in progress. A nested pass, or beX entries left from
            // an earlier pass, fails these checks.
            android.support.v4.app.h.g(!this.bcA.bfb);
            this.bcA.mHandler.removeMessages(1);
            this.bcA.bfb = true;
            android.support.v4.app.h.g(this.bcA.beX.size() == 0);
            ArrayList list = new ArrayList<>(this.bcA.beW);
            int generation = this.bcA.bfa.get();
            for (com.google.android.gms.common.api.j callbacks : (ArrayList<com.google.android.gms.common.api.j>) list) {
                // Stops delivering if the connection drops, beZ is cleared or the generation
                // changes. Callbacks listed in beX are skipped.
                if (!this.bcA.beZ || !this.bcA.beV.isConnected() || this.bcA.bfa.get() != generation) {
                    break;
                }
                if (!this.bcA.beX.contains(callbacks)) {
                    callbacks.onConnected(bundle);
                }
            }
            this.bcA.beX.clear();
            this.bcA.bfb = false;
        }
    }

    @Override
    public final void d(ConnectionResult connectionResult) {
        // When bbj.zzd returns false for the result's baR code, resuming stops through Fe().
        if (!this.bbj.zzd(this.mContext, connectionResult.baR)) {
            Fe();
        }
        // Failure listeners are told only when the client is not resuming. While resuming the
        // failure is not reported to them.
        if (!this.bcD) {
            // Notify the registered failure listeners
            android.support.v4.app.h.a(Looper.myLooper() == this.bcA.mHandler.getLooper(),
                    "onConnectionFailure must only be called on the Handler thread");
            this.bcA.mHandler.removeMessages(1);
            synchronized (this.bcA.aMI) {
                ArrayList list = new ArrayList<>(this.bcA.beY);
                int generation = this.bcA.bfa.get();
                for (com.google.android.gms.common.api.k listener : (ArrayList<com.google.android.gms.common.api.k>) list) {
                    if (!this.bcA.beZ || this.bcA.bfa.get() != generation) {
                        break;
                    }
                    if (this.bcA.beY.contains(listener)) {
                        listener.onConnectionFailed(connectionResult);
                    }
                }
            }
            this.bcA.FB();
        }
    }

    /**
     * Returns true only when it actually ended resuming. Callers such as access$2000 use this to
     * reconnect just once.
     */
    final boolean Fe() {
        if (!this.bcD) {
            return false;
        }
        this.bcD = false;
        this.bcG.removeMessages(2);
        this.bcG.removeMessages(1);
        if (this.bcH != null) {
            this.bcH.unregister();
            this.bcH = null;
        }
        return true;
    }

    // Reconnects if the client is still resuming.
    static void access$1800(y apiClient) {
        apiClient.bbW.lock();
        try {
            if (apiClient.bcD) {
                apiClient.Fd();
            }
        } finally {
            apiClient.bbW.unlock();
        }
    }

    // Stops resuming and reconnects if it was resuming.
    static void access$2000(y apiClient) {
        apiClient.bbW.lock();
        try {
            if (apiClient.Fe()) {
                apiClient.Fd();
            }
        } finally {
            apiClient.bbW.unlock();
        }
    }

    // Always null; callers check the result before use.
    static com.google.android.gms.common.api.r access$2300(y apiClient) {
        return null;
    }

    @Override
    public final boolean a(com.google.android.gms.common.api.a_2<?> api) {
        return this.bcI.containsKey(api.ED());
    }

    /**
     * Tracks the runner in bcL and attaches bcP, whose b() removes it from bcL again.
     */
    final <A extends com.google.android.gms.common.api.e> void a(af<A> apiCallRunner) {
        this.bcL.add(apiCallRunner);
        apiCallRunner.a(this.bcP);
    }

    /**
     * Iterating and removing at once is safe here because bcL is backed by a ConcurrentHashMap.
     */
    final void aB(boolean retainRunners) {
        for (af apiCallRunner : this.bcL) {
            // Runners without EK() are either kept through ER() or cancelled and dropped,
            // depending on retainRunners.
            if (apiCallRunner.EK() == null) {
                if (retainRunners) {
                    apiCallRunner.ER();
                    continue;
                }
                apiCallRunner.cancel();
                this.bcL.remove(apiCallRunner);
                continue;
            }
            apiCallRunner.EP();
            // Looks up the runner's client by its ED() key and takes that client's binder from
            // EG().
            IBinder binder = a(apiCallRunner.ED()).EG();
            // A ready runner only gets the ac listener. A pending runner also needs a live binder
            // that can be linked for death notice.
            if (apiCallRunner.isReady()) {
                apiCallRunner.a(new ac(apiCallRunner, null, binder, (byte) 0));
            } else if (binder != null && binder.isBinderAlive()) {
                ac binderDeathListener = new ac(apiCallRunner, null, binder, (byte) 0);
                apiCallRunner.a(binderDeathListener);
                try {
                    binder.linkToDeath(binderDeathListener, 0);
                } catch (RemoteException e) {
                    apiCallRunner.cancel();
                    apiCallRunner.EK().intValue();
                    ((com.google.android.gms.common.api.r) null).Fn();
                }
            } else {
                apiCallRunner.a((ae) null);
                apiCallRunner.cancel();
                apiCallRunner.EK().intValue();
                ((com.google.android.gms.common.api.r) null).Fn();
            }
            // Every runner that has EK() leaves bcL after its branch runs, whichever branch it
            // was.
            this.bcL.remove(apiCallRunner);
        }
    }

    /**
     * The result is true only when bcO is non-null and non-empty. It is read under bbW so that it
     * agrees with writers holding the lock.
     */
    final boolean Ff() {
        boolean pending = false;
        this.bbW.lock();
        try {
            if (this.bcO != null && !this.bcO.isEmpty()) {
                pending = true;
            }
        } finally {
            this.bbW.unlock();
        }
        return pending;
    }

    @Override
    public final void a(com.google.android.gms.common.api.k listener) {
        this.bcA.a(listener);
    }

    @Override
    public final void b(com.google.android.gms.common.api.k listener) {
        android.support.v4.app.h.k(listener);
        synchronized (this.bcA.aMI) {
            // Removing a listener that was never registered only logs a warning and does not
            // throw.
            if (!this.bcA.beY.remove(listener)) {
                Log.w("GmsClientEvents", "unregisterConnectionFailedListener(): listener " + listener + " not found");
            }
        }
    }

    @Override
    public final boolean b(com.google.android.gms.common.api.a_2<?> api) {
        boolean connected = false;
        com.google.android.gms.common.api.e client = this.bcI.get(api.ED());
        if (client != null && client.isConnected()) {
            connected = true;
        }
        return connected;
    }

    @Override
    public final void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        // Prints this client's own state first and then appends bcB's dump, if bcB exists.
        printWriter.append(prefix).append("mContext=").println(this.mContext);
        printWriter.append(prefix).append("mResuming=").print(this.bcD);
        printWriter.append(" mWorkQueue.size()=").print(this.bcC.size());
        printWriter.append(" mUnconsumedRunners.size()=").println(this.bcL.size());
        if (this.bcB != null) {
            this.bcB.dump(prefix, fileDescriptor, printWriter, args);
        }
    }

    /**
     * Captures dump() output as a string, with an empty prefix and no descriptor or arguments.
     */
    final String Fg() {
        StringWriter stringWriter = new StringWriter();
        dump("", null, new PrintWriter(stringWriter), null);
        return stringWriter.toString();
    }
}
