package com.teltenex.accounts.entities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.BackendServer;

import callback.RequestCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test helper for the jobs that need the network or an account: waits for background answers, and
 * logs a new account in at the stand-in back end (its state is shared by every test class).
 */
public final class TestAccounts {

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs the given (new) account in, as the account pages do. */
    public static void logIn(Context context, String account) throws Exception {
        BackendServer.forTests();
        final AtomicBoolean done = new AtomicBoolean();
        new AccountManager(context).login(account, "pw", null, "", "member", new RequestCallback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailure() {
            }
        });
        await(done::get);
        assertTrue("logged in", done.get());
    }
}
