package com.common.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.core.app.AppContextHolder;
import com.data.bean.CityInfo;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Locates the device once per startLocation(): the last known fix (GPS, then network) is reverse-geocoded
 * into city (state 1), or city gets state 0 when there is no fix or no address. Observers are told on the
 * main thread.
 */
public class LocationObservable extends Observable {
    private static LocationObservable instance;
    private CityInfo city = new CityInfo();

    public static synchronized LocationObservable getInstance() {
        if (instance == null) {
            instance = new LocationObservable();
        }
        return instance;
    }

    public CityInfo getCity() {
        return city;
    }

    public void setObserver(Observer observer) {
        addObserver(observer);
    }

    /** The geocoder may go to the network, so the lookup runs off the main thread. */
    public void startLocation() {
        new Thread(() -> {
            CityInfo result = locate();
            new Handler(Looper.getMainLooper()).post(() -> {
                city = result;
                setChanged();
                notifyObservers();
            });
        }).start();
    }

    private CityInfo locate() {
        CityInfo result = new CityInfo();
        result.setState(0);
        try {
            Context context = AppContextHolder.CONTEXT;
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                return result;
            }
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return result;
            }
            Address address = addresses.get(0);
            result.setProvince(address.getAdminArea());
            result.setCity(address.getLocality());
            result.setDistrict(address.getSubLocality());
            result.setState(1);
        } catch (Exception e) {
            result.setState(0);
        }
        return result;
    }
}
