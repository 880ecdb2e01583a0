/*
 * Gives each grid cell in a RecyclerView offsets so every gap between columns has the same width,
 * splitting each gap between the two neighbouring cells by column index. With includeEdge the
 * outer left and right edges and the top of the first row also get a full spacing, and every cell
 * gets bottom spacing. Without it only the inner gaps are set, with vertical gaps placed as top
 * spacing on rows after the first.
 */
package com.valmevik.browser.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    private boolean includeEdge;
    private int spanCount;
    private int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //parent.getChildAdapterPosition(view):获取view在recyclerView的位置
        int position = parent.getChildAdapterPosition(view);
        //列位置，position除以spanCount的余数
        int column = position % spanCount;

        // Example with spanCount 3 and spacing 30: columns get left/right of 30/10, 20/20 and
        // 10/30, so each inner gap is 10+20=30, the same as the edges. Without includeEdge they
        // get 0/20, 10/10 and 20/0, so inner gaps are still 30 and the edges are 0.
        if (includeEdge) {
            //左边空隙：spacing减去（列位置*spacing/列数）
            outRect.left = spacing - column * spacing / spanCount;
            //右边空隙：（列位置+1）*spacing/列数
            outRect.right = (column + 1) * spacing / spanCount;

            //如果第一行，则顶部也要增加空隙，等于平均空隙
            if (position < spanCount) {
                outRect.top = spacing;
            }
            //底部的空隙大小为平均单位空格
            outRect.bottom = spacing;
        } else {
            //如果不包括边缘，左边空隙为列位置*spacing/列数
            outRect.left = column * spacing / spanCount;
            //右边空隙为spacing减去（列位置+1）*spacing/列数
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            //如果他不是第一行
            if (position >= spanCount) {
                //顶部增加一份空隙
                outRect.top = spacing;
            }
        }

    }
}
