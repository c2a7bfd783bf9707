/*
 * Checks connectivity through NetworkChecker, logs it, stores the flag on the held Crop_View and
 * then refreshes that view, so the state is set before the redraw.
 */
package com.evtavia.jacketphotosuit;

class CropStatusRunnable implements Runnable {
    final Crop_View cropView;

    CropStatusRunnable(Crop_View crop_view) {
        this.cropView = crop_view;
    }

    @Override
    public void run() {
        boolean connected = NetworkChecker.isConnected();
        System.out.println(new StringBuilder().append("connected").append(connected).toString());
        this.cropView.setConnected(connected);
        this.cropView.refresh();
    }
}
