/*
 * Runs the app's release step off the main thread, then posts empty message 1 to the service's
 * handler.
 */
package com.netease.service;

class CloseServiceThread extends Thread{
    final CloseService service;
    CloseServiceThread(CloseService closeService){
      service = closeService;
    }

    @Override
    public void run() {
        service.app.release();
        service.handler.sendEmptyMessage(1);
    }
}
