/*
 * Shows a grid of level ids, either every id from 0 to MyConstants.NUM_LEVELS - 1 or only those
 * AppConfig marks as favourites. AppConfig's mListType chooses between them when the view is made.
 * lstId maps grid positions to ids. A tap stores the chosen id in AppConfig.mCurrItem and adds the
 * detail screen on top, hiding this one. When the fragment is shown again, the favourites list is
 * rebuilt from the stored flags so changes made meanwhile appear.
 */
package com.fast.eyemakeup.steps.ParentFragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fast.eyemakeup.steps.AppConfig;
import com.fast.eyemakeup.steps.R;
import com.fast.eyemakeup.steps.Utils.MyConstants;

import java.util.ArrayList;

public class ListingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView grdIcons;
    private TextView txtStatus;
    /**
     * Favourite flags indexed by level id, reloaded from AppConfig before each rebuild.
     */
    private Boolean[] isFavItem;

    /**
     * Set true only in the favourites path when no id is flagged; it controls the empty-status
     * text.
     */
    private Boolean isFavEmpty;
    private Boolean isFavList;
    /**
     * Maps grid position to level id; for example, favourites at ids 2 and 5 give [2, 5].
     */
    private ArrayList<Integer> lstId = new ArrayList<>();
    private CustomGridAdapter grdAdapter;
    private SharedPreferences sharedPrefFav;

    private void bindViews(View view){
        txtStatus = view.findViewById(R.id.txt_bkm_status);
        grdIcons = view.findViewById(R.id.grd_icon);

        // The full list is built once here because it never changes, while the favourites list
        // goes through updateToFavList, which also runs when the fragment is shown again.
        if(!isFavList){
            isFavEmpty = false;

            initDataFromPref();
            smartListItems();
            if(isFavEmpty)
                txtStatus.setVisibility(View.VISIBLE);
            else
                txtStatus.setVisibility(View.GONE);
            grdAdapter = new CustomGridAdapter(getActivity(), AppConfig.getInstance().scrnWidth, R.layout.grid_item, lstId);
            grdIcons.setOnItemClickListener(this);
            grdIcons.setAdapter(grdAdapter);
        }
        else
            updateToFavList();
    }

    private void initData(){
        // Any value other than 0 selects favourites.
        isFavList = AppConfig.getInstance().mListType==0 ? false : true;
    }

    private void initDataFromPref(){
        isFavItem = new Boolean[MyConstants.NUM_LEVELS];
        for (int i=0; i<MyConstants.NUM_LEVELS; i++)
            isFavItem[i] = AppConfig.getInstance().loadIsFavorite(i);
    }

    /**
     * Adds the detail screen and hides this one, so the grid survives and onHiddenChanged fires
     * when it is popped.
     */
    private void navtoDetailFragment(){
        Fragment frgDetail = new DetailFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.add(R.id.act_intro_content_frg, frgDetail, "DetailFragment");
        fragmentTransaction.addToBackStack("DetailFragment");
        fragmentTransaction.hide(ListingFragment.this);
        fragmentTransaction.commit();
    }

    private void setLocalToolbar(View v){
        LinearLayout llBack = v.findViewById(R.id.tlbrbasic_ll_back);
        llBack.setOnClickListener(this);
        llBack.setVisibility(View.VISIBLE);
        LinearLayout llShare = v.findViewById(R.id.tlbrbasic_ll_share);
        llShare.setOnClickListener(this);
        // Only back is shown; share and favourite stay hidden, and onClick handles only back.
        llShare.setVisibility(View.GONE);
        LinearLayout llFav = v.findViewById(R.id.tlbrbasic_ll_favorite);
        llFav.setOnClickListener(this);
        llFav.setVisibility(View.GONE);

        TextView txtTitle = v.findViewById(R.id.tlbrbasic_txv_title);
        txtTitle.setText(isFavList ? "Favourites" : "Listing");
    }

    /**
     * Appends to lstId rather than replacing it, so callers must start from an empty list: the
     * field initializer on the first build and clear() in updateToFavList.
     */
    private void smartListItems(){
        if(isFavList) {
            for (int i=0; i<MyConstants.NUM_LEVELS; i++) {
                if (isFavItem[i]) {
                    lstId.add(i);
                }
            }
            if(lstId.isEmpty())
                isFavEmpty = true;
        }
        else {
            for (int i=0; i<MyConstants.NUM_LEVELS; i++)
                lstId.add(i);
        }
    }

    /**
     * Does nothing for the full list, which keeps its first adapter. isFavEmpty is reset so a list
     * that has gained a favourite hides the status text again.
     */
    private void updateToFavList(){
        if(isFavList) {
            lstId.clear();
            isFavEmpty = false;

            initDataFromPref();
            smartListItems();
            if (isFavEmpty)
                txtStatus.setVisibility(View.VISIBLE);
            else
                txtStatus.setVisibility(View.GONE);
            grdAdapter = new CustomGridAdapter(getActivity(), AppConfig.getInstance().scrnWidth, R.layout.grid_item, lstId);
            grdIcons.setOnItemClickListener(this);
            grdIcons.setAdapter(grdAdapter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity()!=null && isAdded()) {
            // Runs when the fragment is shown again after the detail screen above it is popped.
            updateToFavList();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tlbrbasic_ll_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rView = inflater.inflate(R.layout.fragment_listing, container, false);

        initData();
        bindViews(rView);
        setLocalToolbar(rView);
        AppConfig.getInstance().showAdmobInterstitial();
        return rView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid position i is mapped through lstId, so with lstId [2, 5], tapping the second cell
        // stores 5.
        AppConfig.getInstance().mCurrItem = lstId.get(i);
        navtoDetailFragment();
    }

}
