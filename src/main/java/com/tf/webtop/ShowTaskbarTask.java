package com.tf.webtop;

final class ShowTaskbarTask implements Runnable {

    final ThinkfreeOffice frame;

    ShowTaskbarTask(ThinkfreeOffice thinkFreeOffice) {
        frame = thinkFreeOffice;
    }

    public void run() {
        frame.setVisible(true);
        frame.toFront();
    }
}
