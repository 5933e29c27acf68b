/*
 * Stand-in for Play services' cast module (a device's Google Play services and cast devices, absent
 * here), which CastContext loads through ModuleDescriptor: a cast context with no devices on the
 * network, so the cast state stays NO_DEVICES_AVAILABLE and there is never a session. Listeners are
 * taken and never called; sessions are never started. Its interfaces are the framework's own
 * (play-services-cast-framework 20.1.0, whose names are short).
 */
package com.google.android.gms.cast.framework.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.zzab;
import com.google.android.gms.cast.framework.zzad;
import com.google.android.gms.cast.framework.zzag;
import com.google.android.gms.cast.framework.zzaj;
import com.google.android.gms.cast.framework.zzal;
import com.google.android.gms.cast.framework.zzan;
import com.google.android.gms.cast.framework.zzar;
import com.google.android.gms.cast.framework.zzt;
import com.google.android.gms.cast.framework.zzw;
import com.google.android.gms.cast.framework.zzz;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.cast.zzq;
import com.google.android.gms.internal.cast.zzs;

import java.util.Map;

public class CastDynamiteModuleImpl extends Binder implements zzq {

    public CastDynamiteModuleImpl() {
        attachInterface(this, "com.google.android.gms.cast.framework.internal.ICastDynamiteModule");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The cast context: its route selector asks for the options' receiver; no app is visible. */
    @Override
    public zzw zze(IObjectWrapper context, CastOptions options, zzs router, Map sessionProviders) {
        // The context and the router go unused, and this context never reports a device. The cast
        // context built by Play services discovers receivers through the router.
        return new CastContextImpl(options, new SessionManagerImpl());
    }

    @Override
    public zzz zzf(CastOptions options, IObjectWrapper service, zzt listener) {
        // This and the next three factories return null, whereas Play services' module returns a
        // working object.
        return null;
    }

    @Override
    public zzag zzg(IObjectWrapper service, IObjectWrapper castContext, IObjectWrapper mediaOptions) {
        return null;
    }

    @Override
    public zzaj zzh(String category, String sessionId, zzar session) {
        return null;
    }

    @Override
    public com.google.android.gms.cast.framework.media.internal.zzi zzi(IObjectWrapper context,
            com.google.android.gms.cast.framework.media.internal.zzk callback, int width, int height,
            boolean upscale, long maxSize, int a, int b, int c) {
        return null;
    }

    static class CastContextImpl extends Binder implements zzw {
        final CastOptions options;
        final SessionManagerImpl sessionManager;

        CastContextImpl(CastOptions options, SessionManagerImpl sessionManager) {
            this.options = options;
            this.sessionManager = sessionManager;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public Bundle zze() {
            return new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()))
                    .build().asBundle();
        }

        @Override
        public zzad zzf() {
            return new DiscoveryManagerImpl();
        }

        @Override
        public zzal zzg() {
            return sessionManager;
        }

        @Override
        public void zzh(String receiverApplicationId, Map sessionProviders) {
        }

        @Override
        public boolean zzi() {
            return false;
        }
    }

    /** The discovery manager, which finds nothing. */
    static class DiscoveryManagerImpl extends Binder implements zzad {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public IObjectWrapper zze() {
            return ObjectWrapper.wrap(null);
        }
    }

    static class SessionManagerImpl extends Binder implements zzal {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int zze() {
            return CastState.NO_DEVICES_AVAILABLE;
        }

        /** The current session: none. */
        @Override
        public IObjectWrapper zzf() {
            return ObjectWrapper.wrap(null);
        }

        @Override
        public IObjectWrapper zzg() {
            return ObjectWrapper.wrap(null);
        }

        @Override
        public void zzh(zzab castStateListener) {
        }

        @Override
        public void zzi(zzan sessionManagerListener) {
        }

        @Override
        public void zzj(boolean stopCasting, boolean endSession) {
        }

        @Override
        public void zzk(zzab castStateListener) {
        }

        @Override
        public void zzl(zzan sessionManagerListener) {
        }

        @Override
        public void zzm(Bundle routeInfo) {
        }
    }
}
