package com.evtavia.jacketphotosuit;

class CropStatusRunnable implements Runnable {
    final Crop_View cropView;

    CropStatusRunnable(Crop_View crop_view) {
        this.cropView = crop_view;
    }

    @Override
    public void run() {
        boolean boolean_value = NetworkChecker.isConnected();
        System.out.println(new StringBuilder().append("boolean_value").append(boolean_value).toString());
        this.cropView.setConnected(boolean_value);
        this.cropView.refresh();
    }
}
