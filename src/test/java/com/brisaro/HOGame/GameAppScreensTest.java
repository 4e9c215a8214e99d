/*
 * Exercises the screens GameApp shows when the engine calls it: splash, connecting and loading
 * screens, map loading views, the text input box, message boxes, the text dialog and the web view.
 * Each step calls a callback and then runs Launch.idle, so that work posted to the main thread is
 * done before views are read. Progress texts are polled with Launch.await until they reflect
 * fractions written into ShadowGameApp. Native graphics mode is on so that real pixels can be read
 * from bitmaps. Answers sent back to the engine are read from ShadowGameApp.callsTo as formatted
 * call strings.
 */
package com.brisaro.HOGame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovio.cooperation.container.util.FileUtils;
import com.brisaro.engine.ShadowGameApp;
import com.brisaro.host.AppHost;
import com.brisaro.htgamezf.tt.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAppScreensTest {

    @Rule
    public AppHost host = new AppHost();

    /**
     * Replaced before every test by a freshly started activity, so views and dialogs never carry
     * over between tests.
     */
    private GameApp game;

    @Before
    public void startTheGame() {
        game = Launch.startChecked().get();
    }

    /**
     * Looks the id up inside the given layout rather than the whole window, because several
     * screens have their own text views. The id must name a TextView that exists in that layout.
     */
    private static String text(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    /**
     * Samples only the top-left pixel, so it expects the image to hold a BitmapDrawable filled
     * with one colour, as the splash and map backgrounds are checked here.
     */
    private static int color(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void startScreensShowSplashConnectingStatusThenLoadingWithTip() throws Exception {
        game.setLanguage(new String("")); // as the engine passes it: not the literal
        game.JavaCallBack_LocalizeInit();
        Launch.idle();
        int splash = color(game.splashImage);
        assertEquals(List.of(30, 160), List.of(Color.red(splash), Color.blue(splash)));
        // Before any status callback arrives, the connecting text is the default that localization
        // loaded.
        assertEquals("正在连接服务器...", game.connectingText.getText().toString());
        // This callback replaces the connecting text with whatever string it is given.
        game.jcallback_195b1fa0b653be47f8294d5ab6c73852("登录中");
        Launch.idle();
        assertEquals("登录中", game.connectingText.getText().toString());

        // Moving to the loading screen drops connectingLayout to null, and loadingLayout shows a
        // tip taken from gameTips.
        game.jcallback_645be4dfc46a8bfbe958b8f706e9388c();
        Launch.idle();
        assertNull(game.connectingLayout);
        assertTrue(game.gameTips.contains(text(game.loadingLayout, R.id.loading_game_tip)));
        // A fraction of 0.42 is shown as 42%, so the progress text is the whole-number percent of
        // the value ShadowGameApp reports.
        ShadowGameApp.startupProgress = 0.42f;
        Launch.await(() -> "42%".equals(text(game.loadingLayout, R.id.progressText)));

        // This callback removes both the splash and the loading layout together.
        game.jcallback_833802988411cf0639da1d4100b84fa4();
        Launch.idle();
        assertNull(game.splashLayout);
        assertNull(game.loadingLayout);

        // a localization in the update directory comes before the asset
        File update = new File(game.getUpdateDir(), "localize.CHS");
        // The update directory may not exist yet, so it is created before the file is written.
        update.getParentFile().mkdirs();
        FileUtils.writeString2File(update, "ConnectingServer=更新的文字\n");
        // Localization is initialised again so that the file is read. Its ConnectingServer key
        // then overrides the text the asset supplied.
        game.JavaCallBack_LocalizeInit();
        Launch.idle();
        assertEquals("更新的文字", game.connectingText.getText().toString());
    }

    @Test
    public void mapLoadingViewsAndProgressTexts() throws Exception {
        game.jcallback_60e228c08000fab02ae58c2b0c1ea9fb("载入地图");
        Launch.idle();
        assertEquals("载入地图", text(game.mapLoadingLayout, R.id.textView_text));
        assertEquals(View.VISIBLE, game.mapLoadingLayout.getVisibility());
        // Hiding keeps the map loading layout in place and only sets it INVISIBLE, unlike the new
        // map view below, which is dropped to null.
        game.jcallback_b3ee084167b59347357b1e4ac399daea();
        Launch.idle();
        assertEquals(View.INVISIBLE, game.mapLoadingLayout.getVisibility());

        // The content type is static state read when the view opens. Type 2 gives the exact
        // background colour checked below, while type 0 is only checked for a green channel in a
        // range.
        GameApp.ncallback_SetContentType(2);
        game.JavaCallback_OpenNewMapLoadingView();
        Launch.idle();
        assertEquals(Color.rgb(220, 130, 30), color((ImageView) game.newMapLayout.findViewById(R.id.bg_image)));
        assertTrue(game.gameTips.contains(text(game.newMapLayout, R.id.map_loading_game_tip)));
        // A fraction of 0.5 shows as 50% in the map progress text.
        ShadowGameApp.mapProgress = 0.5f;
        Launch.await(() -> "50%".equals(text(game.newMapLayout, R.id.map_progressText)));
        // Closing sets newMapLayout to null, so the next open builds a fresh view with the new
        // content type.
        game.jcallback_CloseNewMapLoadingView();
        Launch.idle();
        assertNull(game.newMapLayout);
        GameApp.ncallback_SetContentType(0);
        game.JavaCallback_OpenNewMapLoadingView();
        Launch.idle();
        int green = Color.green(color((ImageView) game.newMapLayout.findViewById(R.id.bg_image)));
        assertTrue(green > 80 && green <= 240);

        // Localization is loaded here because this test has not loaded it yet, and the patch
        // messages checked below are localized.
        game.JavaCallBack_LocalizeInit();
        Launch.idle();
        // The unit follows the total. 524288 of 2097152 bytes prints 0.50M/2.00M, because 512K is
        // still shown in M. 256 of 1024 prints 0.25k/1.00k. Each value is divided by 1024 per step
        // and kept to two decimals.
        game.jcallback_7786d3b7a19c8090f690ee9d82e01e06(512 * 1024, 2 * 1024 * 1024);
        Launch.idle();
        assertEquals("正在下载补丁(0.50M/2.00M)", game.connectingText.getText().toString());
        game.jcallback_7786d3b7a19c8090f690ee9d82e01e06(256, 1024);
        Launch.idle();
        assertEquals("正在下载补丁(0.25k/1.00k)", game.connectingText.getText().toString());
        // Installation progress is a percent of the two counts: 3 of 4 gives 75%.
        game.jcallback_9f5c5cec9626e8ee27725b620e619fe0(3, 4);
        Launch.idle();
        assertEquals("正在安装补丁(75%)", game.connectingText.getText().toString());
    }

    @Test
    public void theInputBoxLimitsTheTextAndSendsItTrimmedOrCancels() {
        // Characters in the "#" argument are stripped from the initial text, so " a#b" becomes "
        // ab". The limit of 5 then cuts the appended "cdefg" to " abcd".
        game.jcallback_cfbef6d7207cec1c0392cabf91a97a71(" a#b", 0, 0, 100, 20, false, 0, 5, "#", false, 9);
        Launch.idle();
        // The new EditText takes focus, so it is found through the root view's focused child
        // rather than by id.
        EditText edit = (EditText) game.findViewById(android.R.id.content).getRootView().findFocus();
        assertEquals(" ab", edit.getText().toString());
        edit.append("cdefg");
        assertEquals(" abcd", edit.getText().toString());
        // Enter is consumed, and the engine gets the text trimmed of its leading space together
        // with input id 9.
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        Launch.idle();
        assertEquals(List.of("ncallback_aa0da4cd257af7f7db4acdd7ed8c3c30(abcd, 9)"),
                ShadowGameApp.callsTo("ncallback_aa0da4cd257af7f7db4acdd7ed8c3c30"));

        game.jcallback_cfbef6d7207cec1c0392cabf91a97a71("x", 0, 0, 100, 20, false, 0, 5, "", false, 10);
        Launch.idle();
        edit = (EditText) game.findViewById(android.R.id.content).getRootView().findFocus();
        // Back is delivered before the input method sees it; it cancels the box. No second answer
        // reaches the engine, and no view keeps focus afterwards.
        edit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.idle();
        assertEquals(1, ShadowGameApp.callsTo("ncallback_aa0da4cd257af7f7db4acdd7ed8c3c30").size());
        assertNull(game.findViewById(android.R.id.content).getRootView().findFocus());

        // This callback also opens an editable field holding the given text and gives it focus.
        game.jcallback_735009a0330428d0b4cdc4bfcef9a2f7("simple", true);
        Launch.idle();
        assertEquals("simple", ((EditText) game.findViewById(android.R.id.content).getRootView().findFocus()).getText().toString());
    }

    @Test
    public void messageBoxesAndTheTextDialogAnswerTheEngine() {
        // A negative click closes the box and answers the engine with this box's id and 1.
        game.jcallback_6e8b67420e7954e0a1bc905603612a44("提示", "继续？", "好", "不", true, true, 4);
        Launch.idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续？", shadowOf(box).getMessage().toString());
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();
        assertFalse(box.isShowing());

        // With both flags false, the dialog cannot be cancelled and stays showing after the
        // positive click. Its answer, id 5 and 0, is still sent.
        game.jcallback_6e8b67420e7954e0a1bc905603612a44("提示", "必须确认", "好", "", false, false, 5);
        Launch.idle();
        box = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(box).isCancelable());
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(box.isShowing());
        assertEquals(List.of("ncallback_8f5798509bc86eeb660201c67bddfc93(4, 1)", "ncallback_8f5798509bc86eeb660201c67bddfc93(5, 0)"),
                ShadowGameApp.callsTo("ncallback_8f5798509bc86eeb660201c67bddfc93"));

        // With the second flag true, the positive click answers 0 for id 6, which is the third
        // recorded call.
        game.jcallback_6e8b67420e7954e0a1bc905603612a44("提示", "可关闭", "好", "", false, true, 6);
        Launch.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        assertEquals("ncallback_8f5798509bc86eeb660201c67bddfc93(6, 0)",
                ShadowGameApp.callsTo("ncallback_8f5798509bc86eeb660201c67bddfc93").get(2));

        // The text dialog sends the typed text on a positive click. A second dialog closed with
        // the negative button sends an empty text.
        game.jcallback_713301a4a6ee7ce42061b0fdd607c9a6();
        Launch.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("hello");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.jcallback_713301a4a6ee7ce42061b0fdd607c9a6();
        Launch.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();
        assertEquals(List.of("ncallback_530183908992be8da21c9b61e8859c66(hello)", "ncallback_530183908992be8da21c9b61e8859c66()"),
                ShadowGameApp.callsTo("ncallback_530183908992be8da21c9b61e8859c66"));
    }

    @Test
    public void theWebViewShowsHidesAndGoesAndLinksOpen() {
        // The four numbers after the URL place the view as x, y, width and height in an
        // AbsoluteLayout. The last four become the background as argb(255, 1, 2, 3), so alpha
        // comes last in the arguments.
        game.jcallback_b751f05da20a3fa9acd609a87613f8b5("http://127.0.0.1/notice", 10, 20, 300, 200, false, false,
                false, 1, 2, 3, 255);
        Launch.idle();
        WebView web = game.webView;
        AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) web.getLayoutParams();
        assertEquals(List.of(10, 20, 300, 200), List.of(place.x, place.y, place.width, place.height));
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
        assertEquals(Color.argb(255, 1, 2, 3), shadowOf(web).getBackgroundColor());
        assertEquals(View.VISIBLE, web.getVisibility());
        // Passing false hides the web view as INVISIBLE without removing it.
        game.jcallback_1c1586db906a2ae2dddee0c6aba0efe4(false);
        Launch.idle();
        assertEquals(View.INVISIBLE, web.getVisibility());
        // Closing detaches the view from its parent and clears game.webView.
        game.jcallback_7949fa92fa29867ea0be6442d2e50968();
        Launch.idle();
        assertNull(game.webView);
        assertNull(web.getParent());

        game.jcallback_4643ca5a79c98287ee288ad10a785b36("http://127.0.0.1/a");
        game.JavaCallback_PopOutGameWebView("http://127.0.0.1/b");
        game.openMarketPage();
        Launch.idle();
        game.jcallback_be8cc85d35240a8d8ca48623551a26c5();
        String[] opened = {"http://epicgames.com/technology/epic-citadel",
                "market://details?id=com.brisaro.htgamezf.tt", "http://127.0.0.1/b", "http://127.0.0.1/a"};
        // Robolectric hands back started activities newest first, so the expected URLs run in
        // reverse order of the four calls above. Each one must be a plain ACTION_VIEW intent.
        for (String url : opened) {
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
    }
}
