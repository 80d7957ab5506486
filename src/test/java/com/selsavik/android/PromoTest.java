/*
 * Checks the promo screen, the sticker download screen and the in-app purchase screen. feedFor
 * stores a launch key and its JSON data, so the promo screen shows that entry's texts. Its link
 * field is either the word upgrade, which opens the purchase screen, or a web address, which is
 * opened for viewing. The sticker test serves a temporary folder over a local HTTP server, whose
 * address reaches the app through a system property. It then waits for one log line per file.
 */
package com.selsavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.selsavik.android.helper.GeneralHelper;
import com.selsavik.android.stubs.StickerServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class PromoTest extends AppTestBase {

    private MainPromoActivity promoScreen() {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.mPromoButton);
        return follow(main, MainPromoActivity.class);
    }

    private void feedFor(String key, String link) throws Exception {
        GeneralHelper.setLaunchKey(app, key);
        // The JSON holds one entry under the same key the tests pass, and its free_text_link
        // decides what a tap on the header opens.
        GeneralHelper.setLaunchKeyData(app, new JSONObject("{\"drsmith\":{\"free_text_text\":\"Dr Smith Dental\","
                + "\"free_ad1_image\":\"a.jpg\",\"free_ad2_image\":\"b.jpg\",\"free_text_link\":\"" + link + "\"}}"));
    }

    @Test
    public void promoScreenShowsThePitchOrTheKeysEntry() throws Exception {
        MainPromoActivity promo = promoScreen();
        // With no feed stored, the screen shows its default pitch texts.
        assertEquals("Tap here to unlock all 60 images!", text(promo, R.id.mBusinessLabel));
        assertEquals("Unlock all stickers", text(promo, R.id.mPromoCallLabel));

        feedFor("drsmith", "upgrade");
        promo = promoScreen();
        assertEquals("Dr Smith Dental", text(promo, R.id.mBusinessLabel));
        assertEquals("Call Today: 800.555.0199", text(promo, R.id.mPromoCallLabel));
        tap(promo, R.id.mHeaderLabel);
        ShadowActivity.IntentForResult upgrade = shadowOf(promo).getNextStartedActivityForResult();
        assertEquals(InAppActivity.class.getName(), upgrade.intent.getComponent().getClassName());
        assertEquals(1001, upgrade.requestCode);

        feedFor("drsmith", "http://clinic.example/offer");
        promo = promoScreen();
        tap(promo, R.id.mHeaderLabel);
        Intent link = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://clinic.example/offer", link.getDataString());
    }

    @Test
    public void moreStickersAsksTheStickerServer() throws Exception {
        File folder = Files.createTempDirectory("stickers").toFile();
        Files.write(new File(folder, "bunny.png").toPath(), new byte[] {1});
        Files.write(new File(folder, "star.png").toPath(), new byte[] {2});
        // Port 0 is passed so that a free port can be bound; the real port is read back from the
        // server address.
        HttpServer server = StickerServer.start(folder, 0);
        System.setProperty("selsavik.sticker.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            MainActivity main = start(MainActivity.class);
            tap(main, R.id.mMoreStickerButton);
            follow(main, MoreStickerActivity.class);
            List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Sam");
            // Results arrive asynchronously, so this polls up to 100 times, 50 ms apart, about
            // five seconds in all. It idles the looper each time until two entries appear under
            // the tag Sam.
            for (int i = 0; i < 100 && logged.size() < 2; i++) {
                Thread.sleep(50);
                idle();
                logged = ShadowLog.getLogsForTag("Sam");
            }
            assertEquals(2, logged.size());
            // Entries come in the order bunny.png, then star.png.
            assertEquals("bunny.png", new JSONObject(logged.get(0).msg).getString("name"));
            assertEquals("star.png", new JSONObject(logged.get(1).msg).getString("name"));
        } finally {
            // The finally block runs even when an assertion fails, so the property and the server
            // never leak into later tests.
            System.clearProperty("selsavik.sticker.url");
            server.stop(0);
        }
    }

    @Test
    public void stickerPackPurchaseIsStoredOnlyWhenPaid() {
        LaunchActivity launch = start(LaunchActivity.class);
        tap(launch, R.id.mBusinessLabel);
        InAppActivity inApp = follow(launch, InAppActivity.class);
        tap(inApp, R.id.mBuyButton);
        // With no purchase queued, the buy reports not purchased and the stored flag stays false.
        assertEquals("Not purchased: The sticker pack was not purchased.", dialogText(dialog()));
        assertEquals(false, GeneralHelper.isStickerPurchased(app));

        Purchase purchase = new Purchase("iap1_sticker_pack_1", "token-1", Purchase.PurchaseState.PURCHASED);
        // Queuing a purchased entry lets the next buy find it. It must then be acknowledged and
        // stored in preferences under its product id with the value Purchased.
        BillingClient.addPurchaseForTest(purchase);
        tap(inApp, R.id.mBuyButton);
        assertTrue(purchase.isAcknowledged());
        assertEquals("Purchased", prefs().getString("iap1_sticker_pack_1", null));
        assertEquals(Activity.RESULT_OK, shadowOf(inApp).getResultCode());
        assertTrue(inApp.isFinishing());
    }
}
