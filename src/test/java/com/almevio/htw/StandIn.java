package com.almevio.htw;

import com.almevio.htw.net.ApiClient;
import com.tellerel.sdk2.SdkSession;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Each test gets a fresh stand-in server and SDKs that start from nothing, as after an app start. */
public class StandIn extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        // Clears the SDK singletons and session left by an earlier test, so each test logs in
        // again against its own new server.
        ReflectionHelpers.setStaticField(WsdkManger.class, "wsdkManger", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
        SdkSession.user = null;
        SdkSession.token = null;
        server = StandInServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
