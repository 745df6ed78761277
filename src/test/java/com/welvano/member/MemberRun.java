package com.welvano.member;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.main.MainFrame;
import com.welvano.util.SharedSet;

/** Reaching the member and settings screens through the app's own menu, with members on the stand-in. */
public abstract class MemberRun extends AppRun {

    static String aes(String s) throws Exception {
        return APICall.getInstance().AES_Encode(s).replace("\n", "");
    }

    /** A member as SetUserReg would store it; returns it. */
    protected JSONObject member(int se, String id, String pw, String nick) throws Exception {
        JSONObject u = new JSONObject().put("user_se", se).put("user_id", aes(id)).put("password_if", aes(pw))
                .put("user_nm", aes("홍길동")).put("phone_no", aes("0101234567")).put("nick_nm", nick)
                .put("t_id", "").put("futures_t_id", "");
        server.db.users.add(u);
        return u;
    }

    /** The device kept the member's login from an earlier run. */
    protected void signedIn(JSONObject u) {
        SharedSet.getInstance().init(RuntimeEnvironment.getApplication());
        SharedSet.getInstance().userse(u.optString("user_se"));
        SharedSet.getInstance().userId(u.optString("user_id"));
    }

    /** Starts the app up to its main screen, in touch mode as on a phone (no list row is kept selected). */
    protected void start() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
    }

    /** Starts the app and taps menu → 로그인/설정. */
    protected void openSettings() {
        start();
        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_setting);
    }

    protected <T extends View> T in(Class<T> c) {
        List<T> l = views(c);
        if (l.isEmpty())
            throw new AssertionError("no " + c.getSimpleName() + "; screen: " + screen());
        return l.get(l.size() - 1);
    }

    protected void tap(View root, int id) {
        waitFor(() -> reachable(root.findViewById(id)));
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Waits for a (new) toast with this text. */
    protected void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Picks row i of the list that the combo box under root opens. */
    protected void pick(View root, int comboId, int i) {
        tap(root.findViewById(comboId), R.id.btn_combobox);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The field loses focus, as when the user moves on. */
    protected void leave(View root, int id) {
        View v = root.findViewById(id);
        v.requestFocus();
        v.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown confirm dialog: checks its message and taps 확인. */
    protected void confirm(String message) {
        waitFor(() -> !views(AlertDialogLayout.class).isEmpty());
        AlertDialogLayout d = in(AlertDialogLayout.class);
        if (!text(d, R.id.tv_contents).equals(message))
            throw new AssertionError("dialog says " + text(d, R.id.tv_contents));
        tap(d, R.id.btn_positive);
    }
}
