/*
 * Deprecated callback pair that creates and then binds a recycler header holder.
 */
package com.hy.frame.view.recycler;

import android.view.View;

@Deprecated
public interface IHeaderViewListner {
    HeaderHolder createHeaderView(View itemView);

    void bindHearderData(HeaderHolder holder, int pos);
}
