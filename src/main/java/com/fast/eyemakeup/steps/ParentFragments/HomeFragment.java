/*
 * Runs the home screen: four buttons lead to the listing (all items or favourites), a store search
 * by publisher, or a share sheet, and a slider advertises other apps. On view creation it shows
 * ads, runs the app rater and starts a web request. The request's callback copies the static
 * response into lstMyApps, removes packages already installed and hands the list to a ViewPager. A
 * Timer then moves the pager on the UI thread until the fragment is destroyed. The listing is
 * added over this fragment, which is hidden rather than replaced, so its state survives the back
 * press.
 */
package com.fast.eyemakeup.steps.ParentFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fast.eyemakeup.steps.AppConfig;
import com.fast.eyemakeup.steps.IntroActivity;
import com.fast.eyemakeup.steps.NewArrival.IWebCallback;
import com.fast.eyemakeup.steps.NewArrival.NewArrival_WebHit_Get_GetMyApps;
import com.fast.eyemakeup.steps.NewArrival.RModel_MyApps;
import com.fast.eyemakeup.steps.NewArrival.TouchImageView;
import com.fast.eyemakeup.steps.R;
import com.fast.eyemakeup.steps.Utils.AppRater;
import com.fast.eyemakeup.steps.Utils.CustomToast;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Wraps the slider and stays GONE until a result leaves at least one app to show; onResume
     * uses its visibility to tell whether the slider has been filled.
     */
    private RelativeLayout rlContainerNewArvl;
    private ViewPager vwPagerNewArvl;
    /**
     * Replaced on each updateSlider call, and the old timer is cancelled first, so only one task
     * drives the pager at a time.
     */
    private Timer tmrNewArvl;
    /**
     * Index of the next page the timer will select; CustomTimerTask describes how it wraps.
     */
    private int currentPage;
    /**
     * Shared by the web callback, the pager adapter, the click handler and the timer; its indices
     * are the pager positions.
     */
    private ArrayList<MyApp> lstMyApps;

    /**
     * Milliseconds before the first automatic page change; SLIDER_PERIOD is the gap between later
     * changes.
     */
    private final int SLIDER_DELAY = 3000;
    private final int SLIDER_PERIOD = 6000;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * All four buttons share this fragment as their listener, and onClick tells them apart by view
     * id.
     */
    private void bindViews(final View view){
        final Button btnMain = view.findViewById(R.id.btn_main);
        final Button btnFav = view.findViewById(R.id.btn_favorites);
        final Button btnMore = view.findViewById(R.id.btn_more);
        final Button btnShare = view.findViewById(R.id.btn_share_app);

        btnMain.setOnClickListener(this);
        btnFav.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    private void composeEmail(String[] addresses, String subject, String body){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("plain/text");
        intent.setData(Uri.parse("mailto:"));// only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(intent);
        else
            CustomToast.showToastMessage(getActivity(), "No Mailing App found!", Toast.LENGTH_LONG);
    }

    private Bitmap decodeBitmapUri(Context ctx, Uri uri) throws FileNotFoundException {
        int targetW = 1000;
        int targetH = 1000;
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(uri), null, bmpFactoryOptions);

        int photoW = bmpFactoryOptions.outWidth;
        int photoH = bmpFactoryOptions.outHeight;

        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = scaleFactor;

        return BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(uri), null, bmpFactoryOptions);
    }

    private void initData(){

    }

    private void initFirebaseAnalytics(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    private void initSlider(View v){
        vwPagerNewArvl = v.findViewById(R.id.laynewarrvl_pgr);

        rlContainerNewArvl = v.findViewById(R.id.frg_hom_rl_container_newarvl);
        rlContainerNewArvl.setVisibility(View.GONE);

        currentPage = 0;
        lstMyApps = new ArrayList<>();
    }

    /**
     * Asks the package manager for the package, and a NameNotFoundException means it is absent.
     * The method also returns false while the fragment is detached, so no app is filtered out
     * then.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            if(getActivity()!=null) {
                getActivity().getPackageManager().getPackageInfo(packageName, 0);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * itemId is a pager position, that is, an index into lstMyApps after installed apps were
     * removed. The method logs a select-content event tagged with the package name, then opens
     * that app's Play Store page.
     */
    private void itemNewArvlClicked(int itemId){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, lstMyApps.get(itemId).getPackageName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "hosting_ad");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + lstMyApps.get(itemId).getPackageName())));
    }

    /**
     * Adds the listing on top and hides this fragment, so the view and slider survive. Popping the
     * back stack removes the listing and shows this fragment again. The four animations are enter,
     * exit, pop-enter and pop-exit.
     */
    private void navtoListingFragment(){
        Fragment frgListing = new ListingFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.add(R.id.act_intro_content_frg, frgListing, "ListingFragment");
        fragmentTransaction.addToBackStack("ListingFragment");
        fragmentTransaction.hide(HomeFragment.this);
        fragmentTransaction.commit();
    }

    /**
     * The callback does not receive the data; it lands in the static responseObject, which
     * showNewArrivalResult reads. The success and exception paths both go through
     * showNewArrivalResult, and an exception counts as status false.
     */
    private void requestNewArrival(){
        NewArrival_WebHit_Get_GetMyApps webNewArrivalLoader = new NewArrival_WebHit_Get_GetMyApps();
        webNewArrivalLoader.getNewArrivals(new IWebCallback() {
            @Override
            public void onWebResult(boolean status, String msg) {
                showNewArrivalResult(status, msg);
            }

            @Override
            public void onWebException(Exception e) {
                showNewArrivalResult(false, e.getMessage());
            }
        }, "com.fast.eyemakeup.steps");
    }

    private void showDialogAboutUs(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("About Us")
                .setMessage("Choose an image containing text in it to convert that image data to textual format\n\nPlease share and rate this app to support its further development.\n\nCheers!")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Acts only when the response holds a non-empty data list. Otherwise lstMyApps, the pager and
     * the hidden container are left as they are.
     */
    private void showNewArrivalResult(boolean status, String msg){
        boolean dataFound = false;
        if(NewArrival_WebHit_Get_GetMyApps.responseObject!=null && NewArrival_WebHit_Get_GetMyApps.responseObject.getData()!=null && NewArrival_WebHit_Get_GetMyApps.responseObject.getData().size()>0) {
            if(getActivity()!=null){
                for(int i=0; i<NewArrival_WebHit_Get_GetMyApps.responseObject.getData().size(); i++){
                    // Drops any cached copy of each thumbnail URL so the pager loads current
                    // images.
                    Picasso.with(getActivity()).invalidate(AppConfig.getInstance().urlImages + NewArrival_WebHit_Get_GetMyApps.responseObject.getData().get(i).getThumbnail());
                    Picasso.with(getActivity()).load(AppConfig.getInstance().urlImages + NewArrival_WebHit_Get_GetMyApps.responseObject.getData().get(i).getThumbnail());
                }
            }

            dataFound = true;
        }

        if(dataFound){
            // Cleared first so that a repeated response replaces the list instead of appending
            // duplicates. Null package names or thumbnails become empty strings inside MyApp.
            lstMyApps.clear();
            for(int i=0; i<NewArrival_WebHit_Get_GetMyApps.responseObject.getData().size(); i++)
                lstMyApps.add(new MyApp(NewArrival_WebHit_Get_GetMyApps.responseObject.getData().get(i).getPkgName(), NewArrival_WebHit_Get_GetMyApps.responseObject.getData().get(i).getThumbnail()));

            updateSlider();
        }
    }

    private void updateSlider(){
        // apps the user already has are not advertised
        for(int i=lstMyApps.size()-1; i>=0; i--){
            // Walks backwards so that removing index i never shifts an entry not yet checked. For
            // example, with [a, b, c] and b installed, removing index 1 leaves a at index 0, which
            // is visited next.
            if(isPackageInstalled(lstMyApps.get(i).getPackageName()))
                lstMyApps.remove(i);
        }

        // A new adapter each time resets the pager and makes it count the filtered list.
        NewArrivalPagerAdapter viewPagerAdapter = new NewArrivalPagerAdapter(getActivity(), lstMyApps);
        vwPagerNewArvl.setAdapter(viewPagerAdapter);

        if (tmrNewArvl != null)
            tmrNewArvl.cancel();
        // scheduleAtFixedRate runs on the Timer's own thread, so CustomTimerTask moves to the UI
        // thread before it touches the pager. The first change comes after 3000 ms and later ones
        // every 6000 ms.
        tmrNewArvl = new Timer();
        tmrNewArvl.scheduleAtFixedRate(new CustomTimerTask(), SLIDER_DELAY, SLIDER_PERIOD);
        // The container is shown only when at least one app that is not installed remains.
        rlContainerNewArvl.setVisibility(lstMyApps.size()>0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity()!=null && isAdded()) {
        }
    }

    /**
     * mListType is set before navigating because ListingFragment reads it when it builds its view:
     * 0 gives the full list and 1 gives favourites.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_main:
                AppConfig.getInstance().mListType = 0;
                navtoListingFragment();
                break;
            case R.id.btn_favorites:
                AppConfig.getInstance().mListType = 1;
                navtoListingFragment();
                break;
            case R.id.btn_more:
                // Opens the store's search for apps by one publisher.
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "market://search?q=pub:\"ExampleDev\"" ) );
                startActivity(browse);
                break;
            case R.id.btn_share_app:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // Shares this app's own store link as plain text through a chooser.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + "com.fast.eyemakeup.steps");
                sharingIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sharingIntent, "Share App");
                startActivity(shareIntent);
                break;
        }
    }

    /**
     * The host activity must be an IntroActivity for the banner cast. initSlider runs before
     * requestNewArrival, so the callback finds the pager, container and list already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rView = inflater.inflate(R.layout.fragment_home, container, false);

        initData();
        bindViews(rView);
        if(getActivity()!=null)
            ((IntroActivity)getActivity()).showAdmobBanner();
        AppConfig.getInstance().initAdmobInterstitial(getActivity().getApplicationContext());
        AppConfig.getInstance().showAdmobInterstitial();
        initSlider(rView);
        AppRater.showAppRater(getActivity(), false);
        requestNewArrival();
        initFirebaseAnalytics();

        return rView;
    }

    /**
     * Filters again only after the slider has been filled, so an app installed while the user was
     * away drops out; this also restarts the timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(rlContainerNewArvl.getVisibility()==View.VISIBLE)
            updateSlider();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so its thread no longer posts page changes after the fragment is gone.
        super.onDestroy();
        if (tmrNewArvl != null)
            tmrNewArvl.cancel();
    }

    /**
     * listData is the same lstMyApps list that updateSlider passes in, so instantiateItem reading
     * lstMyApps by position agrees with getCount.
     */
    private class NewArrivalPagerAdapter extends PagerAdapter {
        Context c;
        List<MyApp> listData;

        public NewArrivalPagerAdapter(Context c, ArrayList<MyApp> listData) {
            this.c = c;
            this.listData = listData;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            TouchImageView imgView = new TouchImageView(container.getContext());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The same drawable shows while loading and when the load fails.
            Picasso.with(getActivity()).load(AppConfig.getInstance().urlImages + lstMyApps.get(position).getImage()).placeholder(R.drawable.icn_plchldr_failed).error(R.drawable.icn_plchldr_failed).into(imgView);

            imgView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // position is captured per page, so each image reports its own index on click.
                    itemNewArvlClicked(position);
                }
            });

            // The view itself is returned as the page key, and isViewFromObject compares it by
            // equality.
            container.addView(imgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v.equals(obj);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

    }

    /**
     * With three apps, the ticks select pages 0, 0, 1, 2; the next tick finds page 2 (the last)
     * current, resets currentPage to 0 and shows page 0, and then 1 and 2 follow. Ticks do nothing
     * while the fragment is detached.
     */
    private class CustomTimerTask extends TimerTask {

        @Override
        public void run() {
            if(getActivity()!=null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (vwPagerNewArvl.getCurrentItem() == (lstMyApps.size() - 1))
                                currentPage = 0;
                            vwPagerNewArvl.setCurrentItem(currentPage++, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds a package name and a thumbnail path that is appended to AppConfig's image base URL.
     */
    private class MyApp {
        private String packageName;
        private String image;

        public MyApp() {
            this.packageName = "";
            this.image = "";
        }

        public MyApp(String packageName, String image) {
            this.packageName = packageName==null ? "" : packageName;
            this.image = image==null ? "" : image;
        }

        public String getImage() {
            return image;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
