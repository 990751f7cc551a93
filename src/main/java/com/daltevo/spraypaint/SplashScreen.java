/*
 * Starts loading the save ad only when NetworkChecker finds a connection, then launches
 * SprayActivity and finishes itself so it leaves the back stack.
 */
package com.daltevo.spraypaint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher: loads the save ad when online, then opens the Edit screen.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Left null when the device is offline at launch, so any reader must handle null.
     */
    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (new NetworkChecker(this).isConnectingToInternet()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_save));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        startActivity(new Intent(this, SprayActivity.class));
        finish();
    }
}
