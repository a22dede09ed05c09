/*
 * Supplies ViewPager pages, one per string in names, each a pager_layout_week view showing that
 * string. instantiateItem adds the inflated view to the container and returns that same view as
 * the page key. isViewFromObject matches pages by that identity, and destroyItem removes the view
 * directly.
 */
package com.calmemex.advers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class ViewPagerAdapter extends PagerAdapter
{
    private final Context mContext;
    private final String[] names;

    public ViewPagerAdapter(Context context, String[] s)
    {
        mContext = context;
        names = s;
    }

    // - "листалка" - количество пунктов для пролистывания
    @Override
    public int getCount()
    {
        return names.length;
    }

    // - заполнение пунктов из массивов данных
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // false skips attaching here, because addView below attaches the page.
        View layout = inflater.inflate(R.layout.pager_layout_week, container, false);

        TextView textView = (TextView) layout.findViewById(R.id.pager_text_week);
        textView.setText(names[position]);

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // The cast needs the root of pager_layout_week to be a LinearLayout; any other root throws
        // ClassCastException.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }
}
