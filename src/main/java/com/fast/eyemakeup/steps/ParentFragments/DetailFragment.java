/*
 * Shows one item image at a time from MyConstants.arrItems, starting at the position held in
 * AppConfig. Previous and next buttons wrap around the list and play a flip animation. Before each
 * change, a snapshot of the current view goes into scrTemp, so the flip runs from the old picture
 * to the new one. A favorite flag per index is kept in isFavItem and saved through AppConfig.
 * Sharing writes a PNG snapshot of the detail layout and sends it through a chooser. On Android M
 * and later it first asks for storage permission and resumes in onRequestPermissionsResult. An
 * interstitial ad is shown when the view is created and after each navigation.
 */
package com.fast.eyemakeup.steps.ParentFragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.fast.eyemakeup.steps.AppConfig;
import com.fast.eyemakeup.steps.R;
import com.fast.eyemakeup.steps.Utils.AnimationFactory;
import com.fast.eyemakeup.steps.Utils.CustomToast;
import com.fast.eyemakeup.steps.Utils.MyConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DetailFragment extends Fragment implements View.OnClickListener {
    // UI Views
    private FloatingActionButton fabPrev, fabNext;
    private ImageView imgDetail;
    private View scrDetail, viewSnapShot;
    private ImageView scrTemp;
    /**
     * Starts at 0 and becomes 1 after the first navigation. It also serves as the child index the
     * animator shows before each flip.
     */
    private int countFirst;

    // Animation factory
    private ViewAnimator viewAnimator;
    /**
     * Created with the looper of the thread that constructs the fragment. It runs the delayed flip
     * posted on first navigation.
     */
    private Handler animHandler = new Handler();

    // Local Toolbar
    private Button btnShare;
    private CheckBox chkFavorite;

    // Data
    private int posCurrItem;
    /**
     * Holds one entry per index up to NUM_LEVELS, filled from preferences, and is indexed by
     * posCurrItem.
     */
    private Boolean[] isFavItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail, container, false);

        // Must run before loadItem, which reads posCurrItem.
        initData(); // Init Data

        bindViews(view); //bind Views
        setLocalToolbar(view); // Init OnClicks for toolbar buttons
        // Reset on every view creation, so the first navigation in a new view gets the extra
        // delayed flip.
        countFirst = 0;


        // Must run before loadItem, which indexes isFavItem.
        initDataFromPref(); // Load preference data

        // Runs after bindViews, because it writes to chkFavorite and imgDetail.
        loadItem(posCurrItem);


        AppConfig.getInstance().showAdmobInterstitial();
        return view;
    }

    private void bindViews(View view) {
        viewSnapShot = view.findViewById(R.id.lay_detail_complete);
        viewAnimator = view.findViewById(R.id.vewFlipper);
        imgDetail = view.findViewById(R.id.imgv_detail);
        scrTemp = view.findViewById(R.id.img_scr);
        scrDetail = view.findViewById(R.id.scrl_detail);



        // UI components
        fabPrev = view.findViewById(R.id.fab_prev);
        fabNext = view.findViewById(R.id.fab_next);
        fabPrev.setOnClickListener(this);
        fabNext.setOnClickListener(this);

        chkFavorite = view.findViewById(R.id.tlbrbasic_chb_favorite);
        btnShare = view.findViewById(R.id.tlbrbasic_btn_share);
    }

    private Bitmap getBitmapFromView(View view) {
        // Uses the view's current width and height. createBitmap throws if either is zero, so the
        // view must already be laid out.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            // The background is painted first and the view content is drawn over it, so
            // transparent parts of the view keep its background in the snapshot.
            bgDrawable.draw(canvas);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    private Uri getImageUri() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Always the same file name, so each share overwrites the previous snapshot.
        File file = new File(pictures, "snapshot.png");
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            Bitmap bitmap = getBitmapFromView(viewSnapShot);
            // PNG is lossless, so the quality value 80 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            CustomToast.showToastMessage(getActivity(), "Error:\n" + e.getMessage(), Toast.LENGTH_LONG);
            // A null result tells shareScreenShot to stop; the error toast has already been shown.
            return null;
        }
        return Uri.parse("file://"+file.getAbsolutePath());
    }

    // Init current item position
    private void initData(){
        // Copies the shared start position once. After that, navigation only changes the local
        // posCurrItem.
        posCurrItem = AppConfig.getInstance().mCurrItem;
    }

    // Load preference data
    private void initDataFromPref(){
        // Indexed by item position, so NUM_LEVELS must be at least arrItems.length or loadItem
        // goes out of bounds.
        isFavItem = new Boolean[MyConstants.NUM_LEVELS];
        for(int i=0; i<MyConstants.NUM_LEVELS; i++){
            // One preference read per index, so every entry is filled before loadItem reads it.
            isFavItem[i] = AppConfig.getInstance().loadIsFavorite(i);
        }
    }

    // Run time permission for storage
    private boolean isGrantedPermStorage() {
        // Ask the user for permission if not granted yet
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                // Returns false so sharing waits. Request code 220 is matched in
                // onRequestPermissionsResult, which calls shareScreenShot once permission is
                // granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 220);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    // Show the item image and its favorite state
    private void loadItem(int position) {

        // Sets the checkbox from the stored flag, so each item shows its own favorite state.
        chkFavorite.setChecked(isFavItem[position]);

        imgDetail.setImageResource(MyConstants.arrItems[position]);

        // FIT_XY stretches the image to fill the view exactly, ignoring its aspect ratio.
        imgDetail.setScaleType(ImageView.ScaleType.FIT_XY);

    }


    // Handler for run time permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // Storage permission
            case 220:
                // An empty result array is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareScreenShot();
                } else {
                    Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                // Codes other than 220 go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Set local toolbar
    private void setLocalToolbar(View view){
        // Back
        LinearLayout linearBack = view.findViewById(R.id.tlbrbasic_ll_back);
        linearBack.setOnClickListener(this);
        // The back entry gets a click listener but stays hidden. onClick has no case for it.
        linearBack.setVisibility(View.GONE);

        // Share
        LinearLayout linearShare = view.findViewById(R.id.tlbrbasic_ll_share);
        linearShare.setOnClickListener(this);
        linearShare.setVisibility(View.VISIBLE);

        // Favorite
        LinearLayout linearFavorite = view.findViewById(R.id.tlbrbasic_ll_favorite);
        linearFavorite.setOnClickListener(this);
        linearFavorite.setVisibility(View.VISIBLE);

        // Title
        TextView txvTitle = view.findViewById(R.id.tlbrbasic_txv_title);
        // The title is always the app title, whatever item is shown.
        txvTitle.setText(getResources().getString(R.string.app_title));
    }

    // Toggle favorite status
    private void toggleFavorite(Boolean checked) {
        // Keeps the checkbox in step with the flag when the toggle comes from a row click rather
        // than the checkbox.
        chkFavorite.setChecked(checked);
        isFavItem[posCurrItem] = checked;
        // Saved right away under the current index, so the flag persists across fragment
        // instances.
        AppConfig.getInstance().saveIsFavorite(posCurrItem, isFavItem[posCurrItem]);
        String msg = getResources().getString(checked ? R.string.msg_added_favorite : R.string.msg_removed_favorite);
        CustomToast.showToastMessage(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.fab_prev:
                switchToPrevious();
                AppConfig.getInstance().showAdmobInterstitial();
                return;

            case R.id.fab_next:
                switchToNext();
                AppConfig.getInstance().showAdmobInterstitial();
                return;

            case R.id.tlbrbasic_ll_share:
                // Fires btnShare's own click handling and feedback before the permission check.
                btnShare.performClick();
                if (isGrantedPermStorage()){
                    shareScreenShot();
                }
                return;

            case R.id.tlbrbasic_ll_favorite:
                // Toggles from the stored flag rather than the checkbox state, so the two cannot
                // drift apart.
                toggleFavorite(!isFavItem[posCurrItem]);
                return;
        }
    }

    public void switchToNext() {

        // Captured before loadItem swaps the image, so scrTemp holds the outgoing picture for the
        // flip.
        scrTemp.setImageBitmap(getBitmapFromView(scrDetail));

        viewAnimator.setDisplayedChild(countFirst);
        // Wraps at the end. With 10 items, position 9 goes to 0; position 4 goes to 5.
        posCurrItem = posCurrItem < (MyConstants.arrItems.length - 1) ? posCurrItem + 1 : 0;

        loadItem(posCurrItem);

        // Only on the first navigation: shows child 0 and posts a 1000 ms flip 1 ms later, in
        // addition to the immediate flip below.
        if(countFirst == 0){
            viewAnimator.setDisplayedChild(0);

            animHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT, 1000L);
                }
            }, 1l);
            countFirst = 1;
        }

        // Flip with the default duration, run on every navigation.
        AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
    }

    public void switchToPrevious() {

        // Same snapshot step as switchToNext, for a flip in the opposite direction.
        scrTemp.setImageBitmap(getBitmapFromView(scrDetail));

        viewAnimator.setDisplayedChild(countFirst);
        // Together with the decrement, wraps at the start. With 10 items, position 0 becomes 10
        // and then 9; position 3 becomes 2.
        posCurrItem = posCurrItem > 0 ? posCurrItem : MyConstants.arrItems.length;
        posCurrItem--;

        loadItem(posCurrItem);

        // Same first-navigation handling as switchToNext, using the RIGHT_LEFT direction.
        if(countFirst == 0){
            viewAnimator.setDisplayedChild(0);

            animHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT, 1000L);
                }
            }, 1l);
            countFirst = 1;
        }

        AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT);
    }

    // Share the screen image
    private void shareScreenShot(){
        // A null URI means the snapshot could not be written, so no chooser is opened.
        Uri uri = getImageUri();
        if (uri == null)
            return;
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The MIME type matches the PNG written by getImageUri.
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent,"Share Screenshot"));
    }
}
