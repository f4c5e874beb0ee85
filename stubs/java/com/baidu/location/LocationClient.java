// Stands in for the Baidu location SDK's LocationClient: reports Android's last known location, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String[] PROVIDERS =
            {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private Location addressFix;
    private Address address;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            report();
            if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    /** The newest last known fix of the providers; nothing is reported while none has one. */
    private void report() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : PROVIDERS) {
            if (provider.equals(LocationManager.GPS_PROVIDER) && !option.openGps) continue;
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: this provider has no fix
            }
        }
        if (best == null) return;
        BDLocation location = new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(),
                option.isNeedAddress ? address(best) : new Address(null, null, null));
        for (BDLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
    }

    /** Looked up again only when the position moved; a failed look-up gives an empty address. */
    private Address address(Location fix) {
        if (addressFix != null && addressFix.getLatitude() == fix.getLatitude()
                && addressFix.getLongitude() == fix.getLongitude()) return address;
        try {
            List<android.location.Address> found = Geocoder.isPresent()
                    ? new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty()) {
                android.location.Address a = found.get(0);
                addressFix = fix;
                return address = new Address(a.getAddressLine(0), a.getAdminArea(), a.getLocality());
            }
        } catch (Exception e) {
            // no geocoder service or no network: no address this time
        }
        return new Address(null, null, null);
    }
}
