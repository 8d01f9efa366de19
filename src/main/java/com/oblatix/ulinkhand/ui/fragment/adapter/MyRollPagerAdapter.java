/*
 * Supplies pages to a looping RollPagerView from an array of drawable resource ids. It builds one
 * ImageView per page request.
 */
package com.oblatix.ulinkhand.ui.fragment.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

/**
 * RollViewPager的适配器
 */
public class MyRollPagerAdapter extends LoopPagerAdapter{

    private static final String TAG = "MyRollPagerAdapter";
    private final Context context;
    /**
     * Held by reference. Its length is the real page count that the loop cycles through.
     */
    private final int[] imageResIds;

    public MyRollPagerAdapter(RollPagerView viewPager,Context mContext, int[] images) {
        super(viewPager);
        this.context = mContext;
        this.imageResIds = images;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A new ImageView is created and the resource is decoded on every call, with no reuse of
        // earlier pages. position indexes the array directly, so it must be below getRealCount().
        ImageView view = new ImageView(context);
        view.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imageResIds[position]));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @Override
    public int getRealCount() {
        return imageResIds.length;
    }
}
