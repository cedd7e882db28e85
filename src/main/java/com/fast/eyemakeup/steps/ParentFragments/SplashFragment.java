/*
 * Shows a splash layout and starts the Mobile Ads SDK with the app id from resources. After
 * DURATION_SPLASH milliseconds it swaps itself for HomeFragment in the shared content container.
 */
package com.fast.eyemakeup.steps.ParentFragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fast.eyemakeup.steps.R;
import com.fast.eyemakeup.steps.Utils.CustomToast;
import com.google.android.gms.ads.MobileAds;

public class SplashFragment extends Fragment {

    private final int DURATION_SPLASH = 3000;

    public static int notificationId = 0;

    private void launchHome(){
        // The Handler is created on the main thread in onCreateView, so the delayed navigation
        // runs there; any failure is printed and, if the fragment is still attached, shown as a
        // toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    navtoHomeFragment();
                }
                catch (Exception e){
                    e.printStackTrace();
                    if(getActivity()!=null)
                        CustomToast.showToastMessage(getActivity(), "Error:\n" + e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        }, DURATION_SPLASH);
    }

    private void navtoHomeFragment(){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // replace without addToBackStack, so back from the home screen does not return to the
        // splash.
        fragmentTransaction.replace(R.id.act_intro_content_frg, new HomeFragment(), "HomeFragment");
        // Allows the commit even if the activity saved its state during the 3-second wait, where
        // commit() would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rView = inflater.inflate(R.layout.fragment_splash, container, false);

        launchHome();
        MobileAds.initialize(getActivity(), getResources().getString(R.string.admob_ad_application_id));

        return rView;
    }

}
