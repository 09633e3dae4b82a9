/*
 * Only visibility changes, so the overlay's content and any banner ad already loaded are kept for
 * the next time.
 */
package listeners;

import android.view.View;

/* Closes the confirm-exit overlay and shows the banner again. */
public final class CancelClickListener implements View.OnClickListener {
    public final View confirmExitLayout;
    public final View bannerView;

    public CancelClickListener(View confirmExitLayout, View bannerView) {
        this.confirmExitLayout = confirmExitLayout;
        this.bannerView = bannerView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // GONE means the closed overlay takes no layout space.
        confirmExitLayout.setVisibility(View.GONE);
        bannerView.setVisibility(View.VISIBLE);
    }
}
