package com.tf.webtop;

final class ShowOfficeTask implements Runnable {

    final ThinkfreeOffice office;

    ShowOfficeTask(ThinkfreeOffice thinkFreeOffice) {
        office = thinkFreeOffice;
    }

    /**
     * Ends the session statically; the held office reference is not used here.
     */
    public void run() {
        ThinkfreeOffice.endSession();
    }
}
