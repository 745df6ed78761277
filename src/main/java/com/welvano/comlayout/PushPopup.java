package com.welvano.comlayout;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.welvano.MainActivity;

/**
 * <pre>
 * clazz : PushPopup.java
 * desc : 푸시팝업의 구성속성을 저장
 * </pre>
 */
public class PushPopup {

    private PushPopupLayout pushPopupLayout = null;

    private OnBackKeyUpListener listener = null;

    /**
     * Instantiates a new push popup.
     */
    private PushPopup() {

    }

    /**
     * Make push popup push popup.
     *
     * @param context the context
     * @param title the title
     * @param contents the contents
     * @param menu the menu
     * @param gameId the game id
     * @return the push popup
     */
    public static PushPopup makePushPopup(Context context, String title, String contents, String menu, String gameId) {
        PushPopup pop = new PushPopup();

        pop.pushPopupLayout = new PushPopupLayout(context);
        pop.pushPopupLayout.setTitle(title);
        pop.pushPopupLayout.setContents(contents);
        pop.pushPopupLayout.setMenu(menu);
        pop.pushPopupLayout.setGameId(gameId);

        return pop;
    }

    /**
     * show
     */
    public void show() {
        // The popup's context must be a MainActivity, otherwise this cast throws.
        MainActivity parent = (MainActivity) pushPopupLayout.getContext();

        parent.addContentView(pushPopupLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Any key-up that reaches this listener closes the popup, whatever the key; returning
        // false does not mark it handled.
        listener = new OnBackKeyUpListener() {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {

                remove();

                return false;
            }
        };

        parent.addOnKeyUpListener(listener);

        // The same listener goes to the layout so that its remove() can unregister it from the
        // activity.
        pushPopupLayout.setOnBackKeyUpListener(listener);
    }

    /**
     * remove
     */
    public void remove() {
        pushPopupLayout.remove();
    }
}
