/*
 * Relays a disconnect callback onto the application's static handler by posting a
 * ListenerNotifier, so the notification runs on that handler's thread.
 */
package com.meltaza.dashcam;

class HandlerPoster implements DisconnectListener
{
    final BaseApplication application;

    // 构造
    HandlerPoster(BaseApplication application)
    {
        this.application = application;
    }

    @Override
    public void onDisconnected()
    {
        BaseApplication.handler.post(new ListenerNotifier(this));
    }
}
