package com.almevio.htw;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The demo game, as its player starts it. */
public final class Games {

    /** MainActivity running, once its init has answered (the toast). */
    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the first toast, the sign that init has answered.
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        return main;
    }

    /** MainActivity running, with its player signed in through the login button. */
    public static MainActivity loggedIn() {
        MainActivity main = start();
        main.findViewById(R.id.Wsd_login).performClick();
        // The field is read by name. It stays null until login succeeds.
        Wait.until(() -> ReflectionHelpers.getField(main, "username") != null);
        return main;
    }

    /** Adds what the game's pay listener hears to heard. */
    public static void hearPayments(MainActivity main, List<String> heard) {
        // Replaces any pay listener the game had set.
        WsdkManger.getInstance(main).setPayLinstener(new WsdkManger.PayLinstener() {
            @Override
            public void onSuccess(String orderID) {
                heard.add("paid " + orderID);
            }

            @Override
            public void onFailed(String orderID) {
                heard.add("pay failed " + orderID);
            }

            @Override
            public void onCancel(String orderID) {
                heard.add("pay cancelled " + orderID);
            }
        });
    }
}
